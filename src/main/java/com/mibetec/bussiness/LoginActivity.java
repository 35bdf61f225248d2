/*
 * Agent login against the server chosen in DomainActivity. onCreate builds the service base URL
 * from the stored scheme and domain, and hands off at once to Company_Name_Activity when a saved
 * login record exists. It shows the logo and company name and fills in remembered credentials.
 * Submit runs doValidation and then loginAction, which posts an AgentLoginRequest on a worker
 * thread and handles the reply on the main thread through the Handler. On "Success" it saves the
 * login JSON, AgentId, Agenttype and, if requested, the credentials, then opens the home screen.
 */
package com.mibetec.bussiness;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.bussiness.models.Utilities;
import com.mibetec.bussiness.models.WebServices;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText email, password;
    private String Baseurl;
    private ProgressDialog dialog;
    private Handler handler = new Handler();
    SharedPreferences id, name, image, emails, phone, passwords;
    JSONObject responce;
    private CheckBox check_ref;
    private String dom;
    private ImageView imglogo;
    private TextView cmpname;
    private SharedPreferences userid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginbam);

        displayActionBar();

        Baseurl = (Utilities.loadPref(LoginActivity.this, "URLSecure", "") + "://m." + Utilities.loadPref(LoginActivity.this, "BaseUrl", "") + "/chitcareservices.svc");
        // finish() does not end onCreate, so the rest of the setup below still runs before the
        // activity closes.
        if (Utilities.loadPref(this, "Login", null) != null) {
            Intent homeIntent = new Intent(this, Company_Name_Activity.class);
            startActivity(homeIntent);
            finish();
        }
        dom = Utilities.loadPref(LoginActivity.this, "dom", "");
        Utilities.domclass = LoginActivity.this;
        imglogo = (ImageView) findViewById(R.id.imglogo);
        Picasso.with(LoginActivity.this).load(Utilities.loadPref(LoginActivity.this, "URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG").into(imglogo);
        cmpname = (TextView) findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(LoginActivity.this, "PERSONNAME", ""));
        // A non-empty remembered username is the only signal for pre-filling the form and ticking
        // the checkbox.
        String username = Utilities.loadPref(LoginActivity.this, Utilities.PREF_USERNAME, "");

        check_ref = (CheckBox) findViewById(R.id.remember_checkk);
        email = (EditText) findViewById(R.id.emailloginText);
        password = (EditText) findViewById(R.id.passwordloginText);
        // The checkbox is ticked before its listener is attached further down, so pre-filling does
        // not trigger the clearing logic.
        if (!TextUtils.isEmpty(username)) {
            check_ref.setChecked(true);
            email.setText(username);
            password.setText(Utilities.loadPref(LoginActivity.this, Utilities.PREF_PASSWORD, ""));
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("Authenticating...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        // get login form
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doValidation()) {
                            loginAction();
                        }
                    }
                });
        // Unticking clears the password field and both stored credentials at once. Ticking again
        // stores nothing until the next successful login.
        check_ref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!check_ref.isChecked()) {
                    password.setText("");
                    Utilities.savePref(getApplicationContext(), Utilities.PREF_PASSWORD, "");
                    Utilities.savePref(getApplicationContext(), Utilities.PREF_USERNAME, "");

                }
            }
        });
    }

    // Dismissed here, the dialog ignores the dismiss that a running request posts later.
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    protected void loginAction() {
        dialog.show();
        final JSONObject json = new JSONObject();
        final JSONObject logindata = new JSONObject();
        try {
            // The nested object is added before its fields are filled. It is the same instance, so
            // the UserName and UserPwd put below still end up inside AgentLoginRequest.
            json.put("AgentLoginRequest", logindata);
            logindata.put("UserName", email.getText());
            logindata.put("UserPwd", password.getText());

            Thread thread = new Thread() {
                public void run() {
                    // The network call runs off the UI thread; its result is passed back through
                    // handler.post because views and toasts must be touched on the main thread.
                    final String res = WebServices.postRequest(Baseurl + WebServices.LOGIN_URL, json, LoginActivity.this);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            {
                                try {
                                    if (res == null) {

                                        Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                        InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imn.hideSoftInputFromWindow(password.getWindowToken(), 0);

                                    }
                                    JSONObject jo = new JSONObject(res);
                                    // Success requires an AgentLoginResult object whose Result
                                    // equals exactly "Success"; any other reply shows "Login
                                    // failed".
                                    if (jo.has("AgentLoginResult") && jo.getJSONObject("AgentLoginResult").getString("Result").equals("Success")) {
                                        if (check_ref.isChecked()) {
                                            // Credentials are remembered only if the checkbox is
                                            // ticked at the moment the login succeeds.
                                            Utilities.savePref(getApplicationContext(), Utilities.PREF_PASSWORD, password.getText().toString());
                                            Utilities.savePref(getApplicationContext(), Utilities.PREF_USERNAME, email.getText().toString());

                                        }

                                        // The whole AgentLoginResult is stored as a string. Its
                                        // presence makes onCreate skip this form, and other
                                        // screens read AgntName from it.
                                        Utilities.savePref(getApplicationContext(), "Login", jo.getJSONObject("AgentLoginResult").toString());

                                        // getInt throws if AgentId or Agenttype is missing or not
                                        // numeric. Control then goes to the catch below, by which
                                        // point "Login" has already been saved.
                                        String id = String.valueOf(jo.getJSONObject("AgentLoginResult").getInt("AgentId"));
                                        String Agenttype = String.valueOf(jo.getJSONObject("AgentLoginResult").getInt("Agenttype"));
                                        // Outsttanding_info_Activity sends these two values back
                                        // as the AgentId and Type fields of its request.
                                        Utilities.savePref(getApplicationContext(), "AgentId", id);
                                        Utilities.savePref(getApplicationContext(), "Agenttype", Agenttype);

                                        Intent homeIntent = new Intent(LoginActivity.this, Company_Name_Activity.class);
                                        startActivity(homeIntent);

                                        // Finishing removes the login form from the back stack, so
                                        // Back on the home screen does not return to it.
                                        finish();

                                    } else {


                                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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

    // Private method to valid all the form fields.
    private boolean doValidation() {

        // Checks run in order and stop at the first failure. An empty email shows only the email
        // error. A password longer than 16 characters falls through to the last branch and is
        // rejected.
        if (email.getText().length() == 0) {
            email.setError("Please enter email");
            return false;

        } else if (password.getText().length() == 0) {
            password.setError("Please enter password");
            return false;

        } else if (password.getText().length() >= 0
                && password.getText().length() <= 16) {

        } else {
            password
                    .setError("Password should be between 3 - 16 characters");
            return false;
        }

        return true;

    }

    /**
     * Back starts the launcher home screen without finishing this activity.
     */
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


}
