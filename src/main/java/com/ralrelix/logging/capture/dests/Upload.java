/*
 * Writes log lines into text files named by creation time under the app's data directory, and
 * sends them one at a time to a server by HTTP PUT on a background thread. logLine appends to the
 * newest file, and flush starts the upload thread if none is running. That thread waits 10
 * seconds, then repeatedly takes the oldest file from getUploadable, sends it and deletes it
 * through uploaded. fileTimes is loaded from disk once and kept sorted, so its last entry is the
 * file being written and its first is the next to send. File state is guarded by this object's
 * monitor, while the thread field is guarded by lock.
 */
package com.ralrelix.logging.capture.dests;

import android.content.Context;

import com.ralrelix.logging.capture.LogCapture;
import com.ralrelix.logging.capture.LogDest;
import com.ralrelix.logging.capture.rest.Requester;
import com.ralrelix.logging.capture.rest.RestException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Upload implements LogDest, Runnable {
	private static final String LOG_TAG = "----- Log Debug";
	static String eol = System.getProperty("line.separator");
	private static final String prefix = "debug-";
	private static final String extension = ".txt";
	
	private Context appContext;
	private String host;
	private String appId;
	private String appInstance;
	private String authToken;
	/**
	 * Names of loggers whose entries are accepted; an empty set accepts every logger.
	 */
	private Set<String> loggers = new HashSet<String>();
	private Thread thread;
	private Writer current;
	private List<Long> fileTimes;
	private Object lock = new Object();
	
	public Upload(Context appContext, String host, String authToken, String appId, String appInstance) {
		this.appContext = appContext.getApplicationContext();
		this.host = host;
		this.authToken = authToken;
		setAppInfo(appId, appInstance);
	}
	
	/**
	 * Starts a new file that becomes the last entry of fileTimes; callers must have loaded
	 * fileTimes already.
	 */
	private synchronized File addFile() throws IOException {
		closeCurrent();
		long suffix = System.currentTimeMillis();
		// just in case something else appended during the same millisecond
		while (fileTimes.size() > 0 && fileTimes.get(fileTimes.size() - 1) == suffix)
			++suffix;
		fileTimes.add(suffix);
		return getFile(suffix);
	}
	
	private void closeCurrent() throws IOException {
		if (current != null)
			current.close();
		current = null;
	}
	
	/**
	 * The next write goes to the newest file, reopened in append mode after a restart or a roll,
	 * or to a new file when the directory has none.
	 */
	private synchronized Writer getCurrent() throws IOException {
		if (current == null) {
			getFileTimes();
			if (fileTimes.size() > 0)
				current = new FileWriter(getFile(fileTimes.get(fileTimes.size() - 1)), true);
			else {
				File file = addFile();
				current = new FileWriter(file);
			}
		}
		return current;
	}
	
	private File getDebugDir() throws IOException {
		File dir = new File(appContext.getApplicationInfo().dataDir + "/debug-logs");
		dir.mkdirs();
		if (!dir.exists())
			throw new IOException("Couldn't create debug dir at: " + dir.getAbsolutePath());
		return dir;
	}
	
	private File getFile(long suffix) throws IOException {
		File dir = getDebugDir();
		return new File(dir, prefix + suffix + extension);
	}
	
	private synchronized List<Long> getFileTimes() throws IOException {
		if (fileTimes == null) {
			List<Long> files = new ArrayList<Long>();
			File dir = getDebugDir();
			File[] children = dir.listFiles();
			if (children != null)
				for (File child: children) {
					System.out.println(child.getAbsolutePath() + ": " + child.length());
					String name = child.getName();
					if (name.startsWith(prefix) && name.endsWith(extension)) {
						// For "debug-42.txt" the first cut leaves "42.txt" and the length 12 - 6 -
						// 4 = 2 keeps "42".
						String suffix = name.substring(prefix.length()).substring(0, name.length() - prefix.length() - extension.length());
						try {
							// Names with a non-numeric middle are skipped and so are never sent or
							// deleted.
							files.add(Long.parseLong(suffix));
						} catch (NumberFormatException nfe) {
							// ignore
						}
					}
				}
			// Ascending numeric order keeps the oldest file first and the one being written last.
			Collections.sort(files);
			fileTimes = files;
		}
		return fileTimes;
	}
	
	private String getUrl() {
		return "https://" + host + "/log/" + appId + "/" + appInstance + "/";
	}
	
	@Override
	public void flush() {
		try {
			Writer wr = getCurrent();
			wr.flush();
			start();
		} catch (IOException e) {
			// ignore
		}
	}

	/**
	 * Returns the oldest file, or null when there is nothing to send.
	 */
	public synchronized File getUploadable() throws IOException {
		getFileTimes();
		if (fileTimes.size() == 0)
			return null;
		else {
			File primary = getFile(fileTimes.get(0));
			// When only one file exists it is also the write target, so a new file is started and
			// later lines go there instead of the file being sent.
			if (fileTimes.size() == 1) {
				// primary is current
				if (primary.length() == 0)
					return null;
				addFile();
			}
			return primary;
		}
	}
	
	@Override
	public boolean log(LogCapture.LogEntry entry) {
		// Accepts the entry when no filter is set or its logger is listed.
		return loggers.size() == 0 || loggers.contains(entry.getLogger());
	}
	
	@Override
	public synchronized void logLine(String line) {
		if (line == null)
			return;
		try {
			Writer wr = getCurrent();
			wr.append(line);
			wr.append(eol);
		} catch (IOException e) {
			// ignore
		}
	}
	
	@Override
	public void roll() {
		try {
			getUploadable();
		} catch (IOException e) {
		}
	}
	
	@Override
	public void run() {
		try {
			// The wait lets further lines collect before the first upload.
			Thread.sleep(10000);
			upload();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RestException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		} finally {
			synchronized (lock) {
				// Cleared in every outcome so the next flush can start a new thread.
				thread = null;
			}
		}
	}

	public Upload setAppInfo(String appId, String appInstance) {
		this.appId = appId;
		this.appInstance = appInstance;
		return this;
	}

	public Upload setUploadableLoggers(String loggers) {
		// A null string clears the filter; the split neither trims nor skips empty parts.
		this.loggers.clear();
		if (loggers != null)
			for (String logger: loggers.split(","))
				this.loggers.add(logger);
		return this;
	}
	
	@Override
	public void shutdown() {
		try {
			closeCurrent();
		} catch (IOException e) {
			// ignore
		}
	}

	protected void start() {
		synchronized (lock) {
			if (thread == null) {
				thread = new Thread(this, "Debug Upload");
				thread.start();
			}
		}
	}
	
	public void upload() throws IOException, InterruptedException, RestException {
		// An exception from upload(file) leaves the loop before uploaded, so the file stays on
		// disk and is tried again on a later run.
		while (!Thread.currentThread().isInterrupted()) {
			File file = getUploadable();
			if (file == null)
				break;
			upload(file);
			uploaded(file);
			Thread.sleep(5000);
		}
	}
	
	public synchronized void uploaded(File file) throws IOException {
		getFileTimes();
		if (fileTimes.size() == 0)
			return;
		// Only the file that is still the oldest entry is deleted, so a repeated call for the same
		// file changes nothing.
		if (file.getAbsolutePath().equals(getFile(fileTimes.get(0)).getAbsolutePath())) {
			file.delete();
			fileTimes.remove(0);
		}
	}

	protected void upload(File file) throws IOException, RestException {
		Requester req = new Requester();
		// Request and response bodies are not logged; errors are, with a limit of 1000.
		req.setLogOptions(false, false, 1000, true);
		req.setExtraHeader("token", authToken);
		req.put(getUrl(), file, "text/plain");
	}
}
