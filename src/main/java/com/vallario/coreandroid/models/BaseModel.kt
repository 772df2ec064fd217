package com.vallario.coreandroid.models

/**
 * A model that can hand out a stand-in instance of itself.
 */
interface BaseModel {
    fun getStub(): BaseModel
}
