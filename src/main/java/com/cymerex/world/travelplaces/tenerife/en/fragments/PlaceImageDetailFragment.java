/*
 * One page of an image pager: it keeps an image URL in its arguments and loads it into an
 * ImageView through the ImageFetcher the adapter supplies. The calls must come in order:
 * newInstance, then setImageFetcher, then view creation starts the load. Without a fetcher no load
 * happens. When the page is hosted as a child of a fragment that is a click listener, taps on the
 * image go to that parent.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageFetcher;
import com.cymerex.world.travelplaces.tenerife.en.images.ImageWorker;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import java.util.Locale;

public class PlaceImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private String mImageUrl;
    private ImageView mImageView;
    private ImageFetcher mImageFetcher;

    /**
     * The URL goes in the arguments bundle, so it is restored if the system recreates the
     * fragment. The fetcher is only a field and is not restored.
     */
    public static PlaceImageDetailFragment newInstance(String imageUrl) {
        final PlaceImageDetailFragment f = new PlaceImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.mImageFetcher=imageFetcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent(this.getClass().getName());
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.cell_image_detail_fragment, container, false);
        if (!Locale.getDefault().getLanguage().equals("en")) {
            FontsService.instance().applyFontsRecursive(v,
                    FontsService.Fonts.TRADITIONAL_ARABIC_REGULAR);
        }
        mImageView = (ImageView) v.findViewById(R.id.imageView);

        //Loads the image from mImageUrl into mImageView
        if (mImageFetcher != null && mImageView != null) {
            mImageFetcher.loadImage(mImageUrl, null, mImageView);
        }

        // Only a parent fragment that implements OnClickListener receives taps. Pages hosted
        // directly by an activity have no parent fragment and stay unclickable.
        if (View.OnClickListener.class.isInstance(getParentFragment())) {
            mImageView.setOnClickListener((View.OnClickListener)getParentFragment());
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Cancels any pending load for this view and drops its drawable, so the bitmap is not
            // held by a destroyed page.
            ImageWorker.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }
    }

}
