/*
 * Holds the one HTTP client that subclasses send requests through, and a handler that reduces a
 * response to its text. The static block builds the client once, when the class loads, with a
 * pooled connection manager. Callers pass responseHandler to execute, so status checks, gzip
 * unwrapping and decoding all happen in one place.
 */
package com.dortanor.library.api;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.ixvafen.util.HttpConnect;

/**
 * Base of the API clients: one HTTP client shared by all threads, and a handler that turns a
 * response into its body text.
 */
public class Client {
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 15000;
	private static final String ENCODING = "UTF-8";

	/** The shared client; its pooled connection manager lets several threads use it at once. */
	protected static final HttpClient client;

	static {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	/**
	 * Returns the body as UTF-8 text, un-gzipped when the response says it is gzip. A status
	 * other than 200 is thrown as an {@link HttpResponseException}.
	 */
	protected static final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			StatusLine status = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				// Reading the body to its end before throwing frees the pooled connection for
				// reuse.
				EntityUtils.consume(entity);
				throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}
			Header encoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
			// Lower-casing with Locale.US keeps the check independent of the device language; any
			// value that contains gzip matches.
			if (encoding != null
					&& encoding.getValue().toLowerCase(Locale.US).contains("gzip")) {
				entity = new HttpConnect.GzipDecompressingEntity(entity);
			}
			// UTF-8 is used only when the entity names no charset of its own.
			return EntityUtils.toString(entity, ENCODING);
		}
	};
}
