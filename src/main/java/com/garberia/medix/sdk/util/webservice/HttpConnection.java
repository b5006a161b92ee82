/*
 * Adapts HttpURLConnection to ksoap2's ServiceConnection so a SOAP transport can write requests
 * and read replies. The constructor opens one connection object for the URL, and the remaining
 * methods forward to it.
 */
package com.garberia.medix.sdk.util.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.ksoap2.transport.ServiceConnection;

public class HttpConnection implements ServiceConnection {

	private HttpURLConnection connection;

	public HttpConnection(String url) throws IOException {
		// openConnection does not contact the server yet; the cast needs an http or https URL.
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		// Output must be enabled before openOutputStream, or the request body cannot be written.
		connection.setDoOutput(true);
		connection.setDoInput(true);
	}

	public void setTimeout(int timeout) {
		// The value, in milliseconds, becomes only the connect timeout.
		connection.setConnectTimeout(timeout);
	}

	public void connect() throws IOException {
		connection.connect();
	}

	public void disconnect() {
		connection.disconnect();
	}

	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}

	public String getHost() {
		return null;
	}

	public String getPath() {
		return null;
	}

	public int getPort() {
		return 0;
	}

	public List getResponseProperties() {
		return null;
	}

	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public void setRequestMethod(String requestMethod) throws ProtocolException {
		connection.setRequestMethod(requestMethod);
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

}
