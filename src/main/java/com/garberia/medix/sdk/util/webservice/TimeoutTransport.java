/*
 * ksoap2 HTTP transport that opens each connection as an HttpConnection with a connect timeout, 30
 * seconds unless the two-argument constructor supplies milliseconds.
 */
package com.garberia.medix.sdk.util.webservice;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;

/**
 * 设置超时时间
 */
public class TimeoutTransport extends HttpTransportSE {

	private int timeout = 30*1000;

	public TimeoutTransport(String url) {
		super(url);
	}

	public TimeoutTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}

	/**
	 * ksoap2 calls this to get a connection, so each call receives a fresh HttpConnection carrying
	 * this timeout.
	 */
	protected ServiceConnection createConnection(String url) throws IOException {
		HttpConnection client = new HttpConnection(url);
		client.setTimeout(timeout);
		return client;
	}

}
