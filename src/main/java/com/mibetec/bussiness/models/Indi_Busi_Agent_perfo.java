package com.mibetec.bussiness.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Indi_Busi_Agent_perfo {

	private String branchName;

	/**
	 * BusinessAmt is read with getDouble, so a fractional amount like 12.75 keeps its fraction.
	 * A missing BranchName leaves the amount at 0.
	 */
	public Indi_Busi_Agent_perfo(JSONObject json) {

		try {
			this.branchName = json.getString("BranchName");
			this.businessAmt = json.getDouble("BusinessAmt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public double getBusinessAmt() {
		return businessAmt;
	}

	public void setBusinessAmt(double businessAmt) {
		this.businessAmt = businessAmt;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	private double businessAmt;

}
