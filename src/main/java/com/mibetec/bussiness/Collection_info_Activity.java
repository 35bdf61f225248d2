/*
 * Shows an agent's collection summary for the previous or the current month as a table. Each
 * returned item becomes one row with cash, cheque/DD, RTGS/NEFT and adjustment amounts, their
 * charges and totals. onCreate builds the service URL and header from preferences, creates the
 * shared progress dialog and sets up a two-entry month spinner whose selection calls
 * updateCollections. That method builds the JSON request, fetches on a worker thread and posts
 * back to the main-thread handler, which rebuilds the table through updateCollectionTableView and
 * getCollectionRow. collectionList is the state shared between the worker thread that assigns it
 * and the UI code that reads it.
 */
package com.mibetec.bussiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.mibetec.bussiness.models.Busi_Agent_collection_info;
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

public class Collection_info_Activity extends BaseActivity {
 private TextView cmpname;
 private String dom, Baseurl;
 private ImageView imglogo;
 private ProgressDialog dialog;
 /**
  * Created on the main thread, so posted runnables run on the UI thread and may update views.
  */
 private Handler handler = new Handler();
 private TableLayout collectionInforTableLayout;
 private Spinner Month_Spinner;
 /**
  * Replaced as a whole by each load; the table code checks it for null as well as for empty.
  */
 private List<Busi_Agent_collection_info> collectionList = new ArrayList<Busi_Agent_collection_info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_information);

		// The stored scheme, then the stored host prefixed with "m.", then the service path;
		// WebServices paths are appended to it.
		Baseurl = Utilities.loadPref(Collection_info_Activity.this, "URLSecure", "") + "://m."
				+ Utilities.loadPref(Collection_info_Activity.this, "BaseUrl", "") + "/chitcareservices.svc";
		Month_Spinner = (Spinner) findViewById(R.id.spinnercurrent_prevous_month);
		getSupportActionBar().setTitle("Collection Information");
		displayActionBarWithUp();
		setupHeader();
		dom = Utilities.loadPref(Collection_info_Activity.this, "dom", "");
		// Keeps this activity in a static field of Utilities.
		Utilities.domclass = Collection_info_Activity.this;
		imglogo = (ImageView) this.findViewById(R.id.imglogo);
		Picasso.with(this)
				.load(Utilities.loadPref(Collection_info_Activity.this, "URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG")
				.into(imglogo);
		cmpname = (TextView) this.findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(Collection_info_Activity.this, "PERSONNAME", ""));

		// Extracting agent name
		String color1 = "#574ec5";
		String color2 = "#000";
		// Writes the greeting in black, then the agent name in the accent color; a missing or
		// unparsable Login value is only logged and the text is left as it was.
		try {
			JSONObject ui = new JSONObject(Utilities.loadPref(Collection_info_Activity.this, "Login", ""));
			String name = ui.getString("AgntName");
			String html = "<font color=" + color2 + ">Welcome" + " " + "</font>" + "<font color=" + color1 + ">"
					+ name + "</font>";
			((TextView) findViewById(R.id.Busi_agent_name)).setText(Html.fromHtml(html));
		} catch (Exception e) {
			e.printStackTrace();
		}

		collectionInforTableLayout = (TableLayout) findViewById(R.id.Table_collection_info);
		// The dialog must be created before setupBranchSpinner, which shows it straight away.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		setupBranchSpinner();
		// Position 0 is Previous Month and 1 is Current Month, the position updateCollections
		// tests.
		String[] month = { "Previous Month", "Current Month" };
		ArrayAdapter<String> emp_spn_adapter = new ArrayAdapter<String>(Collection_info_Activity.this,
				android.R.layout.simple_spinner_item, month) {

		};
		emp_spn_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Month_Spinner.setAdapter(emp_spn_adapter);

		// A Spinner also reports its initial selection after layout, so a first load runs for
		// Previous Month without a tap.
		Month_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				updateCollections();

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
		// Shows the shared dialog, and its dismissal is posted back from a worker thread to run on
		// the UI thread.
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

	protected void updateCollections() {

		dialog.show();
		final JSONObject json = new JSONObject();
		try {
			JSONObject req = new JSONObject();
			// Locale.ENGLISH keeps the three-letter month names in English on any device locale.
			SimpleDateFormat frmt = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

			String toDate = frmt.format(new Date());

			Calendar c = Calendar.getInstance();
			// Day 1 first, then the optional step back to last month, whose last day ends the
			// range, so the range always starts on the first of a month.
			c.set(Calendar.DATE, 1);
			if (Month_Spinner.getSelectedItemPosition() == 0) {
				// One day back from the 1st is the last day of the previous month, used as ToDate;
				// resetting the day to 1 then gives that month's first day for FrmDate.
				c.add(Calendar.DATE, -1);
				toDate = frmt.format(c.getTime());
				c.set(Calendar.DATE, 1);
			}
			String fromDate = frmt.format(c.getTime());
			// The start key here is spelled FrmDate, unlike the FromDate key that the performance
			// request sends.
			req.put("FrmDate", fromDate);
			req.put("ToDate", toDate);

			// /agent id from login
			req.put("AgentId", Utilities.loadPref(getApplicationContext(), "AgentId", ""));
			req.put("Type", Utilities.loadPref(getApplicationContext(), "Agenttype", ""));
			// A JSONException while building the request is caught below and logged, and no thread
			// starts.
			json.put("BusinessAgentCollectionsummeryRequest", req);

			new Thread() {

				@Override
				public void run() {

					// Two calls run here. getCollInforList fills collectionList, and the
					// postRequest result is only checked for null to detect a connection failure.
					// The list is assigned on this worker thread and read later in the posted
					// runnable.
					collectionList = WebServices.getCollInforList(json, Collection_info_Activity.this, Baseurl);

					final String res = WebServices
							.postRequest(Baseurl + WebServices.BUSI_AGENT_COLLECTION_URL, json, Collection_info_Activity.this);
					handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();

							// A null response hides the table with a connection toast; otherwise
							// the table is rebuilt from collectionList.
							if (res == null) {
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection",
										Toast.LENGTH_LONG).show();
								collectionInforTableLayout.setVisibility(View.GONE);
							} else {
								updateCollectionTableView();

							}

						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void updateCollectionTableView() {

		// Rebuilds and shows the table on each load: clear it, add the title row, then add one
		// row per item.
		collectionInforTableLayout.removeAllViews();
		collectionInforTableLayout.setVisibility(View.VISIBLE);
		// Inflated with no parent, so layout parameters on the row's XML root are dropped and
		// TableLayout applies its own when the view is added.
		View layout1 = getLayoutInflater().inflate(R.layout.collection_title_row, null);
		collectionInforTableLayout.addView(layout1);

		// A null or empty list hides the whole table, including the title row just added, and
		// shows a toast.
		if ((collectionList != null) && collectionList.size() > 0) {

			for (Busi_Agent_collection_info info : collectionList) {
				collectionInforTableLayout.addView(getCollectionRow(info));

			}
		} else {

			collectionInforTableLayout.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "There is no Data", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Builds one row. For each payment kind it writes the sub-amount and the charges, then a row
	 * total read back from those two texts as ints; the last columns sum the four kinds.
	 */
	private View getCollectionRow(Busi_Agent_collection_info agent_collection_info) {

		View Rows = getLayoutInflater().inflate(R.layout.collection_ifo_item_row, null);

		TextView cashSubAmt = (TextView) Rows.findViewById(R.id.cashSubAmt_txtview);
		cashSubAmt.setText(String.valueOf(agent_collection_info.getCash()));
		TextView cashCharges = (TextView) Rows.findViewById(R.id.cashCharges_txtvew);
		cashCharges.setText(String.valueOf(agent_collection_info.getCashCharges()));
		// Parsing the text just written assumes each value prints as a whole number; for example
		// cash 500 with charges 20 shows 520 in the cash total.
		int cashtotal = Integer.parseInt(cashCharges.getText().toString())
				+ Integer.parseInt(cashSubAmt.getText().toString());
		TextView cashTotal = (TextView) Rows.findViewById(R.id.cashTotal_txtvew);
		cashTotal.setText(String.valueOf(cashtotal));

		TextView chequeDDSubAmt = (TextView) Rows.findViewById(R.id.chequeDDSubAmt_txtview);
		chequeDDSubAmt.setText(String.valueOf(agent_collection_info.getChequeDD()));
		TextView chequeDCharges = (TextView) Rows.findViewById(R.id.chequeDCharges_txtvew);
		chequeDCharges.setText(String.valueOf(agent_collection_info.getChequeDDCharges()));
		int chequedDtotal = Integer.parseInt(chequeDCharges.getText().toString())
				+ Integer.parseInt(chequeDDSubAmt.getText().toString());
		TextView chequeDTotal = (TextView) Rows.findViewById(R.id.chequeDTotal_txtvew);
		chequeDTotal.setText(String.valueOf(chequedDtotal));

		TextView rtgsNEFTSubAmt = (TextView) Rows.findViewById(R.id.rtgsNEFTSubAmt_txtview);
		rtgsNEFTSubAmt.setText(String.valueOf(agent_collection_info.getRtgsneft()));
		TextView rtgsNEFTCharges = (TextView) Rows.findViewById(R.id.rtgsNEFTCharges_txtvew);
		rtgsNEFTCharges.setText(String.valueOf(agent_collection_info.getRtgsneftcharges()));
		int rtgsNEFTtotal = Integer.parseInt(rtgsNEFTCharges.getText().toString())
				+ Integer.parseInt(rtgsNEFTSubAmt.getText().toString());
		TextView rtgsNEFTTotal = (TextView) Rows.findViewById(R.id.rtgsNEFTTotal_txtvew);
		rtgsNEFTTotal.setText(String.valueOf(rtgsNEFTtotal));

		TextView adjustmentSubAmt = (TextView) Rows.findViewById(R.id.adjustmentSubAmt_txtview);
		adjustmentSubAmt.setText(String.valueOf(agent_collection_info.getAdj()));
		TextView adjustmentCharges = (TextView) Rows.findViewById(R.id.adjustmentCharges_txtvew);
		adjustmentCharges.setText(String.valueOf(agent_collection_info.getAdjcharges()));
		int adjustTotal = Integer.parseInt(adjustmentCharges.getText().toString())
				+ Integer.parseInt(adjustmentSubAmt.getText().toString());
		TextView adjustTotalText = (TextView) Rows.findViewById(R.id.adjustTotal_txtvew);
		adjustTotalText.setText(String.valueOf(adjustTotal));

		TextView totalTotal = (TextView) Rows.findViewById(R.id.totalTotal_txtvew);
		TextView totalCharges = (TextView) Rows.findViewById(R.id.totalCharges_txtvew);
		TextView totalSubAmt = (TextView) Rows.findViewById(R.id.totalSubAmt_txtview);
		

		try {
			// Column sums across the four kinds; for example sub-amounts 500, 200, 0 and 50 give
			// 750. If a value does not parse, the total cells not yet set keep what the layout
			// shows.
			int totSubAmt = Integer.parseInt(cashSubAmt.getText().toString())
					+ Integer.parseInt(chequeDDSubAmt.getText().toString())
					+ Integer.parseInt(rtgsNEFTSubAmt.getText().toString())
					+ Integer.parseInt(adjustmentSubAmt.getText().toString());
			totalSubAmt.setText(String.valueOf(totSubAmt));

			int totchrgs = Integer.parseInt(cashCharges.getText().toString())
					+ Integer.parseInt(chequeDCharges.getText().toString())
					+ Integer.parseInt(rtgsNEFTCharges.getText().toString())
					+ Integer.parseInt(adjustmentCharges.getText().toString());
			totalCharges.setText(String.valueOf(totchrgs));

			int total = Integer.parseInt(cashTotal.getText().toString())
					+ Integer.parseInt(chequeDTotal.getText().toString())
					+ Integer.parseInt(rtgsNEFTTotal.getText().toString())
					+ Integer.parseInt(adjustTotalText.getText().toString());
			// The grand total cell shows the total supplied by the model.
			totalTotal.setText(String.valueOf(agent_collection_info.getTotal()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return Rows;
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
			// activity.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}
}
