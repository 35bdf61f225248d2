/*
 * Home screen shown after a successful login. It shows the company logo, built from the stored
 * scheme and domain, the stored company name, and a greeting that uses the agent name taken from
 * the saved login JSON. Three tiles each open a report screen, but only when the network check
 * passes. The logout menu item clears the saved login and returns to LoginActivity. Back sends the
 * user to the launcher home screen instead of closing this screen.
 */
package com.mibetec.bussiness;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.bussiness.models.Utilities;
import com.mibetec.bussiness.models.WebServices;

import org.json.JSONObject;

public class Company_Name_Activity extends BaseActivity {


	/**
	 * The three tiles are wired in onCreate with the same pattern: check the network, then start
	 * one report activity.
	 */
	LinearLayout Btn_Busi_Performence,Btn_Collection_Info,Btn_Out_Standing;
	private TextView cmpname;
	private ImageView imglogo;
	private String dom;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_name);

		displayActionBar();
		setupHeader();
		// "dom" is the typed domain name plus the chosen suffix, which DomainActivity saves before
		// it verifies the domain, for example "example.com".
		dom=Utilities.loadPref(Company_Name_Activity.this, "dom", "");
		Utilities.domclass=Company_Name_Activity.this;
		imglogo=(ImageView)findViewById(R.id.imglogo);
		Picasso.with(Company_Name_Activity.this).load(Utilities.loadPref(Company_Name_Activity.this, "URLSecure", "")+"://m."+dom+"/CMPLogo/CompanyLogo.PNG").into(imglogo);
		cmpname = (TextView)findViewById(R.id.cmpname);
		// PERSONNAME holds the company name that DomainActivity stored from the
		// CompanyPersonalDetails response.
		cmpname.setText(Utilities.loadPref(Company_Name_Activity.this, "PERSONNAME", ""));

		try {
			// "Login" holds the AgentLoginResult JSON saved by LoginActivity. If it is absent, the
			// empty default makes the JSONObject constructor throw, the catch below runs, and the
			// greeting is left as the layout has it.
			JSONObject jo = new JSONObject(Utilities.loadPref(this, "Login", ""));
			// Html.fromHtml renders the two font tags, so "Welcome" appears in black and the agent
			// name in the second colour.
			String name="<font color=#000>Welcome </font>"+"<font color=#574ec5>"+jo.getString("AgntName")+"</font>";
			TextView agent_name=(TextView)findViewById(R.id.Busi_agent_name);
			agent_name.setText(Html.fromHtml(name));

		} catch (Exception e) {
			e.printStackTrace();
		}

		Btn_Busi_Performence = (LinearLayout)findViewById(R.id.btn_busi_performence);
		Btn_Busi_Performence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// This only checks connectivity; the target activity makes its own requests
					// once it starts.
					if (!WebServices.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
					} else {


						Intent newActivity = new Intent(getApplicationContext(), Busi_perfo_infor_Activity.class);
						startActivity(newActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Btn_Collection_Info = (LinearLayout)findViewById(R.id.btn_Collection_info);
		Btn_Collection_Info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (!WebServices.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
					} else {


						Intent newActivity = new Intent(getApplicationContext(), Collection_info_Activity.class);
						startActivity(newActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Btn_Out_Standing = (LinearLayout)findViewById(R.id.btn_out_standing);
		Btn_Out_Standing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (!WebServices.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
					} else {


						Intent newActivity = new Intent(getApplicationContext(), Outsttanding_info_Activity.class);
						startActivity(newActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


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
			case R.id.main_logout:{
				// LoginActivity.onCreate jumps straight to this screen while the "Login" key loads
				// as non-null, so the key must be cleared here or the login form would be skipped
				// again.
				Utilities.savePref(getApplicationContext(), "Login", null);
				Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_LONG).show();
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				// CLEAR_TOP makes an existing LoginActivity in the task come to the front with the
				// activities above it finished, instead of stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("EXIT", true);
				startActivity(i);
				finish();
				return true;
			}
			// The Up arrow simply finishes this screen.
			case android.R.id.home: {
				finish();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Back starts the launcher home in a new task and does not finish this activity, so reopening
	 * the app comes back here rather than to the login form.
	 */
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}


}
