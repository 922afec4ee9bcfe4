/*
 * Shows places as markers on a Google map, using the same category and search filtering as the
 * list screen. Setup runs from onActivityCreated: if Google Play services are available it takes
 * the map, then either marks the single place passed as a fragment argument and zooms to it, or
 * requests all matching places. Each response replaces the place list and the marker-to-place
 * lookup and fits the camera to the markers. Tapping a marker's info window loads that place in
 * full and stacks a detail fragment over the activity content.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockMapFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.domain.Category;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.CategoryListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.PlaceListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.PlaceResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.network.ResponseReceiver;
import com.cymerex.world.travelplaces.tenerife.en.network.WebService;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment
public class PlacesOnMapFragment extends SherlockMapFragment implements GoogleMap.OnInfoWindowClickListener
{
	protected GoogleMap mapView;
	private String currentSearchString;
	/**
	 * Static, so every instance of this class shares the chosen category; the search string, by
	 * contrast, belongs to one instance.
	 */
	private static Category currentCategory;
	/**
	 * Set through the generated fragment builder; when present only this place is shown and no
	 * list request is made.
	 */
	@FragmentArg protected Place place;
	protected List<Place> places;
	/**
	 * Links each marker on the map to its place so info-window taps can find what was tapped;
	 * cleared and rebuilt with every refresh.
	 */
	private Map<Marker, Place> markerPlacesHashMap;

	protected void initialization()
	{
		FlurryAgent.logEvent(getClass().getName());

		// For any non-English locale the fragment's views get the Traditional Arabic font.
		if (Locale.getDefault().getLanguage().equals("en") == false)
			FontsService.instance().applyFontsRecursive(getView(), FontsService.Fonts.TRADITIONAL_ARABIC_REGULAR);

		if (currentSearchString == null)
			currentSearchString = "";

		int gsAvailableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		// When services are unavailable mapView stays null, which makes refreshPlaces return
		// without a request, and an error dialog is shown instead.
		if (gsAvailableCode == ConnectionResult.SUCCESS)
		{
			mapView = getMap();
			mapView.setOnInfoWindowClickListener(this);

			places = new ArrayList<Place>();
			markerPlacesHashMap = new HashMap<Marker, Place>();

			if (place != null)
			{
				showPlaceOnMap(place);
				// The camera first jumps to the place, then animates to zoom level 15 around it.
				mapView.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(place.getLatitude(), place.getLongitude())));
				mapView.animateCamera(CameraUpdateFactory.zoomTo(15));
			}
			else
				refreshPlaces();

			refreshCategoryTitle();
		}
		else
		{
			// Request code passed to the Play services error dialog, which reports its result to
			// the activity under that code.
			int requestCode = 1;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(gsAvailableCode, getActivity(), requestCode);
			dialog.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initialization();

		// Runs after initialization, so the menu is only offered once the map setup has been
		// attempted.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu (final Menu menu, MenuInflater inflater)
	{
		menu.clear();

		final SearchView searchView = new SearchView(((SherlockFragmentActivity) getActivity()).getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.menu_search));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				currentSearchString = query;
				applyFilter();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				if (newText.equals(""))
				{
					currentSearchString = newText;
					applyFilter();
					return true;
				}

				return false;
			}
		});

		searchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pre-fills the expanded search view with the current filter text.
				searchView.setQuery(currentSearchString, false);
			}
		});

		menu.add(Menu.NONE , 2, 2, R.string.menu_search).setIcon(R.drawable.abs__ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);


		menu.add(Menu.NONE , 1, 1, R.string.choose_category).setIcon(R.drawable.filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				WebService.getInstance().requestCategories(new ResponseReceiver<CategoryListResponseModel>()
				{
					@Override
					public void onSuccess(final CategoryListResponseModel response)
					{
						final List<Category> categories = response.getCategoryList();
						List<String> stringCategories = new ArrayList<String>();
						// Row 0 is "all categories", so server category k appears at row k+1.
						stringCategories.add(getString(R.string.all_categories));

						for (Category c: categories)
							stringCategories.add(c.getTitle());

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.choose_category);
						ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, (stringCategories.toArray(new String[stringCategories.size()]))) {
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = super.getView(position, convertView, parent);
								// For any non-English locale the rows use the Traditional Arabic
								// typeface.
								if (Locale.getDefault().getLanguage().equals("en") == false)
								{
									TextView textViewItem = (TextView) view.findViewById(android.R.id.text1);
									textViewItem.setTypeface(FontsService.instance().getTraditionalArabicFont());
								}
								return view;
							}
						};

						builder.setAdapter(adapter, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int item)
							{
								// Row 0 clears the category; row 3, for example, picks
								// categories.get(2).
								if (item == 0)
									setCurrentCategory(null);
								else
									setCurrentCategory(categories.get(item - 1));

								applyFilter();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
					}
				});

				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	private void showPlaceOnMap(Place place)
	{
		LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
		Marker marker = mapView.addMarker(new MarkerOptions().position(position).title(place.getTitle()));
		// Registers the marker so onInfoWindowClick can map it back to its place.
		markerPlacesHashMap.put(marker, place);
	}

	private void showPlacesOnMap()
	{
		// Removes every marker from the previous result before the new set is drawn.
		mapView.clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (Place p: places)
		{
			showPlaceOnMap(p);
			// Each marker's position widens the bounds; for points (1, 2) and (3, 4) the box runs
			// from (1, 2) to (3, 4).
			builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
		}

		// LatLngBounds.Builder.build needs at least one point, so with no places the camera stays
		// where it is; the 100 is padding in pixels around the markers.
		if (places.size() > 0)
			mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
	}

	private void setCurrentCategory(Category category)
	{
		currentCategory = category;
	}

	private void applyFilter()
	{
		refreshCategoryTitle();
		// Unlike the list screen there is no paging here; one request returns the whole filtered
		// set.
		refreshPlaces();
	}

	private void refreshCategoryTitle()
	{
		if (currentCategory == null)
			getActivity().setTitle(R.string.all_categories);
		else
			getActivity().setTitle(currentCategory.getTitle());
	}

	public void refreshPlaces()
	{
		// The map is null when Play services were unavailable during setup.
		if (mapView == null)
			return;

		ResponseReceiver<PlaceListResponseModel> receiver = new ResponseReceiver<PlaceListResponseModel>()
		{
			@Override
			public void onSuccess(PlaceListResponseModel response)
			{
				// Each response replaces the previous places and marker links rather than adding
				// to them.
				places.clear();
				markerPlacesHashMap.clear();

				// don't show places without valid coordinates on map
				for (Place p: response.getPlaces())
				{
					if (p.hasValidCoordinates())
						places.add(p);
				}

				showPlacesOnMap();
			}
		};

		// Category id 0 stands for no category; the search string is passed as typed.
		WebService.getInstance().requestMap(receiver, null, ((currentCategory != null) ? currentCategory.getId() : 0), currentSearchString, 1L);
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		Place place = markerPlacesHashMap.get(marker);

		// Only markers registered by showPlaceOnMap have an entry; any other marker is ignored.
		if (place != null)
		{
			ResponseReceiver<PlaceResponseModel> receiver = new ResponseReceiver<PlaceResponseModel>()
			{
				@Override
				public void onSuccess(PlaceResponseModel response)
				{
					// The detail fragment is built with ableToBeShownOnMap(false) and added over
					// android.R.id.content with a back-stack entry, so Back returns to this map.
					PlaceDetailFragment placeDetailFragment = PlaceDetailFragment_.builder().place(response.getPlace()).ableToBeShownOnMap(false).build();
					getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, placeDetailFragment).addToBackStack(null).commit();
				}
			};

			// The full place is loaded by id before the detail screen opens, using the id from the
			// entry held for the marker.
			WebService.getInstance().requestPlace(receiver, place.getId());
		}
	}
}
