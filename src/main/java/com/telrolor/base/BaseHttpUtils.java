/*
 * Serves as the base of each API request class. A subclass names its endpoint in getAction, turns
 * the JSON answer into a result in parse and reports through the callBack field it sets, while
 * post sends the form and routes failures through fail. downloadFile uses the same client to save
 * a file and reports to downloadCallBack. All requests share one lazily built static client.
 */
package com.telrolor.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telrolor.R;

import org.json.JSONObject;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Base of the API calls: posts the form to the API host (the string resource api_host) plus
 * getAction() and hands the JSON answer to parse. An HTTP error status or a failed connection goes to
 * callBack.onFailure with the status (0 without an answer) and the answer's "message".
 */
public abstract class BaseHttpUtils {

	/** One client for the whole app; its cookie store keeps the server's session (the logged-in user). */
	private static AsyncHttpClient client;

	/**
	 * Set by subclasses; when it is null, fail drops the failure without telling anyone. The raw
	 * type leaves each subclass to choose what it hands to onSuccess.
	 */
	protected HttpCallBack callBack;
	/**
	 * Only downloadFile reports here, and every use checks it for null first.
	 */
	protected DownLoadCallBack downloadCallBack;

	public interface HttpCallBack<T> {
		void onSuccess(T data);

		void onFailure(int errCode, String errMsg);
	}

	public interface DownLoadCallBack {
		void onSuccess();

		/** Percent of the file received, 0 to 100. */
		void onProgress(int progress);

		void onFailure();
	}

	/**
	 * Synchronized so that two threads asking at once cannot build two clients with separate
	 * cookie stores.
	 */
	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient() {

				/**
				 * Each request gets a context of its own over the shared one (whose cookie store still
				 * applies): in the shared one, a request could read another's connection as it is released.
				 */
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
			// Cookies are saved through App.getInstance(), so the application object must exist
			// before the first request.
			client.setCookieStore(new PersistentCookieStore(App.getInstance()));
		}
		return client;
	}

	public abstract void parse(JSONObject jo);

	public abstract String getAction();

	public void post(RequestParams params) {
		// The URL is plain concatenation of the host string and the action, so the slash between
		// them must come from one of the two, not both.
		String url = App.getInstance().getString(R.string.api_host) + getAction();
		getClient().post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// An empty body arrives as null; each parse reports that itself.
				parse(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// optString gives an empty string when the key is missing, and fail treats that
				// like no message.
				String message = errorResponse == null ? "" : errorResponse.optString("message");
				fail(statusCode, message);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A body that is not JSON carries no usable message, so only the status is passed
				// on.
				fail(statusCode, "");
			}
		});
	}

	private void fail(int statusCode, String message) {
		if (callBack != null) {
			// An empty message is replaced by a default text, so the callback always has something
			// to show.
			callBack.onFailure(statusCode, message.length() > 0 ? message : "网络连接失败");
		}
	}

	/**
	 * Saves url to the file path. A failed download leaves no file, as callers take an existing file
	 * for a finished one.
	 */
	public void downloadFile(String url, String path) {
		getClient().get(url, new FileAsyncHttpResponseHandler(new File(path)) {

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// totalSize is not positive when the server sends no length, and then no progress
				// is reported, which also avoids dividing by zero. For example, 512 of 2048 bytes
				// gives 512*100/2048 = 25; the product is computed in long, so large files do not
				// overflow before the division.
				if (downloadCallBack != null && totalSize > 0) {
					downloadCallBack.onProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if (downloadCallBack != null) {
					downloadCallBack.onSuccess();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				file.delete();
				if (downloadCallBack != null) {
					downloadCallBack.onFailure();
				}
			}
		});
	}
}
