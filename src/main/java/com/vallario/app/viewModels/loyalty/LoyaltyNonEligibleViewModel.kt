/*
 * Reads the non-eligible title and description from AppConstant once, at construction, and returns
 * those cached strings on every call.
 */
package com.vallario.app.viewModels.loyalty

import androidx.lifecycle.ViewModel
import config.AppConstant

class LoyaltyNonEligibleViewModel(appConstant: AppConstant) : ViewModel() {

    private val title = appConstant.loyaltyNonEligibleTitle()
    private val description = appConstant.loyaltyNonEligibleDescription()

    fun getTitle(): String = title

    fun getDescription(): String = description
}
