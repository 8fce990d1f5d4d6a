/*
 * Shows one page of the register pager. The page index picks a layout in onCreateView, then a
 * ViewAction builder in onViewCreated that binds that layout. Feature pages get an image. Form
 * pages get listeners that call back into the owning RegisterFragment for sign-up or provider
 * sign-in. The index is saved with the instance state, so a recreated page shows the same content.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.util.BundleUtils;
import com.qualatec.util.ImageHelper;
import com.qualatec.util.ViewAction;

/**
 * Simple page fragment for the register fragment that loads a layout and runs a view action to interact with it. 
 */
public final class RegisterPageFragment extends QualatecFragment {

	/**
	 * Index of the register page this fragment shows. It picks both the layout and the builder, so
	 * the two switches below must agree.
	 */
	private int pageIndex;
	/**
	 * Owning register fragment, whose event bus and register method the page's listeners use. It
	 * is null until onCreate looks it up when the page was recreated by the system.
	 */
	RegisterFragment fragment;

	/**
	 * Shows the given drawable in the page's feature image.
	 */
	static void setFeatureImage(View view, int drawable) {
		ImageHelper.showLoadingImage((ImageView) view.findViewById(R.id.register_fragment_page_feature_image), drawable);
	}

	/**
	 * Wires the sign up form and the sign on buttons of a page.
	 */
	static void bindSignUpForm(RegisterPageFragment pageFragment, View view) {
		EditText email = (EditText) view.findViewById(R.id.register_email);
		EditText password = (EditText) view.findViewById(R.id.register_password);
		// The sign-up button and Enter on the password field both submit the same two fields to
		// register.
		view.findViewById(R.id.register_button).setOnClickListener(new SignUpClickListener(pageFragment, email, password));
		password.setOnKeyListener(new SubmitKeyListener(pageFragment, email, password));
		// Each provider button only posts a SignInProviderEvent naming its provider. The register
		// fragment handles the rest.
		view.findViewById(R.id.register_fragment_google_sign_on).setOnClickListener(new GoogleSignInListener(pageFragment));
		view.findViewById(R.id.register_fragment_facebook_sign_on).setOnClickListener(new FacebookSignInListener(pageFragment));
		view.findViewById(R.id.register_fragment_twitter_sign_on).setOnClickListener(new TwitterSignInListener(pageFragment));
		view.findViewById(R.id.register_fragment_yahoo_sign_on).setOnClickListener(new YahooSignInListener(pageFragment));
	}

	/**
	 * Takes the owning register fragment directly, so onCreate does not need to look it up.
	 */
	public RegisterPageFragment(RegisterFragment registerFragment)
	{
		super();
		this.fragment = registerFragment;
	}

	/**
	 * For the system, which recreates a saved page with this constructor; onCreate then finds the
	 * register fragment by its tag.
	 */
	public RegisterPageFragment()
	{
		this(null);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A null bundle means a fresh page, so the index comes from the arguments and defaults to
		// 0 when absent. A restored page reads the value saved in onSaveInstanceState.
		if (bundle == null) {
			this.pageIndex = BundleUtils.getIntOrDefault(getArguments(), "pageIndex", 0);
		}
		else
			this.pageIndex = bundle.getInt("pageIndex");
		// The register fragment is found by the tag made from its class name. It must have been
		// added under that tag, or this stays null.
		if (this.fragment == null)
			this.fragment = (RegisterFragment) getFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{	
		int layout;
		// Pages 0 and 5 use the sign-up layout, and 1 to 4 use the feature layout. Any other index
		// is logged and falls back to the feature layout, so the page still inflates.
		switch (this.pageIndex)
		{
		case 0:
		case 5:
			layout = R.layout.register_signup_page;
			break;
		case 1:
			layout = R.layout.register_fragment_page;
			break;
		case 2:
			layout = R.layout.register_fragment_page;
			break;
		case 3:
			layout = R.layout.register_fragment_page;
			break;
		case 4:
			layout = R.layout.register_fragment_page;
			break;
		default:	
			Log.e("Qualatec-SimplePageFragment","getPageLayout() invalid page " + this.pageIndex);
			layout = R.layout.register_fragment_page;	
		}
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(layout, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle)
	{
		super.onViewCreated(view, bundle);	

		ViewAction builder;
		// Index 0 and 5 bind the form. Index 1 to 4 show the sync, enhance, organize and follow
		// images in that order. An invalid index is logged and the view is left as inflated.
		switch (this.pageIndex)
		{
		case 0:
			builder = new SignUpPageBuilder(this);
			break;
		case 1:
			builder = new SyncPageBuilder(this);
			break;
		case 2:
			builder = new EnhancePageBuilder(this);
			break;
		case 3:
			builder = new OrganizePageBuilder(this);
			break;
		case 4:
			builder = new FollowPageBuilder(this);
			break;
		case 5:
			builder = new FormPageBuilder(this);
			break;
		default:
			Log.e("Qualatec-SimplePageFragment","getPageBuilder() invalid page " + this.pageIndex);
			builder = null;
			break;
		}
		
		if (builder != null) {
			builder.accept(view);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Read back in onCreate when the fragment is recreated.
		bundle.putInt("pageIndex", this.pageIndex);
	}
}
