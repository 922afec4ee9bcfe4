/*
 * Shows the about screen, setting its title and filling a label with the app's version name read
 * from the package manager.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import java.util.Locale;

@EFragment (R.layout.fragment_settings)
public class SettingsFragment extends SherlockFragment
{
	@ViewById(R.id.settings_version) protected TextView versionTextView;

	@AfterViews
	protected void initialize()
	{
		FlurryAgent.logEvent(getClass().getName());

		// For any non-English locale every view in the layout gets the Traditional Arabic font.
		if (Locale.getDefault().getLanguage().equals("en") == false)
			FontsService.instance().applyFontsRecursive(getView(), FontsService.Fonts.TRADITIONAL_ARABIC_REGULAR);

		getActivity().setTitle(R.string.settings_about_app);

		try
		{
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// The version name is inserted into the format of the settings_version string
			// resource.
			versionTextView.setText(String.format(getString(R.string.settings_version), pInfo.versionName));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails the trace is printed and the label keeps the text from
			// the layout.
			e.printStackTrace();
		}
	}
}
