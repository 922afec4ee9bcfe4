/*
 * Lists the places stored as recently viewed, read from local storage through RecentStorageHelper
 * rather than the web service. The list is filled once when the views are ready, pull-to-refresh
 * is off, and no further pages are loaded. A single menu item asks for confirmation, then empties
 * the stored history and redraws the list from storage.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.database.RecentStorageHelper;

@EFragment (R.layout.fragment_places)
public class RecentPlacesFragment extends BasePlacesFragment
{
	@AfterViews
	void initialize()
	{
		FlurryAgent.logEvent(getClass().getName());
		super.init();

		refreshRecentPlaces();
		// The whole history is already loaded, so there is nothing for a pull to fetch.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		getActivity().setTitle(R.string.recent_title);
	}

	private void refreshRecentPlaces()
	{
		// Clearing first keeps entries from appearing twice when the list is refreshed after the
		// history is cleared.
		places.clear();
		places.addAll(RecentStorageHelper.getRecentPlaces());
		placesAdapter.notifyDataSetChanged();
	}

	// Left empty because every recent place is loaded at once and there is no next page.
	@Override
	protected void onLoadingCellShown()
	{

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu (final Menu menu, MenuInflater inflater)
	{
		menu.clear();

		menu.add(Menu.NONE , 1, 1, R.string.menu_clear_recent).setIcon(R.drawable.clear_recent).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
				ad.setMessage(R.string.alert_delete_recent_message);
				ad.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						RecentStorageHelper.clearRecentPlaces();
						// Reloads from storage so the list shows the emptied history straight
						// away.
						refreshRecentPlaces();
					}
				});

				// Cancel only dismisses the dialog and leaves the history untouched.
				ad.setNegativeButton(R.string.alert_cancel, null);
				ad.show();

				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
}
