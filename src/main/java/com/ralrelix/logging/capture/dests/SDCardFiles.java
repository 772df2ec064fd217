/*
 * Writes log lines to an appended file in a per-app folder on external storage and rotates files
 * by time. open first deletes old log files, then opens a file named from the base name and the
 * current minute since the epoch. log reopens once the stream is six hours old, roll reopens on
 * demand, and an IOException while writing also reopens. The stream out is closed, opened and
 * written under lock; while it is null (no usable folder, disabled or shut down), lines are
 * dropped without error.
 */
package com.ralrelix.logging.capture.dests;

import android.content.Context;
import android.os.Environment;

import com.ralrelix.logging.capture.LogCapture;
import com.ralrelix.logging.capture.LogDest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class SDCardFiles implements LogDest {
    private static final int DAYS_OF_LOGS_TO_KEEP = 4;
    private static final int HOURS_IN_SINGLE_LOG_FILE=6;
    private static final String LOG_TAG = "File Logging";
    /**
     * Platform line separator as UTF-8 bytes, written after every line.
     */
    static byte[] eol;

    static {
        try {
            eol=System.getProperty("line.separator").getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
        }
    }
    Context appContext;
    long lastFileCreation;
    Object lock=new Object();
    OutputStream out;
    public SDCardFiles(Context context) {
        appContext = context.getApplicationContext();
        open();
    }

    private void close() {
        synchronized (lock) {
            if(out!=null) {
                try {
                    out.close();
                } catch (IOException e) {
                } finally {
                    out=null;
                }
            }
        }
    }

    private void open() {
        File logDir=getLogDir();
        if(logDir==null)
            return;

        cleanupLogDir(logDir);
        File file=getLogFile(logDir);
        synchronized (lock) {
            try {
                // Opening in append mode means a reopen within the same minute continues the same
                // file instead of truncating it.
                out=new BufferedOutputStream(new FileOutputStream(file, true));
                lastFileCreation =System.currentTimeMillis();
                // Wakes any threads waiting on lock once a new stream is in place.
                lock.notifyAll();
            } catch (IOException e) {
            }
        }
    }

    private void reopen() {
        close();
        open();
    }

    protected static String baseLogFileName() {
        return "log";
    }
	protected void cleanupLogDir(File logDir) {
        if(logDir==null) {
            return;
        }
        try {
            // Four days in milliseconds is 345,600,000; the long literal keeps the product in long
            // arithmetic.
            long cutoff=System.currentTimeMillis()-(DAYS_OF_LOGS_TO_KEEP*24l*60*60*1000);
            for(File file: logDir.listFiles()) {
                // Only visible, non-directory files whose names start with the base name are
                // checked, so other files in the folder are left alone.
                if(!file.isHidden() && !file.isDirectory() && file.getName().startsWith(baseLogFileName())) {
                    long lastModified=file.lastModified();
                    if(lastModified<cutoff) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
	}

	public void enable(boolean enabled) {
        try {
            // Closing first means enable(true) always starts a fresh stream, and enable(false)
            // leaves out null so logLine drops lines.
            close();
            if(enabled)
                open();
        } catch (Exception e) {
        }
	}
	public void flush() {
        synchronized (lock) {
            if(out!=null) {
                try {
                    out.flush();
                } catch(IOException e) {
                }
            }
        }
	}
	protected File getLogDir() {
        Environment.getExternalStorageState();
        // A missing storage root or a folder that can't be created returns null, and then open
        // leaves out null.
        File sdDir=Environment.getExternalStorageDirectory();
	    if(sdDir==null)
	        return null;
        File dir=new File(sdDir, logDirName());
        dir.mkdirs();
	    if(!dir.exists()) {
	        return null;
	    }
	    // The probe name ends in the current milliseconds mod 1000; a probe file that can't be
	    // created (IOException) marks the folder as unusable.
	    File testFile=new File(dir, "test-" +(System.currentTimeMillis()%1000));
	    try {
    	    if(!testFile.exists() && !testFile.canWrite()) {
    	        testFile.createNewFile();
                testFile.canWrite();
                testFile.delete();
    	    }
	    } catch (IOException e) {
            // OK, this is the real failure case.
    	    return null;
	    }
	    return dir;
	}
	
	protected File getLogFile(File dir) {
	    // The suffix is whole minutes since the epoch, so files sort by creation time and two
	    // opens in one minute share a file.
	    return new File(dir, baseLogFileName()+"-"+(System.currentTimeMillis()/1000/60));
	}

    /**
     * Always accepts the entry; with an open stream it first checks whether the file is due for
     * rotation.
     */
    public boolean log(LogCapture.LogEntry entry) {
        if(out!=null) {
            rotateLogFile();
        }
        return true;
    }
    protected String logDirName() {
        if(appContext==null)
            return "gimbal-logs";
        return appContext.getPackageName();
    }
    public void logLine(String line) {
        if(line==null)
            return;
        synchronized (lock) {
            if(out==null)
                return;
            try {
                byte[] bytes=line.getBytes("UTF8");
                out.write(bytes);
                out.write(eol);
                // Each line is flushed right away, so the file is current even if the process
                // ends.
                out.flush();
            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
                // A failed write closes and reopens the file; the line that failed is not written
                // again.
                reopen();
            }
        }
    }

    public void roll() {
    	synchronized (lock) {
    		if(out!=null) {
    			// Monitors are reentrant, so reopen can take lock again while this thread already
    			// holds it.
    			reopen();
    		}
    	}
    }
    protected void rotateLogFile() {
        // Six hours is 21,600,000 ms, which fits in int; the stream is reopened once it was opened
        // before that edge.
        long edge=System.currentTimeMillis()-(HOURS_IN_SINGLE_LOG_FILE*60*60*1000);
        if(lastFileCreation <edge) {
            reopen();
        }
    }

    public void shutdown() {
        close();
    }

}
