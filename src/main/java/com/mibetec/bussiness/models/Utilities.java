/*
 * Static helpers for an Android app: a progress dialog builder, two-decimal number formatting, and
 * SharedPreferences access. String values go in the "Pref-Values" file through savePref, loadPref
 * and removePref. Booleans go in the separate "Login_Preferences" file through savebooleanPref and
 * getBooleanPref, so the same key name can exist in both files without clashing.
 */
package com.mibetec.bussiness.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.text.DecimalFormat;

public class Utilities {


	
	public static final String PREF_PASSWORD = "prefspasswrd";
	public static final String PREF_USERNAME = "prefsusername";
	public static Context domclass = null;
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros: 3.456 becomes "3.46"
	 * and 2.0 becomes "2".
	 */
	private static final DecimalFormat twoDForm = new DecimalFormat("#.##");
	
	/**
	 * The dialog is only built, not shown. The back key can cancel it, but a touch outside cannot.
	 */
	public static ProgressDialog progressDialog(Context mContext, String message) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	
	/**
	 * commit writes the change to storage before returning.
	 */
	public static void savePref(Context mcon, String key, String value) {
		SharedPreferences prefs = mcon.getSharedPreferences("Pref-Values",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * The value argument is the default, returned when Key has never been saved.
	 */
	public static String loadPref(Context mcon,String Key,String value) {
		SharedPreferences prefs = mcon.getSharedPreferences("Pref-Values",
				Context.MODE_PRIVATE);
		return prefs.getString(Key, value);
	}

	/**
	 * The key to delete is the text of a string resource, so that text must equal the key given to
	 * savePref.
	 */
	public static void removePref(Context mcon,int resourseid) {
		SharedPreferences prefs = mcon.getSharedPreferences("Pref-Values",
				Context.MODE_PRIVATE);
		Resources r=mcon.getResources();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(r.getString(resourseid)).commit();
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String getString(String date) {
		return date;
	}

	public static String getDecimalFormat(double value) {
		return twoDForm.format(value);
	}
	
	public static void savebooleanPref(Context mcon, String key, boolean value) {
		SharedPreferences prefs = mcon.getSharedPreferences("Login_Preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		
		editor.commit();
	}

	/**
	 * The value argument is returned when the key is absent from "Login_Preferences".
	 */
	public static boolean getBooleanPref(Context mcon, String key, boolean value) {
		SharedPreferences prefs = mcon.getSharedPreferences("Login_Preferences",
				Context.MODE_PRIVATE);
		
		return prefs.getBoolean(key, value);
	}

}
