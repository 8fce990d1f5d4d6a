package com.qualatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualatec.R;
import com.qualatec.rpc.QualatecRpc2;

final class ForgotPasswordClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	ForgotPasswordClickListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onClick(View v) {
		// The path comes from a string resource and is made absolute through QualatecRpc2, so it
		// follows whatever server that class targets.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(QualatecRpc2.getAbsoluteUrl(loginFragment.getString(R.string.forgot_password_url_path))));
		loginFragment.startActivity(i);
	}
}
