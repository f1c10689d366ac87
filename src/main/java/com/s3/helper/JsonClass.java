/*
 * Fetches a URL with an HTTP GET and parses the whole response body as a single JSON object.
 */
package com.s3.helper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {
	public JSONObject Getresponse(String URL) {
		JSONObject jsonObject = null;
		String response = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(URL);
			HttpResponse httpResponse = client.execute(getRequest);
			HttpEntity responseEntity = httpResponse.getEntity();
			response = EntityUtils.toString(responseEntity);
			jsonObject  = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null comes back when the request, the body read or the JSON parse throws, because the
		// catch only prints the trace, so callers must check for null.
		return jsonObject;
	}
}
