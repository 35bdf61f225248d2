/*
 * Holds one branch's collection figures, read from a JSON object with one key per field. The
 * amounts are ints and the branch name is a string. The setters can overwrite any value after
 * construction.
 */
package com.mibetec.bussiness.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Busi_Agent_collection_info {
	public int getAdj() {
		return adj;
	}

	public void setAdj(int adj) {
		this.adj = adj;
	}

	public int getAdjcharges() {
		return adjcharges;
	}

	public void setAdjcharges(int adjcharges) {
		this.adjcharges = adjcharges;
	}

	public int getCashCharges() {
		return cashCharges;
	}

	public void setCashCharges(int cashCharges) {
		this.cashCharges = cashCharges;
	}

	public int getChequeDD() {
		return chequeDD;
	}

	public void setChequeDD(int chequeDD) {
		this.chequeDD = chequeDD;
	}

	public int getChequeDDCharges() {
		return chequeDDCharges;
	}

	public void setChequeDDCharges(int chequeDDCharges) {
		this.chequeDDCharges = chequeDDCharges;
	}

	public int getRtgsneft() {
		return rtgsneft;
	}

	public void setRtgsneft(int rtgsneft) {
		this.rtgsneft = rtgsneft;
	}

	public int getRtgsneftcharges() {
		return rtgsneftcharges;
	}

	public void setRtgsneftcharges(int rtgsneftcharges) {
		this.rtgsneftcharges = rtgsneftcharges;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	private int adj;
	private int adjcharges;

	private int cashCharges;

	private int chequeDD;

	private int chequeDDCharges;

	private int rtgsneft;

	private int rtgsneftcharges;

	private int total;

	private int cash;
	/**
	 * Unlike the other fields, this one has package access, so classes in this package can read it
	 * without the getter.
	 */
	String branchName;

	public Busi_Agent_collection_info(JSONObject json) {

		try {

			// Keys are read in this order. If one is missing, every later field keeps its default:
			// branchName stays null and the ints stay 0. For example, a missing "Adjcharges"
			// leaves branchName and all the amounts after it unset.
			this.adj = json.getInt("Adj");
			this.adjcharges = json.getInt("Adjcharges");
			this.branchName = json.getString("BranchName");
			this.cashCharges = json.getInt("CashCharges");
			this.chequeDD = json.getInt("ChequeDD");
			this.chequeDDCharges = json.getInt("ChequeDDCharges");

			this.rtgsneft = json.getInt("RTGSNEFT");
			this.rtgsneftcharges = json.getInt("RTGSNEFTcharges");
			this.total = json.getInt("Total");
			// JSONObject keys are case-sensitive, so this matches only the lowercase "cash" key,
			// unlike the capitalised keys above.
			this.cash = json.getInt("cash");

		} catch (JSONException e) {
			// The error is only printed, so a half-filled object still reaches the caller.
			e.printStackTrace();
		}
	}

}
