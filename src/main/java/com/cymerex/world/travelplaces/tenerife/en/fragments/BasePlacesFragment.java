package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageCache;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of places: one cell per place, and a loading cell at the end while pages are left. The
 * places and the adapter live as long as the fragment, so they survive its view being detached.
 * A tap on a place opens its detail over the activity's content.
 */
public abstract class BasePlacesFragment extends SherlockFragment
{
	/** First visible row of the list when its view went away, to be restored after a refresh. */
	protected static int sListViewPosition;

	protected PullToRefreshListView listView;
	protected final List<Place> places = new ArrayList<Place>();
	protected PlacesAdapter placesAdapter;
	private ImageFetcher imageFetcher;

	protected void init()
	{
		if (placesAdapter == null)
		{
			int imageWidth = TravelPlacesApplication.getDeviceWidth() / 3;
			imageFetcher = new ImageFetcher(getActivity(), imageWidth, imageWidth * 2 / 3);
			imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), new ImageCache.ImageCacheParams(getActivity(), PlaceDetailFragment.IMAGE_CACHE_DIR));
			placesAdapter = new PlacesAdapter();
		}

		listView = (PullToRefreshListView) getView().findViewById(R.id.places_list);
		listView.setAdapter(placesAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The pull-to-refresh list puts a header row before the adapter's rows.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Place)
				{
					PlaceDetailFragment placeDetailFragment = PlaceDetailFragment_.builder().place((Place) item).ableToBeShownOnMap(true).build();
					getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, placeDetailFragment).addToBackStack(null).commit();
				}
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		sListViewPosition = listView.getRefreshableView().getFirstVisiblePosition();
		super.onDestroyView();
	}

	protected abstract void onLoadingCellShown();

	public class PlacesAdapter extends BaseAdapter
	{
		public boolean arePlacesRefreshing;
		private boolean arePagesLeft;

		/** Shows or hides the loading cell; the list hears of it at once, as its count changes. */
		public void setArePagesLeft(boolean arePagesLeft)
		{
			this.arePagesLeft = arePagesLeft;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return places.size() + (arePagesLeft ? 1 : 0);
		}

		@Override
		public Object getItem(int position)
		{
			return position < places.size() ? places.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			return position < places.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (position >= places.size())
			{
				if (!arePlacesRefreshing)
				{
					arePlacesRefreshing = true;
					onLoadingCellShown();
				}
				return convertView != null ? convertView : getActivity().getLayoutInflater().inflate(R.layout.cell_loading, parent, false);
			}

			View view = convertView != null ? convertView : getActivity().getLayoutInflater().inflate(R.layout.cell_place, parent, false);
			Place place = places.get(position);
			((TextView) view.findViewById(R.id.cell_place_title)).setText(place.getTitle());
			imageFetcher.loadImage(place.getPictureUrl(), null, (ImageView) view.findViewById(R.id.cell_place_image));
			return view;
		}
	}
}
