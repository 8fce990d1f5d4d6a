/*
 * Shows the sign-in screen: a username and password form plus Facebook, Google, Twitter and Yahoo
 * sign-on buttons, each wired in setupDialog to its own listener that receives the fragment.
 * attemptLogin is the shared path for a password login; it checks the fields and the network
 * before starting the login task. The app's event bus is fetched in onCreate. A visit to the
 * screen is reported to Mixpanel each time the view is set up.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.util.widgets.AlertDialogs;
import com.squareup.otto.Bus;

public class LoginFragment extends QualatecFragment {
	EditText usernameField, passwordField;
	private String savedUsername;
  Bus eventBus;

  /**
   * Both fields must be non-empty, otherwise a message asks for them; with no network a message
   * says so and no login is started.
   */
  static void attemptLogin(LoginFragment fragment) {
    String username = fragment.usernameField.getText().toString();
    String password = fragment.passwordField.getText().toString();
    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
      if (!fragment.getApp().isNetworkConnected()) {
        AlertDialogs.showMessage((QualatecActivity) fragment.getActivity(),
            fragment.getString(R.string.error_logging_in_no_network));
      } else {
        ((QualatecActivity) fragment.getActivity())
            .showProgress(fragment.getString(R.string.logging_in), fragment.getString(R.string.logging_in_extended));
        // The progress display is shown first, then the task starts with the username at index 0
        // and the password at index 1, and the keyboard is hidden afterwards.
        new LoginTaskListener(fragment, (QualatecActivity) fragment.getActivity()).execute(new String[]{username, password});
        ((QualatecActivity) fragment.getActivity()).hideKeyboard(fragment.getView());
      }
    } else {
      AlertDialogs.showMessage((QualatecActivity) fragment.getActivity(),
          fragment.getString(R.string.error_login_need_user_pw));
    }
  }

  public static LoginFragment newInstance() {
    LoginFragment fragment = new LoginFragment();
    return fragment;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
    // app is inherited state and must already be set when onCreate runs, since the bus is read
    // from it here.
    eventBus = app.getBus();
  }
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View rootView = inflater.inflate(R.layout.login_fragment, container, false);
    setupDialog(rootView);
		return rootView;
	}

  @Override
  protected final void setupDialog(View rootView) {
    super.setupDialog(rootView);
    View loginFacebook = rootView.findViewById( R.id.login_fragment_facebook_sign_on );
    loginFacebook.setOnClickListener( new FacebookLoginClickListener(LoginFragment.this) );	
    
    View loginGoogle = rootView.findViewById( R.id.login_fragment_google_sign_on);
    loginGoogle.setOnClickListener( new GoogleLoginClickListener(LoginFragment.this));  
    
    View loginTwitter = rootView.findViewById( R.id.login_fragment_twitter_sign_on );
    loginTwitter.setOnClickListener( new TwitterLoginClickListener(LoginFragment.this) );

    View loginYahoo = rootView.findViewById( R.id.login_fragment_yahoo_sign_on );
    loginYahoo.setOnClickListener( new YahooLoginClickListener(LoginFragment.this) );
    
    usernameField = (EditText) rootView.findViewById( R.id.login_or_register_username );
    usernameField.setOnFocusChangeListener( new LoginFocusListener(LoginFragment.this) );
    // A non-null savedUsername is put back into the field; otherwise the field starts as the
    // layout defines it.
    if (savedUsername != null) {
      usernameField.setText(savedUsername);
    }
    passwordField = (EditText) rootView.findViewById(R.id.login_or_register_password);
    // Key events in the password field go to LoginKeyListener, and focus changes on the username
    // field to LoginFocusListener.
    passwordField.setOnKeyListener( new LoginKeyListener(LoginFragment.this) );  
    
    TextView loginButton = (TextView) rootView.findViewById(R.id.login_button);
    loginButton.setOnClickListener( new LoginClickListener(LoginFragment.this) );

    TextView forgotPassword = (TextView) rootView.findViewById(R.id.login_or_register_forgot_password);
    forgotPassword.setOnClickListener(new ForgotPasswordClickListener(LoginFragment.this));

    MixpanelHelper.trackVisitLogin((QualatecActivity) getActivity());
  }

}
