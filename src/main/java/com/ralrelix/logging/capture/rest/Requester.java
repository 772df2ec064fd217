/*
 * Sends HTTP requests through HttpURLConnection, which it opens and fills in before writing a
 * body. prepare opens the connection and sets the extra headers in the order they were added, then
 * an Authorization header from auth, and the content-type overload adds Content-Type. put streams
 * a file as the body, checks the status and reads the answer to its end. A status outside 200–299
 * goes to handleErrorStatus, which reads and drops the error body and throws RestException
 * carrying the status code. The log settings are plain fields kept by the setters, and limit cuts
 * text to bodyLimit characters.
 */
package com.ralrelix.logging.capture.rest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class Requester {
	private static final String LOG_TAG = "----- Rest";
	protected Map<String, String> extraHeaders = new LinkedHashMap<String, String>();
	protected Authentication auth;
	boolean logRequests = false;
	boolean logResponses = false;
	boolean logErrors = true;
	int bodyLimit = 2000;
	
	private void consumeRemaining(InputStream input) {
		try {
			// A single read first settles the empty case without allocating the buffer; read
			// errors are ignored because the data is thrown away.
			if (input.read() != -1) {
				byte[] buffer = new byte[4096];
				while (input.read(buffer) != -1) {
				}
			}
		} catch (IOException e) {
		}
	}

	public void clearExtraHeaders() {
		extraHeaders.clear();
	}

	/**
	 * Always throws; the generic return type lets callers use it where a value is expected.
	 */
	protected <T> T handleErrorStatus(HttpURLConnection conn, int status) throws RestException, IOException {
		InputStream input = conn.getErrorStream();
		try {
			// A null error stream makes the reader constructor throw, which the catch below
			// absorbs.
			readString(input);
		} catch (Throwable e) {
			// an unreadable error body still ends in the status exception below
		}
		if (input != null)
			input.close();
		throw new RestException(status + ": " + conn.getResponseMessage(), status, null);
	}

	protected void handleStatus(HttpURLConnection response) throws IOException, RestException {
		int status = response.getResponseCode();
		// E.g. 204 passes, while 304 or 500 ends in RestException.
		if (status < 200 || status > 299)
			handleErrorStatus(response, status);
	}

	public String limit(String body) {
		if (body == null)
			return null;
		// With bodyLimit 1000 a 1500-character body comes back as its first 1000 characters; a
		// body exactly at the limit is returned whole.
		if (body.length() < bodyLimit)
			return body;
		else
			return body.substring(0, bodyLimit);
	}

	protected HttpURLConnection open(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
	
	protected HttpURLConnection prepare(String method, String url, String contentType) throws IOException {
		HttpURLConnection conn = prepare(method, url);
		if (contentType != null)
			conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	public void put(String url, File body, String contentType) throws IOException, RestException {
		HttpURLConnection conn = prepare("PUT", url, contentType);
		// The body has to be written before the status is read, since reading the response code
		// sends the request.
		writeBody(url, body, conn);
		handleStatus(conn);
		// Reading the answer to its end and closing it frees the connection.
		InputStream input = conn.getInputStream();
		consumeRemaining(input);
		input.close();
	}
	
	public String readString(InputStream is) throws IOException {
		// Decodes as UTF-8 and reads until end of stream; a null stream throws.
		Reader r = new InputStreamReader(is, "UTF8");
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		int n;
		while ((n = r.read(buf)) >= 0)
			sb.append(buf, 0, n);
		return sb.toString();
	}

	public void setAuth(Authentication auth) {
		this.auth = auth;
	}

	public void setExtraHeader(String header, String value) {
		extraHeaders.put(header, value);
	}

	public void setLogErrors(boolean logErrors) {
		this.logErrors = logErrors;
	}

	public void setLogOptions(boolean logRequests, boolean logResponses, int bodyLimit, boolean logErrors) {
		this.logRequests = logRequests;
		this.logResponses = logResponses;
		this.logErrors = logErrors;
		this.bodyLimit = bodyLimit;
	}
	
	public void setLogRequests(boolean logRequests) {
		this.logRequests = logRequests;
	}
	
	public void setLogResponses(boolean logResponses) {
		this.logResponses = logResponses;
	}

	protected void writeBody(String url, File body, HttpURLConnection conn) throws IOException {
		FileInputStream myInput = new FileInputStream(body);
		try {
			byte[] bytes = new byte[16 * 1024];
			int read;
			// HttpURLConnection only hands out an output stream once output is enabled.
			conn.setDoOutput(true);
			OutputStream output = conn.getOutputStream();
			try {
				while ((read = myInput.read(bytes)) > 0)
					output.write(bytes, 0, read);
			} finally {
				output.close();
			}
		} finally {
			myInput.close();
		}
	}

	protected HttpURLConnection prepare(String method, String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod(method);
		for (Map.Entry<String, String> header: extraHeaders.entrySet())
			conn.setRequestProperty(header.getKey(), header.getValue());
		// Applied after the extra headers, so it replaces an extra Authorization header; a null
		// header from auth sets nothing.
		if (auth != null) {
			String authHeader = auth.getAuthHeader();
			if (authHeader != null)
				conn.setRequestProperty("Authorization", authHeader);
		}
		return conn;
	}
}
