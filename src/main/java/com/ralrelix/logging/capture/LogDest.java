package com.ralrelix.logging.capture;

/**
 * Where LogCapture sends its entries. log() says whether the entry is wanted; if so, its formatted
 * lines follow through logLine().
 */
public interface LogDest {
    boolean log(LogCapture.LogEntry entry);

    void logLine(String line);

    void flush();

    void roll();

    void shutdown();
}
