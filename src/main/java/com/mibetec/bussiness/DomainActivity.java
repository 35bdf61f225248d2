/*
 * First-run screen that picks the company server. The user types a domain name, picks a suffix
 * from a spinner and picks http or https. Continue saves "dom" and then posts to
 * CompanyPersonalDetails on a background thread. The result comes back through a main-thread
 * Handler. On a usable reply the code stores URLSecure, BaseUrl and PERSONNAME, sets HasLogged_In
 * and opens LoginActivity. Once HasLogged_In is set, later launches skip the form and go straight
 * to login.
 */
package com.mibetec.bussiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.mibetec.bussiness.models.Utilities;
import com.mibetec.bussiness.models.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainActivity extends AppCompatActivity {
    EditText domain;
    private Spinner domdrop;
    private RadioButton http,https;
    private String et_domain;
    private ProgressDialog domaindialog;
    private RadioGroup radioGroup;
    private String urlsecure;
    private ProgressDialog dialog;
    /**
     * The Handler is created while the activity is constructed on the main thread, so the
     * runnables the worker thread posts run on the UI thread, where toasts, dialogs and
     * startActivity belong.
     */
    private Handler handler = new Handler();
    Button continuee;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the no-title request
        // is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_domain);

        // The dialog is built before the HasLogged_In branch so that onDestroy can always dismiss
        // it, even when this activity finishes at once.
        domaindialog = new ProgressDialog(DomainActivity.this);
        domaindialog.setMessage("Authenticating...");
        domaindialog.setIndeterminate(true);
        domaindialog.setCancelable(true);

        // HasLogged_In is set only in getapi, after the server has answered with a company name.
        if (Utilities.getBooleanPref(this, "HasLogged_In", false)) {
            // domain already verified, go straight to login
            Intent homeIntent = new Intent(this,LoginActivity.class);
           startActivity(homeIntent);
    // Finishing here keeps Back on the login screen from returning to this form.
    finish();
        } else {
         domain_method();
        }
    }

    // Dismissed here, the dialog ignores the dismiss that a running request posts later.
    @Override
    protected void onDestroy() {
        domaindialog.dismiss();
        super.onDestroy();
    }

    private void domain_method() {
        domain=(EditText)findViewById(R.id.domain);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        http = (RadioButton) findViewById(R.id.http);
        https = (RadioButton) findViewById(R.id.https);
        // The scheme starts as http whatever radio button the layout checks first; it changes only
        // when the checked button changes.
        urlsecure="http";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any check change that leaves http unchecked selects https.
                if(http.isChecked())
                {

                    urlsecure="http";
                }

                else
                {
                    urlsecure="https";
                }

            }
        });

        continuee=(Button)findViewById(R.id.continuee);
        domdrop=(Spinner)findViewById(R.id.domdrop);
        // The spinner entries are appended verbatim to the typed name.
        List<String> list = new ArrayList<String>();
        list.add(".com");
        list.add(".net");
        list.add(".in");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        domdrop.setAdapter(dataAdapter);
        continuee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });
    }

    protected void loginAction() {

        // get data from the form fields

        et_domain = domain.getText().toString() + domdrop.getSelectedItem();
        // Only the typed part is checked for emptiness, because a suffix is always selected.
        if (domain.getText().toString().length() > 0) {
            // "dom" is saved before the lookup, so it stays stored even if the lookup fails.
            // BaseUrl is saved only on success; other screens build the logo URL from "dom" and
            // the service URLs from BaseUrl.
            Utilities.savePref(DomainActivity.this, "dom", et_domain);
            Utilities.domclass=DomainActivity.this;




            getapi();
        } else {
            Toast.makeText(DomainActivity.this, "Please provide domain name",
                    Toast.LENGTH_SHORT).show();
        }

    }

    protected void getapi() {
        domaindialog.show();
        final JSONObject json = new JSONObject();
        try {
            json.put("", "");

        Thread thread = new Thread(){
            public void run() {

                String response = WebServices.postRequest(urlsecure+"://m." + (et_domain)

                        + "/chitcareservices.svc/CompanyPersonalDetails", json, DomainActivity.this);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        domaindialog.dismiss();
                        // A null response is reported as a wrong domain, and nothing is saved.
                        if (response==null){
                            Toast.makeText(getApplicationContext(),"Enter Domain Name Correctly", Toast.LENGTH_LONG).show();
                        }else {

                            try {


                                JSONObject jo = new JSONObject(response);
                                // The reply must contain a CompanyPersonalDetailsResult object
                                // with a CompnayName key, spelled as the service sends it. If
                                // either is missing, an exception goes to the catch, which shows a
                                // toast and saves nothing.
                                String s = jo.getJSONObject("CompanyPersonalDetailsResult").get("CompnayName").toString();
                                Utilities.savePref(DomainActivity.this, "URLSecure", urlsecure);
                                Utilities.savePref(DomainActivity.this, "BaseUrl", et_domain);
                                Utilities.savePref(DomainActivity.this, "PERSONNAME",s );
                                Intent login = new Intent(DomainActivity.this, LoginActivity.class);
                                startActivity(login);
                                // The flag is written only after every other value has been saved.
                                // This activity is not finished here, so it stays under
                                // LoginActivity in the stack.
                                Utilities.savebooleanPref(DomainActivity.this, "HasLogged_In", true);


                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(DomainActivity.this, "Check your Domain Name/Internet Connection", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                });

            };

        };

        thread.start();

        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Back sends the user to the launcher home screen and leaves this activity as it is.
     */
    public void   onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
