/*
 * Welcome screen that sends the user to login, registration or an OpenID provider. It closes once
 * any of those screens returns a non-cancelled result, and it passes that result code back to its
 * own caller. Login and register start their activities by intent action. The image button opens a
 * provider picker: a choice either starts the OPEN_ID activity with a provider name or, for
 * Facebook, first authorizes through the Facebook SDK. The picker dialog is kept in a field so
 * each provider path can cancel it afterwards.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.qualatec.R;
import com.qualatec.services.FacebookIntegrationService;
import com.qualatec.util.widgets.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginOrRegisterActivity extends QualatecActivity
{
    private static final String LOG_TAG = "LoginOrRegisterActivity";

    /**
     * These result codes are offset from RESULT_FIRST_USER so they stay clear of RESULT_OK and
     * RESULT_CANCELED.
     */
    public static int RESULT_LOGGED_IN = RESULT_FIRST_USER + 1;
    public static int RESULT_REGISTERED = RESULT_FIRST_USER + 2;

    /**
     * The provider picker built on the last tap of the other button; the Facebook callbacks and
     * processOpenIdSelect cancel it once a choice is handled.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_or_register);

        TextView description = (TextView) findViewById(R.id.qualatec_description);
        description.setText(Html.fromHtml(getString(R.string.qualatec_description)));
        ViewUtils.addLinkMovement(description);

        Button login = (Button) findViewById(R.id.login_button);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 is not checked later, because onActivityResult treats every
                // returning screen alike.
                startActivityForResult(new Intent("com.springpartners.qualatec.LOGIN"), 1);
            }
        });

        Button register = (Button) findViewById(R.id.register_button);
        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent("com.springpartners.qualatec.REGISTER"), 1);
            }
        });

        ImageButton otherBtn = (ImageButton) findViewById(R.id.register_other_button);
        otherBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginOrRegisterActivity.this);
                builder.setTitle(R.string.select_openid);
                final List<String> items = new ArrayList<>(4);
                items.add("Google");
                items.add("Facebook");
                items.add("Twitter");
                items.add("Yahoo");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        LoginOrRegisterActivity.this,
                        android.R.layout.simple_expandable_list_item_1,
                        items);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 1 is Facebook in the list built above. Any other choice is
                        // lowercased and sent as the provider name, e.g. "Google" becomes
                        // "google". Here dialog is the activity field, which is assigned below
                        // before the picker can be clicked.
                        if (i != 1) {
                            processOpenIdSelect(items.get(i).toLowerCase(), dialog);
                        } else {
                            selectFacebook();
                        }
                    }
                });
                dialog = builder.create();
                LoginOrRegisterActivity.this.show(dialog);
            }
        });
    }

    private void selectFacebook() {
        // Authorizes with the listed permissions. The listener has callbacks for completion, SDK
        // error, dialog error and cancel, and each one cancels the picker.
        final Facebook fb = new Facebook();
        fb.authorize(this, "YOUR_FACEBOOK_APP_ID", FacebookIntegrationService.PERMISSIONS, new Facebook.DialogListener()
        {
            public void onComplete(Bundle values) {
                // Fetches the "me" profile off the main thread, then starts the OPEN_ID activity
                // with the Facebook id, first and last name and access token. A missing JSON field
                // or a failed request lands in the catch, which posts the toast to the UI thread
                // because doInBackground does not run on it.
                new AsyncTask<Void,Void,String>() {
                    protected String doInBackground(Void... voids) {
                        try {
                            JSONObject json = new JSONObject(fb.request("me"));

                            Intent intent = new Intent("com.springpartners.qualatec.OPEN_ID");
                            intent.putExtra("provider", "facebook");
                            intent.putExtra("id", (String)json.get("id"));
                            intent.putExtra("firstName", (String)json.get("first_name"));
                            intent.putExtra("lastName", (String)json.get("last_name"));
                            intent.putExtra("token", fb.getAccessToken());

                            startActivityForResult(intent, 16);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Facebook error", e);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(LoginOrRegisterActivity.this, "Oops! There was an error getting information from Facebook", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        return null;
                    }

                }.execute();

                // A second, separate background task logs out through a new Facebook instance; an
                // IOException there is only logged.
                new AsyncTask<Void,Void,String>() {
                    protected String doInBackground(Void... voids) {
                        try {
                            new Facebook().logout(LoginOrRegisterActivity.this);
                        } catch (IOException e) {
                            Log.e(LOG_TAG, "Error logging out of facebook", e);
                        }

                        return null;
                    }
                }.execute();

                dialog.cancel();
            }

            public void onFacebookError(FacebookError e) {
                Log.e(LOG_TAG, "Facebook error", e);
                Toast.makeText(LoginOrRegisterActivity.this, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }

            public void onError(DialogError e) {
                Log.e(LOG_TAG, "Facebook error", e);
                Toast.makeText(LoginOrRegisterActivity.this, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }

            public void onCancel() {
                dialog.cancel();
            }

        });
    }

    /**
     * Starts the OPEN_ID activity with only the provider name, under request code 16 like the
     * Facebook path, then closes the picker passed in.
     */
    private void processOpenIdSelect(String service, Dialog dialog) {
        Intent intent = new Intent("com.springpartners.qualatec.OPEN_ID");
        intent.putExtra("provider", service);

        startActivityForResult(intent, 16);

        dialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open for another try. Any other code is copied to
        // this activity's result and the screen closes. The returned data intent is not forwarded.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }
}
