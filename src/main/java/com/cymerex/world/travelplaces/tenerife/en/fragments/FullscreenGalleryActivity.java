/*
 * Shows a place's images full screen in a swipeable pager with a circle indicator, starting at the
 * image index passed in. After the layout's views are injected, initialize builds one ImageFetcher
 * sized to the device screen with a memory and disk cache. The pager adapter hands that one shared
 * fetcher to every page fragment it creates. A Flurry session is opened in onStart and closed in
 * onStop.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageCache;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageFetcher;
import com.viewpagerindicator.CirclePageIndicator;

@EActivity(R.layout.activity_fullscreen_gallery)
@NoTitle
public class FullscreenGalleryActivity extends SherlockFragmentActivity {
    /**
     * Same cache directory name the detail screen uses, so both fetchers work on one on-disk image
     * cache.
     */
    private static final String IMAGE_CACHE_DIR = "images";

    public final static String EXTRA_IMAGE = "extra_image";

    @ViewById(R.id.place_gallery_viewpager_indicator)
    protected CirclePageIndicator pageIndicator;

    @ViewById(R.id.place_gallery_viewpager)
    protected ViewPager galleryViewPager;
    private ImagePagerAdapter mAdapter;
    private ImageFetcher mImageFetcher;

    /**
     * Index of the image to open on. PlaceDetailFragment passes it under the key imageNumber,
     * matching this field's name, together with place.
     */
    @Extra
    protected int imageNumber;
    @Extra
    protected Place place;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        /*
         * START Flurry analytics
         */
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.logEvent(this.getClass().getName());
        /*
		 * END Flurry analytics
		 */
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @AfterViews
    protected void initialize() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(this, 0.25f);

        mImageFetcher = new ImageFetcher(this, TravelPlacesApplication.getDeviceWidth(), TravelPlacesApplication.getDeviceHeight());
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), place.getImages().size());
        galleryViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, so neighbouring full-size images
        // are already loaded when the user swipes to them.
        galleryViewPager.setOffscreenPageLimit(2);

        pageIndicator.setViewPager(galleryViewPager);
        // Set through the indicator after it is bound to the pager, so the pager jumps to that
        // page. An index past the last image is clamped by ViewPager.
        pageIndicator.setCurrentItem(imageNumber);
        pageIndicator.setSnap(true);
    }

    /**
     * The page count is fixed at construction from the size of the place's image list, and each
     * page gets the full-size URL for its position. Pages are added through the activity's
     * fragment manager, so they have no parent fragment and tapping them opens nothing.
     */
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
            PlaceImageDetailFragment fr= PlaceImageDetailFragment.newInstance(place.getImages().get(position).getFullUrl());
            fr.setImageFetcher(mImageFetcher);
            return fr;
        }
    }
}
