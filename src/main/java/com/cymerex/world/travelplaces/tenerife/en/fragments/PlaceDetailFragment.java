/*
 * Shows one place: its upper-cased title, its HTML description in a WebView, a paged strip of
 * medium-size images, and controls for an external link, a map view and a transit route. Opening
 * the screen records the place in the recent list. Image pages are child fragments, so a tap on
 * one reaches this fragment's onClick, which opens FullscreenGalleryActivity at the current page.
 * The map is shown by adding PlaceOnMapFragment over the activity content on the back stack. The
 * route is handed to the Google Maps app, optionally after waiting up to five seconds for a
 * location fix through the LocationListener callbacks.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.database.RecentStorageHelper;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageCache;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageFetcher;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;
import com.cymerex.world.travelplaces.tenerife.en.services.ShareService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Locale;

@EFragment(R.layout.fragment_place)
public class PlaceDetailFragment extends SherlockFragment implements View.OnClickListener, LocationListener {
    public static final String IMAGE_CACHE_DIR = "images";

    public static final String EXTRA_IMAGE = "extra_image";
    /**
     * Milliseconds, five seconds here, that getCurrentLocation waits for a fix before
     * getLocationTimeOut runs.
     */
    private static final int REQUEST_LOCATION_TIMEOUT = 5*1000;

    /**
     * Set by whoever opens this fragment. When false, the show-on-map menu item is hidden.
     */
    @FragmentArg
    protected boolean ableToBeShownOnMap;

    @FragmentArg
    protected Place place;

    @ViewById(R.id.place_detail_textview_title)
    protected TextView titleTextView;
    @ViewById(R.id.place_detail_webview_description)
    protected WebView descriptionWebView;

    @ViewById(R.id.place_detail_viewpager_indicator)
    protected CirclePageIndicator pageIndicator;

    @ViewById(R.id.place_detail_viewpager)
    protected ViewPager galleryViewPager;

    @ViewById(R.id.place_detail_images_container)
    protected FrameLayout imageGallery;
    private ImagePagerAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private LocationManager locationManager;

    @ViewById(R.id.btnBooking)
    protected Button btnBooking;
    @ViewById(R.id.btnMap)
    protected Button btnMap;

    @ViewById(R.id.tvBooking)
    protected TextView tvBooking;

    @ViewById(R.id.place_detail_main_container)
    LinearLayout mainContainerLayout;

    /**
     * Last fix known to this fragment, filled by getCurrentLocation or onLocationChanged.
     */
    private Location currentLocation;
    /**
     * Set to true when getCurrentLocation finds no fix, and cleared by the timeout runnable.
     */
    private boolean isWaitingForLocation;
    private Handler handler = new Handler();

    /**
     * Posted on the main-thread handler with the REQUEST_LOCATION_TIMEOUT delay. It stops the wait
     * and tells the user no location arrived. onLocationChanged removes it if a fix comes first.
     */
    private Runnable getLocationTimeOut = new Runnable() {
        @Override
        public void run() {
            isWaitingForLocation = false;
            Toast.makeText(getActivity(), R.string.toast_waiting_for_location_timeout, Toast.LENGTH_LONG).show();
        }
    };


    @SuppressLint("DefaultLocale")
    @AfterViews
    void initialization() {
        FlurryAgent.logEvent(this.getClass().getName());
        // For any non-English default locale, FontsService applies the Arabic font across the
        // whole view tree. With English, the default fonts stay and only the title gets Open Sans
        // Light below.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            FontsService.instance().applyFontsRecursive(getView(), FontsService.Fonts.TRADITIONAL_ARABIC_REGULAR);
        }
        RecentStorageHelper.addPlaceToRecent(place);

        FontsService fontsService = FontsService.instance();
        if (Locale.getDefault().getLanguage().equals("en")) {
            titleTextView.setTypeface(fontsService.getOpenSansLightFont());
        }
        // Upper-casing uses the default locale, which is what the DefaultLocale lint suppression
        // covers.
        titleTextView.setText(place.getTitle().toUpperCase());

        descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The charset is given in the MIME type and the encoding argument is null, so the content
        // is read as plain UTF-8 HTML and not decoded as base64.
        descriptionWebView.loadData(place.getContent(), "text/html; charset=UTF-8", null);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);

        int imageWidth = TravelPlacesApplication.getDeviceWidth();
        // Gallery height is three eighths of the screen width, with integer division done first. A
        // 720 px wide screen gives 720 / 8 = 90, times 3 = 270 px. A 100 px width gives 12 * 3 =
        // 36, not 37.5.
        int imageHeight = (TravelPlacesApplication.getDeviceWidth() / 8) * 3;

        mImageFetcher = new ImageFetcher(getActivity(), imageWidth, imageHeight);
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);

        // With no images, the whole gallery frame is hidden.
        if (place.getImages() == null || place.getImages().size() == 0) {
            imageGallery.setVisibility(View.GONE);
        }
        // Pages go through the child fragment manager, which makes this fragment their parent.
        // PlaceImageDetailFragment relies on that to route image taps to onClick.
        mAdapter = new ImagePagerAdapter(getChildFragmentManager(), place.getImages() == null ? 0 : place.getImages().size());
        galleryViewPager.setAdapter(mAdapter);
        galleryViewPager.setOffscreenPageLimit(2);
        // The pager height is forced to the same imageHeight that was passed to the fetcher.
        galleryViewPager.getLayoutParams().height = imageHeight;
        pageIndicator.setViewPager(galleryViewPager);
        pageIndicator.setSnap(true);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // setOnClickListener marks the view clickable even with a null listener, so touches on the
        // container are consumed there instead of reaching views underneath.
        mainContainerLayout.setOnClickListener(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The booking button and its label appear only when the Wikipedia URL is longer than five
        // characters. Tapping the button opens that URL in a browser.
        if (place.getWikipediaUrl().length()>5) {
            btnBooking.setVisibility(View.VISIBLE);
            tvBooking.setVisibility(View.VISIBLE);
        }
        else {
            btnBooking.setVisibility(View.GONE);
            tvBooking.setVisibility(View.GONE);
        }

        btnBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(place.getWikipediaUrl()));
                startActivity(browserIntent);
            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map needs Google Play services. Otherwise the library's error dialog for the
                // returned status code is shown, with request code 1.
                int gsAvailableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                if (gsAvailableCode == ConnectionResult.SUCCESS) {
                    PlaceOnMapFragment placeOnMapFragment = PlaceOnMapFragment_.builder().place(place).build();
                    // Added on top of android.R.id.content and put on the back stack, so Back
                    // removes the map and returns here.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, placeOnMapFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    GooglePlayServicesUtil.getErrorDialog(gsAvailableCode, getActivity(), 1).show();
                }
            }
        });

        // Turns on onCreateOptionsMenu for this fragment once the activity exists.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the activity or by other fragments, so only this fragment's share
        // and map items show.
        menu.clear();
        inflater.inflate(R.menu.share_action_provider, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();

        // The share provider keeps its history of chosen targets in this file and uses it to order
        // the target list.
        shareActionProvider.setShareHistoryFileName("share_history.xml");

        shareActionProvider.setShareIntent(ShareService.getInstance(getActivity()).getDefaultShareIntent(place));
        shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                // The chosen target is matched by a substring of its activity class name. The
                // three matched apps get a network-specific intent from ShareService, and the
                // method returns true. Any other target returns false, leaving the default share
                // intent set above.
                String className = intent.getComponent().getClassName();
                if (className.contains("facebook")) {
                    getActivity().startActivity(ShareService.getInstance(getActivity()).getShareIntent(place, ShareService.ShareTarget.FACEBOOK));
                } else if (className.contains("twitter")) {
                    getActivity().startActivity(ShareService.getInstance(getActivity()).getShareIntent(place, ShareService.ShareTarget.TWITTER));
                } else if (className.contains("vkontakte")) {
                    getActivity().startActivity(ShareService.getInstance(getActivity()).getShareIntent(place, ShareService.ShareTarget.VKONTAKTE));
                } else {
                    return false;
                }
                return true;
            }
        });
        MenuItem showOnMapItem = menu.findItem(R.id.menu_item_location_action_bar);
        showOnMapItem.setVisible(ableToBeShownOnMap);

        MenuItem showRouteOnMapItem=menu.findItem(R.id.menu_item_show_path_action_bar);
        // Without valid coordinates both map items are hidden, whatever ableToBeShownOnMap says.
        if (!place.hasValidCoordinates()) {
            showOnMapItem.setVisible(false);
            showRouteOnMapItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns the superclass result, even for the items handled here.
        switch (item.getItemId()) {
            case R.id.menu_item_show_path_action_bar:
                showRouteToPlaceOnMap();
                break;

            case R.id.menu_item_location_action_bar:
                int gsAvailableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                if (gsAvailableCode == ConnectionResult.SUCCESS) {
                    PlaceOnMapFragment placeOnMapFragment = PlaceOnMapFragment_.builder().place(place).build();
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, placeOnMapFragment)
                            .addToBackStack(null)
                            .commit();
                    break;
                } else {
                    GooglePlayServicesUtil.getErrorDialog(gsAvailableCode, getActivity(), 1).show();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRouteToPlaceOnMap() {
        // Stops listening for fixes first, whether or not any updates were requested.
        locationManager.removeUpdates(this);

        // Only the place's latitude and longitude go into the URL, as the destination.
        // currentLocation is not sent.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?sensor=true&mode=transit&f=d&dirflg=r&daddr=" + place.getLatitude() + "," + place.getLongitude()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Picks the most recent last-known fix across enabled providers. The first non-null fix seeds
     * newestLocation, and later ones replace it only when their getTime is larger: a fix at time
     * 100 followed by one at time 200 keeps the second. Updates, with zero time and distance
     * thresholds, are requested from every enabled provider. With a fix the route opens
     * at once; otherwise the user is told to wait and the timeout is scheduled.
     */
    void getCurrentLocation(){
        List<String> providers = locationManager.getProviders(true);
        int i = 0;
        Location newestLocation = null;
        if (providers != null) {
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    if (i==0) {
                        currentLocation = location;
                        newestLocation = location;
                    } else if (location.getTime()>newestLocation.getTime()) {
                        currentLocation = location;
                        newestLocation = location;
                    }
                    i++;
                }
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        }
        if (currentLocation == null) {
            isWaitingForLocation=true;
            Toast.makeText(getActivity(), R.string.toast_waiting_for_location, Toast.LENGTH_LONG).show();
            handler.postDelayed(getLocationTimeOut, REQUEST_LOCATION_TIMEOUT);
        } else {
            showRouteToPlaceOnMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Uses the medium-size URL, while the full-screen gallery loads the full URL.
            PlaceImageDetailFragment fr= PlaceImageDetailFragment.newInstance(place.getImages().get(position).getMiddleUrl());
            fr.setImageFetcher(mImageFetcher);
            return fr;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache that initialization attached to the fetcher.
        mImageFetcher.closeCache();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), FullscreenGalleryActivity_.class);
        // These extra keys match the gallery activity's place and imageNumber fields, so it opens
        // on the image currently shown here.
        intent.putExtra("place", place);
        intent.putExtra("imageNumber", galleryViewPager.getCurrentItem());
        startActivity(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is stored. The route opens only while getCurrentLocation is waiting, and the
        // pending timeout is then cancelled.
        currentLocation = location;
        if (isWaitingForLocation) {
            showRouteToPlaceOnMap();
            handler.removeCallbacks(getLocationTimeOut);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
