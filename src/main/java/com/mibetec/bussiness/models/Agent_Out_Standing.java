/*
 * Holds one outstanding-due record read from a JSON object; the constructor fills all four fields
 * from keys, and the setters can change them afterwards.
 */
package com.mibetec.bussiness.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Agent_Out_Standing {

	private String chitRef;

	private String enlPos;
	private int netDue;

	public int getNetDue() {
		return netDue;
	}

	public void setNetDue(int netDue) {
		this.netDue = netDue;
	}

	public String getChitRef() {
		return chitRef;
	}

	public void setChitRef(String chitRef) {
		this.chitRef = chitRef;
	}

	public String getEnlPos() {
		return enlPos;
	}

	public void setEnlPos(String enlPos) {
		this.enlPos = enlPos;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	private String subName;

	public Agent_Out_Standing(JSONObject json) {

		try {
			this.chitRef = json.getString("ChitRef");
			this.enlPos = json.getString("EnlPos");
			this.netDue = json.getInt("NetDue");
			this.subName = json.getString("SubName");
	

		} catch (JSONException e) {
			// Reading stops at the first missing or mistyped key. Fields read before it keep their
			// values, later ones stay null or 0, and the caller gets no exception.
			e.printStackTrace();
		}
	}

}
