package com.ralrelix.logging.capture.rest;

/**
 * Gives the value of the Authorization header, or null to send none.
 */
public interface Authentication {
    String getAuthHeader();
}
