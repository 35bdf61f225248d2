/*
 * Shows the logged-in agent's outstanding dues as a table. onCreate sets up the header (logo,
 * company name, greeting, today's date) and then calls updateOutstanding. That method builds an
 * AgentWiseOutstandingDetailsRequest from the stored AgentId and Agenttype and today's date. A
 * worker thread fetches the parsed rows and also posts the same request, then passes control back
 * to the UI thread through the Handler. There, a null response hides the table; otherwise
 * updateDuesTableView rebuilds it from outstandingList. The menu offers logout and Up.
 */
package com.mibetec.bussiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.bussiness.models.Agent_Out_Standing;
import com.mibetec.bussiness.models.Utilities;
import com.mibetec.bussiness.models.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Outsttanding_info_Activity extends BaseActivity {
    private String Baseurl;
    private ProgressDialog dialog;
    private TextView dateText;
    private Handler handler = new Handler();
    ListView list;
    JSONArray array = null;
    private TextView cmpname;
    private ImageView imglogo;
    private String dom;
    private TableLayout outstanding_TableLayout;
    /**
     * The worker thread replaces this list. It is read on the UI thread only after the handler
     * post, in updateDuesTableView.
     */
    private List<Agent_Out_Standing> outstandingList = new ArrayList<Agent_Out_Standing>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outstanding_information);
        // The service base URL is scheme + "://m." + BaseUrl + "/chitcareservices.svc", the same
        // form LoginActivity uses.
        Baseurl = (Utilities.loadPref(Outsttanding_info_Activity.this, "URLSecure", "") + "://m." + Utilities.loadPref(Outsttanding_info_Activity.this, "BaseUrl", "") + "/chitcareservices.svc");

        dom = Utilities.loadPref(Outsttanding_info_Activity.this, "dom", "");
        Utilities.domclass = Outsttanding_info_Activity.this;
        imglogo = (ImageView) findViewById(R.id.imglogo);
        Picasso.with(Outsttanding_info_Activity.this).load(Utilities.loadPref(Outsttanding_info_Activity.this, "URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG").into(imglogo);
        cmpname = (TextView) findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(Outsttanding_info_Activity.this, "PERSONNAME", ""));

        try {
            // Same greeting source as the home screen, but plain text. A missing login record
            // throws and leaves the name unset.
            JSONObject jo = new JSONObject(Utilities.loadPref(this, "Login", ""));
            TextView agent_name = (TextView) findViewById(R.id.Busi_agent_name);


            agent_name.setText("Welcome " + jo.getString("AgntName"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        dateText = (TextView) findViewById(R.id.date_spinner);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 below. Day 5 of month index 2 shows as "5-3-"
        // followed by the year, with no zero padding and a trailing space.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateText.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(" "));

        getSupportActionBar().setTitle("Outstanding Information");
        displayActionBarWithUp();
        setupHeader();


        outstanding_TableLayout = (TableLayout) findViewById(R.id.Table_Outstanding_Info);
        // The dialog must exist before updateOutstanding, which shows it straight away.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        updateOutstanding();

    }

    // Dismissed here, the dialog ignores the dismiss that a running request posts later.
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    protected void updateOutstanding() {
        dialog.show();
        final JSONObject json = new JSONObject();
        final JSONObject collectiondata = new JSONObject();
        try {
            collectiondata.put("AgentId", Utilities.loadPref(getApplicationContext(), "AgentId", ""));
            // With Locale.ENGLISH the month is always an English three-letter name, for example
            // "05 Mar" followed by the four-digit year, whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String currentDateandTime = sdf.format(new Date());
            collectiondata.put("ToDate", currentDateandTime);
            // Type is the Agenttype saved at login. Both AgentId and Type fall back to empty
            // strings if nothing was saved.
            collectiondata.put("Type", Utilities.loadPref(getApplicationContext(), "Agenttype", ""));
            json.put("AgentWiseOutstandingDetailsRequest", collectiondata);


            Thread thread = new Thread() {
                public void run() {
                    // Two calls are made one after the other with the same request.
                    // getOutstandingList supplies the rows that are shown, while res is only
                    // checked for null to choose between the error path and the table.
                    outstandingList = WebServices.getOutstandingList(json, Outsttanding_info_Activity.this, Baseurl);
                    final String res = WebServices.postRequest(Baseurl + WebServices.AGENT_OUT_STANDING_COLLECTION_URL, json, Outsttanding_info_Activity.this);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // On a null response the table, title row included, is hidden and the
                            // list is not drawn.
                            if (res == null) {
                                Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                outstanding_TableLayout.setVisibility(View.GONE);
                            } else {
                                updateDuesTableView();
                            }
                        }
                    });

                }

                ;
            };
            thread.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    protected void updateDuesTableView() {


        // Clearing first means that repeated calls rebuild the table instead of adding duplicate
        // rows. The title row is always the first child.
        outstanding_TableLayout.removeAllViews();

        View titleRow = getLayoutInflater().inflate(
                R.layout.out_title_row, null);


        outstanding_TableLayout.addView(titleRow);
        // A null or empty list hides the whole table, including the title just added, and shows a
        // toast.
        if (outstandingList != null && outstandingList.size() > 0) {

            for (Agent_Out_Standing entry : outstandingList) {

                View itemRow = getOutstandingRow(entry);

                outstanding_TableLayout.addView(itemRow);
            }
        } else {
            outstanding_TableLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "There is no Data", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Each row is inflated fresh from out_item_row. Every cell gets a leading space before its
     * value, so the text never touches the column edge.
     */
    private View getOutstandingRow(Agent_Out_Standing entry) {
        View row = getLayoutInflater().inflate(
                R.layout.out_item_row, null);


        TextView ChitReftextview = (TextView) row.findViewById(R.id.ChitReftextview);

        ChitReftextview.setText(" " + entry.getChitRef());

        TextView EnlPosText = (TextView) row.findViewById(R.id.EnlPosTextView);
        EnlPosText.setText(" " + entry.getEnlPos());

        TextView NetDueText = (TextView) row.findViewById(R.id.NetDueTextView);
        NetDueText.setText(" " + entry.getNetDue());

        TextView SubNameText = (TextView) row.findViewById(R.id.SubNameTextView);
        SubNameText.setText(" " + entry.getSubName());


        return row;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the
        // action bar if it is present.
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.main_logout);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.main_logout:

                // Clearing "Login" stops LoginActivity.onCreate from jumping straight back to the
                // home screen.
                Utilities.savePref(getApplicationContext(), "Login", null);
                Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
                return true;
            // The Up arrow simply finishes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
