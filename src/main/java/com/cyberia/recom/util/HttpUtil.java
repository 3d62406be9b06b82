/*
 * Fetches coupon and hottest-item data as strings from two fixed endpoints. It builds path-style
 * URLs from AppMemory's dest_id (plus versionName for the hottest list) and a caller-supplied
 * ignore list, then issues a blocking GET through httpGet. Each request uses its own
 * AndroidHttpClient, which is closed afterwards. Any non-200 status or I/O failure yields null
 * rather than an exception, so callers must check the result for null.
 */
package com.cyberia.recom.util;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.cyberia.recom.AppMemory;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final String COUPON_API = "http://api.sample-host.example/data.coupon";
	private static final String HOTTEST_API = "http://api.sample-host.example/data.hottest";
	
	public static String requestCouponData (String ignore_ids){
		// Example: with dest_id 5 and ignore_ids "1,2" the URL ends in /sid-5/ignore_ids-1,2,
		// because ignore_ids is appended exactly as passed.
		String url = new StringBuilder(COUPON_API)
			.append("/sid-").append(AppMemory.dest_id)
			.append("/ignore_ids-").append(ignore_ids).toString();
		return httpGet(url);
	}
	
	public static String requestHottestData (String ignore_ids){
		String url = new StringBuilder(HOTTEST_API)
			.append("/sid-").append(AppMemory.dest_id)
			.append("/ver-").append(AppMemory.versionName)
			.append("/ignore_ids-").append(ignore_ids).toString();
		return httpGet(url);
	}
	
	public static String httpGet (String url){
		Log.i(TAG, "GET URL: " + url);
		AndroidHttpClient client = null;
		String result = null;
		try {
			// A new client is made for each call, with "GET" as its user-agent string; closing it
			// in finally releases its connections whether the request succeeded or threw.
			client = AndroidHttpClient.newInstance("GET");
			HttpGet method = new HttpGet(url);
			method.setHeader("Connection", "Keep-Alive");
			HttpResponse resp = client.execute(method);
			int status = resp.getStatusLine().getStatusCode();
			// Only status 200 returns the body, decoded as UTF-8; any other status logs the code
			// and body and leaves result null.
			if (status == HttpStatus.SC_OK) {
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				Log.i(TAG, "response: " + result);
			}else{
				Log.e(TAG, "request err,status:" + status);
				String errorStr = resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity());
				Log.e(TAG, "Response Entity:" + "\n" + errorStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return result;
	}
	
	/**
	 * POST counterpart: sends nvps as a URL-encoded form body and keeps the same rule of returning
	 * the body only on 200 and null on any failure.
	 */
	private static String httpPost (String url, List<NameValuePair> nvps){
		Log.i(TAG, "POST URL: " + url);
		AndroidHttpClient client = null;
		String result = null;
		try {
			client = AndroidHttpClient.newInstance("POST");
			HttpPost method = new HttpPost(url);
			method.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse resp = client.execute(method);
			int status = resp.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				Log.i(TAG, "response: " + result);
			}else{
				Log.e(TAG, "request err,status:" + status);
				String errorStr = resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity());
				Log.e(TAG, "Response Entity:" + "\n" + errorStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return result;
	}
	
}
