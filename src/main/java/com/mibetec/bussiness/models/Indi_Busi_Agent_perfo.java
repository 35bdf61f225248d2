package com.mibetec.bussiness.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Indi_Busi_Agent_perfo {

	private String branchName;

	/**
	 * BusinessAmt is read with getInt, so a fractional amount like 12.75 is stored as 12.0 in the
	 * double field. A missing BranchName leaves the amount at 0.
	 */
	public Indi_Busi_Agent_perfo(JSONObject json) {

		try {
			this.branchName = json.getString("BranchName");
			this.businessAmt = json.getInt("BusinessAmt");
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
