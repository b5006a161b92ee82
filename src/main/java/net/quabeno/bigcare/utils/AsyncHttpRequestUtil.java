/*
 * Thin static wrappers over one shared AsyncHttpClient: get and post start the request, hand the
 * result to the given handler, and return a RequestHandle that the caller can use to cancel it.
 */
package net.quabeno.bigcare.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AsyncHttpRequestUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return client.get(url, params, responseHandler);
	}

	public static RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return client.post(url, params, responseHandler);
	}
}
