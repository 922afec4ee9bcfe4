/*
 * Shows a paged list of places fetched from the web service, filtered by an optional category and
 * a search string. The inherited list, adapter and refresh view are filled here, and the filter
 * and page counter sit in static fields, so every instance of this class shares them and they
 * outlive a single fragment. The search and category menu items change the filter, then
 * applyFilter retitles the activity and reloads from page 1. Each successful response runs on the
 * UI thread, replaces or extends the list, and advances currentLoadingPage, which
 * onLoadingCellShown uses to fetch the next page.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.Category;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.CategoryListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.PlaceListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.network.ResponseReceiver;
import com.cymerex.world.travelplaces.tenerife.en.network.WebService;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@EFragment (R.layout.fragment_places)

public class PlacesFragment extends BasePlacesFragment
{
	// Null means "all categories"; refreshPlaces then sends category id 0 and refreshCategoryTitle
	// shows the all-categories title.
	private static Category currentCategory;
	private static String currentSearchString;
	// Next page to request; reset to 1 by reloadPlaces and incremented after each successful
	// response, so after page 1 arrives it holds 2.
	private static int currentLoadingPage;

	@AfterViews
	void initialize()
	{
		// Logs the concrete class name as an analytics event each time the views are set up.
		FlurryAgent.logEvent(getClass().getName());
		super.init();

		// The static field starts as null on first use; an empty string is what the request and
		// the search view expect.
		if (currentSearchString == null)
			currentSearchString = "";

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				reloadPlaces();
			}
		});

		// An empty list triggers the first load; otherwise the data already held is redrawn
		// without a new request.
		if (places.size() == 0)
			reloadPlaces();
		else
			placesAdapter.notifyDataSetChanged();

		refreshCategoryTitle();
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
				// Only clearing the text triggers a reload, so typing does not send a request per
				// keystroke; returning false for other text leaves the change to the search view's
				// default handling.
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
				// Pre-fills the expanded search view with the active filter so the user sees and
				// can edit it.
				searchView.setQuery(currentSearchString, false);
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				currentSearchString = "";
				applyFilter();
				return true;
			}
		});

		// Item ids and order values 2 and 1 place the category item before the search item in the
		// action bar.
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
						// Row 0 is the "all categories" entry, so server category k sits at row
						// k+1.
						stringCategories.add(TravelPlacesApplication.getResourceString(R.string.all_categories));

						for (Category c: categories)
							stringCategories.add(c.getTitle());

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.choose_category);
						ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, (stringCategories.toArray(new String[stringCategories.size()]))) {
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = super.getView(position, convertView, parent);
								// For any non-English locale the dialog rows use the Traditional
								// Arabic typeface.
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
								// Row 0 clears the filter; row 2, for example, selects
								// categories.get(1) because of the extra first row.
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

	private void setCurrentCategory(Category category)
	{
		currentCategory = category;
	}

	private void applyFilter()
	{
		refreshCategoryTitle();
		// Passing true shows the loading indicator even when the list already has entries, since
		// its contents are about to be replaced.
		reloadPlaces(true);
	}

	private void refreshCategoryTitle()
	{
		if (currentCategory == null)
			getActivity().setTitle(R.string.all_categories);
		else
			getActivity().setTitle(currentCategory.getTitle());
	}

	public void reloadPlaces()
	{
		currentLoadingPage = 1;
		refreshPlaces();
	}

	public void reloadPlaces(boolean shouldShowLoadingIndicator)
	{
		currentLoadingPage = 1;
		refreshPlaces(shouldShowLoadingIndicator);
	}

	public void refreshPlaces()
	{
		// The indicator is shown only when there is nothing on screen yet; paging and
		// pull-to-refresh keep existing rows visible.
		refreshPlaces((places.size() == 0));
	}

	public void refreshPlaces(boolean shouldShowLoadingIndicator)
	{
		final ResponseReceiver<PlaceListResponseModel> receiver = new ResponseReceiver<PlaceListResponseModel>()
		{
			@Override
			public void onSuccess(final PlaceListResponseModel response)
			{
				// The fragment may be detached by the time the response arrives; then no view is
				// touched.
				if (getActivity() != null)
				{
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Page 1 replaces the list, later pages are appended, so a reload
                            // after a filter change drops the old results.
                            if (response.getPage() == 1)
                                places.clear();

					places.addAll(response.getPlaces());

                    // Posting the adapter notification puts it in the main queue ahead of the
                    // selection restore posted below, so the list has its new rows before
                    // setSelection runs.
                    Handler h = new Handler();
                    h.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                                placesAdapter.notifyDataSetChanged();
                        }
                    });
					
					// restore the saved list position once the refresh has completed
					if (sListViewPosition != 0 && placesAdapter.arePlacesRefreshing == false)
					{
						listView.post(new Runnable()
						{
							@Override
							public void run()
							{
								listView.getRefreshableView().setSelection(sListViewPosition);
								// Reset so later refreshes do not jump back to the saved position.
								sListViewPosition = 0;
							}
						});
					}

					// Ends the pull-to-refresh animation whether the refresh came from a pull or
					// from code.
					listView.onRefreshComplete();

                            // For example page 2 of 3 leaves pages, so the adapter keeps its
                            // loading cell; page 3 of 3 gives 3 >= 3 and removes it.
                            boolean isLastPage = (response.getPage() >= response.getTotalPages());
                            placesAdapter.setArePagesLeft(!isLastPage);

                            currentLoadingPage++;
                            placesAdapter.arePlacesRefreshing = false;

                            // An empty result hides the list and shows the "no places" view
                            // instead.
                            if (places.size() == 0)
                            {
                                getActivity().findViewById(R.id.places_lack).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.places_list).setVisibility(View.GONE);
                            }
                            else
                            {
                                getActivity().findViewById(R.id.places_lack).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.places_list).setVisibility(View.VISIBLE);
                            }

                        }
                    });
				}
			}
		};

		// The category id is 0 when no category is selected; the current page and search string
		// come from the shared static state.
		WebService.getInstance().requestPlaces(receiver, null, currentLoadingPage, 0, ((currentCategory != null) ? currentCategory.getId() : 0), currentSearchString, shouldShowLoadingIndicator);
	}

	@Override
	protected void onLoadingCellShown()
	{
		// Reached when the adapter shows its loading cell; requests currentLoadingPage, which the
		// last response already advanced.
		refreshPlaces();
	}


}
