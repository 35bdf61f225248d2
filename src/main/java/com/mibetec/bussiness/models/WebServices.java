/*
 * Sends JSON POST requests and turns the replies into lists of model objects. Each fetcher joins a
 * caller-supplied base address with one path constant and posts through postRequest, which first
 * checks connectivity with isNetworkAvailable. It then parses the reply as a JSON object and reads
 * the array under the path name without its slash plus "Result". Each array element goes to the
 * matching model's JSON constructor. Errors are logged or swallowed, not thrown, so callers see
 * null from postRequest or a possibly empty list from the fetchers.
 */
package com.mibetec.bussiness.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServices {

	public static final String INDIVI_BUSI_PERFO_URL = "/IndividualBussAgntPerformance";
	public static final String AGENT_OUT_STANDING_COLLECTION_URL = "/AgentOutstandingInformation";
	public static final String BUSI_AGENT_COLLECTION_URL = "/BusinessAgentCollectionInformation";
	private static final String TAG = "WebServices";
	public static final String LOGIN_URL = "/AgentLogin";

	/**
	 * A failover network counts as unavailable. Otherwise the active network must exist, be
	 * available and be connected; with no active network the result is false.
	 */
	public static boolean isNetworkAvailable(Context c) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isFailover()) {
			return false;
		}
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
				.isAvailable() && cm.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Returns the reply body as a string. It returns null when there is no network, the body
	 * cannot be encoded, the request fails or the reply cannot be read.
	 */
	public static String postRequest(String url, JSONObject params, Context c) {

		// A new client is created on every call, so no connection state carries over between
		// requests.
		HttpClient httpClient = new DefaultHttpClient();
		String response = null;

		HttpPost postRequest = new HttpPost(url);

		// A null params throws here, before the network check.
		String param = params.toString();

		// Only the address is logged: the body may hold credentials.
		Log.i(TAG, "===> postRequest(" + url + ")");

		boolean haveNet = false;
		try {
			// If the connectivity check throws, haveNet stays false and the method returns null
			// without sending anything.
			haveNet = isNetworkAvailable(c);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (haveNet) {

			try {
				postRequest.setEntity(new StringEntity(param, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				// response is still null at this point.
				return response;
			}

			postRequest.setHeader("Accept", "application/json");
			postRequest.setHeader("Content-type", "application/json");

			HttpResponse result = null;
			try {
				result = httpClient.execute(postRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			try {
				response = EntityUtils.toString(result.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// The full reply body is written to the log.
			Log.i(TAG, "<=== postRequest response: " + url + ", " + response);
		}
		return response;

	}

	/**
	 * baseUrl is prepended to the path as the base address, as in the other fetchers. Any
	 * failure, including a null response, yields an empty list silently.
	 */
	public static List<Indi_Busi_Agent_perfo> getBusiAgentsList(
			JSONObject postData, Context con, String baseUrl) {
		List<Indi_Busi_Agent_perfo> contactList = new ArrayList<Indi_Busi_Agent_perfo>();

		try {

			String result = postRequest(baseUrl + INDIVI_BUSI_PERFO_URL, postData, con);
			// A null result makes this constructor throw. The catch below swallows it, so the
			// caller gets an empty list.
			JSONObject jobj = new JSONObject(result);

			// For this path the key is "IndividualBussAgntPerformanceResult". A reply without that
			// key yields an empty list.
			if (jobj
					.has(INDIVI_BUSI_PERFO_URL.substring(1) + "Result")) {

				JSONArray jarry = jobj.getJSONArray(INDIVI_BUSI_PERFO_URL
						.substring(1) + "Result");

				// If an element is not an object, getJSONObject throws and leaves only the items
				// added so far.
				for (int i = 0; i < jarry.length(); i++) {

					contactList
							.add(new Indi_Busi_Agent_perfo(jarry.getJSONObject(i)));

				}
			}

		} catch (Exception e) {
		}
		return contactList;
	}

	/**
	 * baseUrl is prepended to the path as the base address. A null response makes new JSONObject
	 * throw, which is swallowed, so the caller gets an empty list.
	 */
	public static List<Agent_Out_Standing> getOutstandingList(
			JSONObject postData, Context con, String baseUrl) {
		List<Agent_Out_Standing> contactList = new ArrayList<Agent_Out_Standing>();

		try {

			String result = postRequest(baseUrl
					+ AGENT_OUT_STANDING_COLLECTION_URL, postData, con);
			JSONObject jobj = new JSONObject(result);

			// The key read here is "AgentOutstandingInformationResult".
			if (jobj.has(AGENT_OUT_STANDING_COLLECTION_URL
					.substring(1) + "Result")) {

				JSONArray jarry = jobj
						.getJSONArray(AGENT_OUT_STANDING_COLLECTION_URL
								.substring(1) + "Result");

				for (int i = 0; i < jarry.length(); i++) {

					// Elements with missing fields are still added, because the constructor keeps
					// its errors to itself.
					contactList.add(new Agent_Out_Standing(
							jarry.getJSONObject(i)));

				}
			}

		} catch (Exception e) {
		}
		return contactList;
	}

	/**
	 * Same flow as getOutstandingList: base prefix plus path, and the array key is the path minus its
	 * slash plus "Result". Every error ends in an empty or partly filled list.
	 */
	public static List<Busi_Agent_collection_info> getCollInforList(
			JSONObject postData, Context con, String baseUrl) {
		List<Busi_Agent_collection_info> contactList = new ArrayList<Busi_Agent_collection_info>();

		try {

			String result = postRequest(baseUrl
					+ BUSI_AGENT_COLLECTION_URL, postData, con);
			JSONObject jobj = new JSONObject(result);

			// The key read here is "BusinessAgentCollectionInformationResult". Without it the
			// returned list is empty.
			if (jobj
					.has(BUSI_AGENT_COLLECTION_URL
							.substring(1) + "Result")) {

				JSONArray jarry = jobj
						.getJSONArray(BUSI_AGENT_COLLECTION_URL
								.substring(1) + "Result");

				for (int i = 0; i < jarry.length(); i++) {

					// Each element becomes one branch entry, in array order.
					contactList.add(new Busi_Agent_collection_info(jarry
							.getJSONObject(i)));

				}
			}

		} catch (Exception e) {
		}
		return contactList;
	}

	
}
