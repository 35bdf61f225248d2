/*
 * Shows one agent's business performance, the branch name and business amount, for the previous or
 * the current month. onCreate builds the service base URL and header from stored preferences,
 * creates the shared progress dialog, then fills a two-entry month spinner whose selection drives
 * updatePerformance. That method builds the JSON request on the UI thread, sends it from a worker
 * thread, and hands the response back through the main-thread handler. There
 * updatePerformanceTableView fills the table, or the table is hidden with a toast. The dialog is
 * shown at the start of each load and dismissed by the posted result.
 */
package com.mibetec.bussiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.bussiness.models.Indi_Busi_Agent_perfo;
import com.mibetec.bussiness.models.Utilities;
import com.mibetec.bussiness.models.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Busi_perfo_infor_Activity extends BaseActivity {

	private ProgressDialog dialog;
	/**
	 * Created with the activity on the main thread, so runnables that worker threads post to it
	 * run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private ImageView imglogo;
	private TextView cmpname;
	private TableLayout businessTableLayout;
	private String dom, Baseurl;
	private Spinner Month_Spinner;
	private List<Indi_Busi_Agent_perfo> agentsList=new ArrayList<Indi_Busi_Agent_perfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_perfo_info);

		// The stored scheme, then the stored host prefixed with "m.", then the service path;
		// WebServices request paths are appended to this.
		Baseurl = Utilities.loadPref(Busi_perfo_infor_Activity.this, "URLSecure", "") + "://m."
				+ Utilities.loadPref(Busi_perfo_infor_Activity.this, "BaseUrl", "") + "/chitcareservices.svc";

		dom = Utilities.loadPref(Busi_perfo_infor_Activity.this, "dom", "");
		// Keeps this activity in a static field of Utilities.
		Utilities.domclass = Busi_perfo_infor_Activity.this;
		imglogo = (ImageView) this.findViewById(R.id.imglogo);
		Picasso.with(this)
				.load(Utilities.loadPref(Busi_perfo_infor_Activity.this, "URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG")
				.into(imglogo);
		cmpname = (TextView) this.findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(Busi_perfo_infor_Activity.this, "PERSONNAME", ""));

		// display agent name
		try {
			// The plain welcome text set here is replaced a few steps later, when setupHeader
			// writes the colored HTML version into the same view.
			JSONObject ui = new JSONObject(Utilities.loadPref(Busi_perfo_infor_Activity.this, "Login", ""));
			String name = ui.getString("AgntName");
			TextView agent_name = (TextView) findViewById(R.id.Busi_agent_name);
			agent_name.setText("Welcome " + name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Month_Spinner = (Spinner) findViewById(R.id.Current_prvious_month_spinner);
		getSupportActionBar().setTitle("Business Perfomance Details");
		displayActionBarWithUp();
		setupHeader();
		businessTableLayout = (TableLayout) findViewById(R.id.Table_busi_perfo);
		// The dialog must exist before setupBranchSpinner runs, because that method shows it at
		// once.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		setupBranchSpinner();
		// Position 0 is Previous Month and 1 is Current Month; updatePerformance branches on that
		// position.
		String[] month = { "Previous Month", "Current Month" };
		ArrayAdapter<String> emp_spn_adapter = new ArrayAdapter<String>(Busi_perfo_infor_Activity.this,
				android.R.layout.simple_spinner_item, month) {

		};
		emp_spn_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Month_Spinner.setAdapter(emp_spn_adapter);

		// A Spinner also reports its initial selection once laid out, so a first load runs for
		// Previous Month without a tap.
		Month_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				updatePerformance();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	// Dismissed here, the dialog ignores the dismiss that a running request posts later.
	@Override
	protected void onDestroy() {
		dialog.dismiss();
		super.onDestroy();
	}

	private void setupBranchSpinner() {
		// Shows the shared dialog and posts its dismissal from a worker thread, so it stays up
		// only until that post runs on the UI thread.
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				

				handler.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}.start();
	}

	protected void updatePerformance() {

		dialog.show();
		final JSONObject json = new JSONObject();
		try {
			JSONObject req = new JSONObject();

			req.put("AgentId", Utilities.loadPref(getApplicationContext(), "AgentId", ""));
			// Locale.ENGLISH keeps the three-letter month names in English whatever the device
			// locale is.
			SimpleDateFormat frmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

			// Today is the ToDate for Current Month; the Previous Month branch overwrites it.
			String toDate = frmt.format(new Date());

			Calendar c = Calendar.getInstance();
			// The day is set to 1 before any month shift, so FromDate is always the first of a
			// month. On the 15th, "Current Month" covers the 1st to the 15th, and "Previous Month"
			// covers the 1st to the last day of last month.
			c.set(Calendar.DATE, 1);
			if (Month_Spinner.getSelectedItemPosition() == 0) {
				// Going back one day from the 1st rolls over to the last day of the previous
				// month, which becomes ToDate; the next set moves the calendar to that month's 1st
				// for FromDate.
				c.add(Calendar.DATE, -1);
				toDate = frmt.format(c.getTime());
				c.set(Calendar.DATE, 1);
			}
			String fromDate = frmt.format(c.getTime());

			req.put("FromDate", fromDate);
			req.put("ToDate", toDate);
			req.put("Type", Utilities.loadPref(getApplicationContext(), "Agenttype", ""));
			// The fields are wrapped under one top-level key; a JSONException while building them
			// is caught below and logged, and then no thread starts.
			json.put("IndividualBussAgntPerformanceRequest", req);

			new Thread() {
				// Holds the parsed result for this one request and starts null, so a missing
				// result key or a parse error leads to the no-subscribers branch.
				private Indi_Busi_Agent_perfo info;

				@Override
				public void run() {

					// Blocking network call, kept off the UI thread; its response string is handed
					// to the posted runnable.
					final String response = WebServices.postRequest(Baseurl + WebServices.INDIVI_BUSI_PERFO_URL, json,
							Busi_perfo_infor_Activity.this);
					
					handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();

							// A null response is reported as a connection problem and the table is
							// hidden.
							if (response == null) {
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection",
										Toast.LENGTH_LONG).show();
								businessTableLayout.setVisibility(View.GONE);
							} else {
								try {
									JSONObject res = new JSONObject(response);

									if (res.has("IndividualBussAgntPerformanceResult")) {
										info = new Indi_Busi_Agent_perfo(
												res.getJSONObject("IndividualBussAgntPerformanceResult"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (info != null) {
										updatePerformanceTableView(info);
										
									
									
								}
								
							
								else {
										businessTableLayout.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(),
												"There are no subscribers", Toast.LENGTH_LONG).show();
									}
								

							}

						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void updatePerformanceTableView(final Indi_Busi_Agent_perfo info) {
		// Makes the table visible again after an earlier failure or empty result hid it.
		businessTableLayout.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.bch_name)).setText(Utilities.getString(info.getBranchName()));
		((TextView) findViewById(R.id.busi_Amt)).setText(Utilities.getDecimalFormat(info.getBusinessAmt()));
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.logout_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.main_logout);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_logout:
			// Overwrites the stored Login value with null, then opens LoginActivity with CLEAR_TOP
			// and an EXIT extra and finishes this screen.
			Utilities.savePref(getApplicationContext(), "Login", null);
			Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			finish();
			return true;
		case android.R.id.home:
			// The up arrow is enabled by displayActionBarWithUp; finishing returns to the previous
			// activity in the stack.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}
}
