/*
 * Marketing preference types, each with the short string that MarketingPreference copies.
 */
package com.vallario.coreandroid.models

enum class MarketingPreferenceType(val value: String) {
    JD_SPORTS("JD"),
    FINISH_LINE("FL")
}
