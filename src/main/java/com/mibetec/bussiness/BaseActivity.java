/*
 * Gives screens a fixed blue action bar, optionally with an up arrow, and writes a two-color
 * welcome line with the logged-in agent's name into the Busi_agent_name view.
 */
package com.mibetec.bussiness;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.mibetec.bussiness.models.Utilities;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

	/** Action bar related constants **/
	public static final String ACTION_BAR_COLOR = "#357ae1";
	
	public void displayActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(ACTION_BAR_COLOR)));
	}

	/**
	 * Same background as displayActionBar, plus the home icon shown as an up arrow; the tap
	 * arrives in onOptionsItemSelected as android.R.id.home.
	 */
	public void displayActionBarWithUp() {
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(ACTION_BAR_COLOR)));
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Call only after setContentView, since the name goes in through findViewById; a failure
	 * reading the stored Login JSON or AgntName is only logged.
	 */
	protected void setupHeader() {
		String color1 = "#574ec5";
		String color2 = "#000";
		try {
			JSONObject ui = new JSONObject(Utilities.loadPref(BaseActivity.this, "Login", ""));
			String name = ui.getString("AgntName");
			String html = "<font color=" + color2 + ">Welcome" + " " + "</font>" + "<font color=" + color1 + ">"
					+ name + "</font>";
			((TextView) findViewById(R.id.Busi_agent_name)).setText(Html.fromHtml(html));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			

}
