package com.vallario.app.customViews.reservations

/**
 * Which of the ticket section's two controls was clicked.
 */
enum class SectionTag {
    GET_TICKET,
    DISPLAY_TERMS_AND_CONDITIONS
}
