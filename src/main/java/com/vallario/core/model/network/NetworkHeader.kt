/*
 * Collects HTTP header names and fixed header values as compile-time string constants. Where a
 * header has a fixed value, its KEY constant pairs with a VALUE constant. The session, cookie,
 * banner, JWT, date and Riskified keys have no value constant here.
 */
package com.vallario.core.model.network

object NetworkHeader {
    const val HEADER_KEY_CONTENT_TYPE = "Content-Type"
    const val HEADER_VALUE_CONTENT_TYPE = "application/json"
    const val HEADER_KEY_API_VERSION = "X-Api-Version"
    const val HEADER_VALUE_API_VERSION = "3.0"

    // Reflektion Keys
    const val HEADER_REFLEKTION_KEY_CACHE_CONTROL = "Cache-Control"
    const val HEADER_REFLEKTION_VALUE_CACHE_CONTROL = "no-cache"
    const val HEADER_REFLEKTION_KEY_AUTH = "Authorization"
    const val HEADER_REFLEKTION_KEY_ACCEPT = "Accept"
    const val HEADER_REFLEKTION_VALUE_ACCEPT = "application/json"
    const val HEADER_VALUE_USER_AGENT_FL = "Example Store/"
    const val HEADER_KEY_USER_AGENT = "User-Agent"
    const val HEADER_VALUE_WELOVE = "YOUR_WELOVE_HEADER_VALUE"
    const val HEADER_KEY_WELOVE = "welove"
    const val HEADER_KEY_DATE = "Date"
    /**
     * The user-agent fragments carry their own leading spaces, semicolon and closing parenthesis,
     * so joining them needs no extra separators.
     */
    const val HEADER_VALUE_USER_AGENT_ANDROID = " (Android "
    const val HEADER_VALUE_USER_AGENT_BUILD_CLD = " Build/"
    const val HEADER_VALUE_USER_AGENT_BUILD = "; Build/"
    const val HEADER_VALUE_USER_AGENT_PARENTHESIS = ")"

    const val HEADER_KEY_SESSION = "X-Session"
    const val HEADER_KEY_SESSION_EXPIRES_AT = "X-Session-Expires-At"
    const val HEADER_KEY_COOKIE = "X-Cookie"
    const val HEADER_KEY_AKAMAI_COOKIE = "AkamaiCookie"
    const val HEADER_KEY_BANNER = "X-Banner"

    /**
     * Same string as HEADER_REFLEKTION_KEY_AUTH, so either constant names the identical header.
     */
    const val HEADER_KEY_AUTHORIZATION = "Authorization"

    const val HEADER_KEY_RISKIFIED_USER_AGENT = "Riskified-User-Agent"
    const val HEADER_KEY_RISKIFIED_ID = "RiskifiedID"

    const val HEADER_CL_JWT = "cl-jwt"
    const val HEADER_JWT = "X-JWT"
}
