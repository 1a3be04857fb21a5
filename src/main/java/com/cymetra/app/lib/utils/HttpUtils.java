/*
 * Posts a form to a URL with a fresh HTTP client and reads the reply as one string. Every failure
 * becomes a null return, and the client is shut down after each call.
 */
package com.cymetra.app.lib.utils;

import com.cymetra.app.lib.protocol.NetProtocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP requests.
 */
public class HttpUtils {

	/**
	 * Milliseconds: 8 s to connect and 10 s of silence while reading before the call fails into
	 * the null return.
	 */
	private static final int TIMEOUT_CONNECT = 8000;
	private static final int TIMEOUT_SOCKET = 10000;

	/**
	 * Posts the form fields action and params (UTF-8) to url, as HttpProtocol.post does.
	 * Returns the reply body (lines joined), or null when the reply is not 200 or the post fails.
	 */
	public static String sendHttpPost(String url, String action, String jsonParams) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
		// A new client per call, with its own connection manager, which the finally block shuts
		// down, so connections are never reused between calls.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		BufferedReader reader = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair(NetProtocol.NetApp.PARAM_ACTION, action));
			nameValuePairList.add(new BasicNameValuePair(NetProtocol.NetApp.PARAM_PARAMS, jsonParams));
			// Both fields are URL-encoded as UTF-8 in the request body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200, 404 or 500 for example, returns null without reading the
			// body. The finally block still runs.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuffer strBuffer = new StringBuffer("");
			String line = null;
			// readLine strips line terminators, so a body "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			return strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Timeouts, I/O errors and encoding errors all end here, so a caller can't tell them
			// apart from a non-200 reply.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after the return value has been built, on every path, including the early null
			// return.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
