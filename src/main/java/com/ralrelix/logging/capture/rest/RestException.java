package com.ralrelix.logging.capture.rest;

/**
 * A request that ended in a non-2xx status.
 */
public class RestException extends Exception {
    private final int status;

    public RestException(String message, int status, String body) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
