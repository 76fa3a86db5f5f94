/*
 * Sends HTTP POST and GET requests with Apache HttpClient and returns the response body as a
 * string. The shorter overloads delegate to the four-argument versions, passing null headers and,
 * when no timeout is given, DEFAULT_TIMEOUT. Each call builds its own DefaultHttpClient, so
 * timeouts and default headers apply only to that one request. GET asks for gzip and, when the
 * server answers with a gzip content encoding, reads the body through GzipDecompressingEntity.
 */
package com.ixvafen.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnect {
	public static final String ENCODING = "UTF-8";
	/**
	 * Milliseconds, used for both the connect and the socket read timeout, so 15000 gives 15
	 * seconds each.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	public static String postHttpString(String url,
			List<NameValuePair> postParamList, List<Header> headerList, int timeout)
			throws Exception {
		L.d("post", "url:" + url);
		if (postParamList != null)
			for (NameValuePair paramsNode : postParamList) {
				L.d("post", paramsNode.getName() + ":"
						+ paramsNode.getValue());
			}
		if(headerList!=null)
		for (Header paramsNode : headerList) {
			L.d("head", paramsNode.getName() + ":"
					+ paramsNode.getValue());
		}
		
		HttpClient httpClient = new DefaultHttpClient();
		// A timeout of zero or below leaves the client's own defaults in place, so a caller can
		// pass 0 to skip setting it.
		if(timeout>0){
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		}
		// Headers set as client defaults are added to the request this client sends.
		if(headerList!=null)
			httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerList);

		HttpPost httpPost = new HttpPost(url);
		// With a null list the POST goes out with no body; otherwise the pairs are form-encoded as
		// UTF-8, e.g. a=1 and b=x y become a=1&b=x+y.
		if (postParamList != null)
			httpPost.setEntity(new UrlEncodedFormEntity(postParamList,
					"utf-8"));

		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Only 200 counts as success; any other code, even 201 or 204, throws with the bare code
		// as the message, e.g. "404", and the body is not read.
		if (statusCode != HttpStatus.SC_OK) {
			throw new Exception(statusCode + "");
		}
		// The body is decoded with the charset from the response's Content-Type, falling back to
		// ISO-8859-1 when none is given.
		return EntityUtils.toString(httpResponse.getEntity());
	}		
	
	public static String postHttpString(String url,
			List<NameValuePair> postParamList, int timeout)
			throws Exception {
		return postHttpString(url,postParamList,null,timeout);
	}
	public static String postHttpString(String url,
			List<NameValuePair> postParamList)
			throws Exception {
		return postHttpString(url,postParamList,null,DEFAULT_TIMEOUT);
	}

	public static String getHttpString(String baseURL,
			List<BasicNameValuePair> getParamList, List<Header> headerList,  int timeout)
			throws Exception {
		L.d("baseUrl",""+baseURL);
		HttpClient httpClient = new DefaultHttpClient();		
		
		//超时设置
		if(timeout>0){
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		}
		if(headerList!=null)
			httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerList);

		
		String getParamString = URLEncodedUtils.format(getParamList, ENCODING);
		String requestUrlString = baseURL + getParamString;
		L.d("requestUrlString",""+requestUrlString);

		HttpGet httpGet = new HttpGet(requestUrlString);

		//压缩报文相关
        httpGet.setHeader("Accept-Encoding", "gzip");
        
		HttpResponse httpResponse = httpClient.execute(httpGet);

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			throw new Exception(statusCode + "");
		}
		
		// 压缩报文字符串转换
		Header header = httpResponse.getFirstHeader(HTTP.CONTENT_ENCODING);
		String header_value = header != null ? header.getValue() : null;
		String result = null;
		// Lowercasing makes the check case-insensitive, and contains also matches values such as
		// x-gzip; a missing or other encoding is read as plain text.
		if (header_value != null && header_value.toLowerCase(Locale.CHINA).contains("gzip")) {
			result = EntityUtils.toString(new GzipDecompressingEntity(httpResponse.getEntity()));
			L.d("getHttpString", "gzip|" + result);
		} else {
			result = EntityUtils.toString(httpResponse.getEntity());
			L.d("getHttpString", "nozip|" + result);
		}
		return result;
	}
	
	public static String getHttpString(String baseURL,
			List<BasicNameValuePair> getParamList, int timeout)
			throws Exception {
		return getHttpString(baseURL,getParamList,null,timeout);
	}
	public static String getHttpString(String baseURL,
			List<BasicNameValuePair> getParamList)
			throws Exception {
		return getHttpString(baseURL,getParamList,null,DEFAULT_TIMEOUT);
	}
	
	/**
	 * Wraps a response entity so that its content is gunzipped as it is read.
	 */
	public static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			// Each call wraps a new stream from the underlying entity in a GZIPInputStream.
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// -1 marks the length as unknown, since the wrapped entity's length is the compressed
			// size, not the decompressed one.
			return -1;
		}
	}
}
