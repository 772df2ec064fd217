/*
 * Collects log calls into entries and passes them to every registered destination. capture builds
 * a LogEntry with the time, level, logger, thread name and message, cutting the message with
 * limit. When a Throwable is given, stack adds its formatted cause chain. notifyDests then writes
 * one formatted header line plus any stack lines to each destination that accepts the entry, and
 * flushDests flushes them all. The destination list is static state shared by every caller, and
 * each method that reads or changes it is synchronized on the class. No entry is built while the
 * list is empty, so addDest must run before anything is recorded.
 */
package com.ralrelix.logging.capture;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class LogCapture {
    private static final String LOG_TAG = "Log Capture";
    static Context appContext;
    static Object lock = new Object();
    /**
     * Destinations in registration order; every entry and flush visits them in this order.
     */
    static List<LogDest> dests = new ArrayList<LogDest>();
    /**
     * Source of LogEntry ids: each new entry takes the current value and moves it on by one,
     * starting at 0.
     */
    static long nextId=0;



    public static synchronized void addDest(LogDest dest) {
        dests.add(dest);
    }
    public static void capture(String level, String logger, String msg) {
        // ERROR entries whose logger name contains "denali" are dropped here, before any entry is
        // built; the four-argument overload has no such filter.
        if(level.equals("ERROR") && logger.contains("denali"))
            return;
    	capture(level, logger, msg, null);
    }
    
    public static synchronized void flushDests() {
        if(dests.size()>0) {
            for(LogDest dest: dests) {
                try {
                    // Each flush has its own try, so one failing destination does not stop the
                    // others from being flushed.
                    dest.flush();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Messages of 2000 characters or more become their first 2000 characters plus " ....", so
     * exactly 2000 characters also gets the suffix. Applying it again to a cut message gives the
     * same string, which is why calling it in both capture and notifyDests is harmless.
     */
    protected static String limit(String msg) {
        if(msg==null)
            return msg;
        if(msg.length()<2000)
            return msg;
        return msg.substring(0, 2000)+" ....";
    }
    private static void logEntry(LogEntry entry) {
        // Every entry is followed by a flush of all destinations, so each entry is pushed out one
        // by one.
        notifyDests(entry);
        flushDests();
    }

    public static synchronized void notifyDests(LogEntry entry) {
        if(dests.size()>0) {
            for(LogDest dest: dests) {
                try {
                    // The destination's log result decides whether it takes this entry; only then
                    // are its lines written.
                    if(dest.log(entry)) {
                        String msg=entry.getMsg();
                        // A leading bracketed tag is removed when its "] " ends before index 30,
                        // e.g. "[net] up" has closePos 4 and becomes "up"; a later bracket or one
                        // without a following space is kept.
                        if(msg!=null && msg.startsWith("[")) {
                            int closePos=msg.indexOf("] ");
                            if(closePos>0 && closePos<30) {
                                msg=msg.substring(closePos+2);
                            }
                        }
                         // Header layout: local time with milliseconds, level right-aligned in 5
                         // columns, shortened logger left-aligned in 35, thread name padded to 25
                         // inside brackets, then the message.
                         dest.logLine(String.format("%s:  %5s %-35s [%-25s]   %s",
                                                    Rfc3339DateTime.local(entry.getTime(), true),
                                                    entry.getLevel(), shortName(entry.getLogger()), entry.getThread(),
                                                    limit(msg)));
                        if(entry.getStack()!=null) {
                            for(String sline: entry.getStack()) {
                                dest.logLine(sline);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    public static synchronized void removeDest(LogDest dest) {
        // shutdown runs only when the destination was really in the list, so removing the same one
        // twice shuts it down once.
        if(dests.remove(dest)) {
            dest.shutdown();
        }
    }
    public static synchronized void roll() {
    	if(dests.size()>0) {
    		for(LogDest dest: dests) {
    			// Unlike flushDests, this loop has no try, so an exception from one destination's
    			// roll ends the loop and reaches the caller.
    			dest.roll();
    		}
    	}
    }

    public static void setAppContext(Context c) {
        appContext = c;
    }
    /**
     * Keeps whole trailing dotted segments until at least 20 characters from the cut point are
     * included. For "com.ralrelix.logging.capture.LogCapture" (length 39), the dot at 28 leaves
     * 11, the dot at 20 leaves 19, and the dot at 12 leaves 27, so the result is
     * "logging.capture.LogCapture". Names with no dot, or too short to reach 20, come back
     * unchanged.
     */
    protected static String shortName(String name) {
        if(name==null)
            return null;
        // Strips off package names.  First gets to 20 chars then goes forward from there.
        int start=name.lastIndexOf(".");
        if(start<0)
            return name;
        while(name.length()-start<20) {
            start--;
            start=name.lastIndexOf(".", start);
            if(start<0)
                return name;
        }
        return name.substring(start+1);
    }

    /**
     * Flattens the cause chain into text lines: the first throwable as "Class: message", each
     * cause as "Caused by: Class: message", each followed by its "    at class.method(file:line)"
     * frames.
     */
    protected static void stack(LogEntry entry, Throwable tr) {
        try {
            List<String> lines=new ArrayList<String>();
            boolean first=true;
            while(tr!=null) {
                String msg=tr.getMessage();
                String cause=tr.getClass().getName()+": "+msg;
                if(first) {
                    lines.add(cause);
                    first=false;
                } else {
                    lines.add("Caused by: "+cause);
                }
                StackTraceElement[] stack=tr.getStackTrace();
                if(stack!=null) {
                    for(StackTraceElement elem: stack) {
                        lines.add("    at "+elem.getClassName()+"."+elem.getMethodName()+"("+elem.getFileName()+":"+elem.getLineNumber()+")");
                    }
                }
                tr=tr.getCause();
            }
            // Any exception while building the lines is swallowed, leaving the entry's stack null,
            // so notifyDests then writes only the header line.
            entry.setStack(lines.toArray(new String[0]));
        } catch (Exception e) {
        }
    }
    public static synchronized void capture(String level, String logger, String msg, Throwable tr) {
    	// With no destinations nothing is built, so no id is used up and the clock and thread are
    	// not read.
    	if(dests.size()>0) {
            LogEntry entry=new LogEntry();
            entry.setTime(System.currentTimeMillis());
            entry.setLevel(level);
            entry.setLogger(logger);
            entry.setThread(Thread.currentThread().getName());
            entry.setMsg(limit(msg));

            if(tr!=null) {
                entry.setException(tr.getClass().getName());
                entry.setError(tr.getMessage());
                stack(entry, tr);
            }

            logEntry(entry);
        }
    }

    protected static void saveLine(String str) throws IOException {
    }

    public static synchronized void removeDest(Class<? extends LogDest> destClass) {
        ListIterator<LogDest> iter=dests.listIterator();
        while(iter.hasNext()) {
            LogDest dest=iter.next();
            // Only an exact class match is removed; subclasses of destClass are kept.
            if(dest.getClass()==destClass) {
                // Removing through the iterator lets the list change during the walk without a
                // ConcurrentModificationException.
                iter.remove();
                dest.shutdown();
            }
        }
    }

    /**
     * Plain holder for one log event; its id comes from the shared counter when it is constructed,
     * and every other field is filled by the setters.
     */
    public static class LogEntry {
        public long id;
        String level;
        String msg;
        long time;
        String logger;
        String thread;
        String exception;
        String error;
        String[] stack;

        public LogEntry() {
            id = nextId++;
        }

        public String getError() {
            return error;
        }

        public String getException() {
            return exception;
        }

        public String getLevel() {
            return level;
        }

        public String getLogger() {
            return logger;
        }

        public String getMsg() {
            return msg;
        }

        public String[] getStack() {
            return stack;
        }

        public String getThread() {
            return thread;
        }

        public long getTime() {
            return time;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLogger(String logger) {
            this.logger = logger;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStack(String[] stack) {
            this.stack = stack;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
