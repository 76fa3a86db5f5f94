/*
 * Posts a caller-built multipart entity, such as a picture upload, and returns the response body
 * as a string. The two shorter overloads delegate to the four-argument method with no headers, and
 * the last one also with DEFAULT_TIMEOUT. Request setup, the status check and body reading follow
 * the same steps as the form POST in HttpConnect.
 */
package com.ixvafen.util;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UploadPicHttpConnect {
	public static final String ENCODING = "UTF-8";
	/**
	 * 15000 ms is used for both the connect and the read timeout; a timeout of 0 or less keeps the
	 * client defaults.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;
	
	public static String postHttpString(MultipartEntity multipartEntity, String url,
			List<Header> headerList, int timeout)
			throws Exception {
		L.d("post", "url:" + url);
		if(headerList!=null)
		for (Header paramsNode : headerList) {
			L.d("head", paramsNode.getName() + ":"
					+ paramsNode.getValue());
		}
		
		HttpClient httpClient = new DefaultHttpClient();
		if(timeout>0){
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		}
		if(headerList!=null)
			httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerList);

		HttpPost httpPost = new HttpPost(url);
		// A null entity sends the POST with no body rather than failing here.
		if (multipartEntity != null)
			httpPost.setEntity(multipartEntity);

		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			// Any status other than 200 throws an Exception whose message is just the code, e.g.
			// "500".
			throw new Exception(statusCode + "");
		}
		return EntityUtils.toString(httpResponse.getEntity());
	}		
	
	public static String postHttpString(MultipartEntity multipartEntity, String url,
			int timeout)
			throws Exception {
		return postHttpString(multipartEntity, url,null,timeout);
	}
	public static String postHttpString(MultipartEntity multipartEntity, String url)
			throws Exception {
		return postHttpString(multipartEntity, url, null, DEFAULT_TIMEOUT);
	}


}
