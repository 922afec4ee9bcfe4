/*
 * Opens place details from the first page of places and checks what they show and where they lead:
 * title, description, images and booking views, the recent list, the fullscreen gallery, the map,
 * the route request and the share intents. Details are added over the activity's content with a
 * back-stack entry, so back() removes one and returns to the list. topFragment reads whichever
 * fragment now sits on top there. Place data comes from the guide service, except where a test
 * builds a Place from JSON with Gson to leave fields out.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymerex.world.travelplaces.tenerife.en.database.RecentStorageHelper;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.fragments.FullscreenGalleryActivity_;
import com.cymerex.world.travelplaces.tenerife.en.fragments.PlaceDetailFragment_;
import com.cymerex.world.travelplaces.tenerife.en.fragments.PlaceOnMapFragment;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;
import com.cymerex.world.travelplaces.tenerife.en.services.ShareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest extends GuideTestSupport {
    private Activity activity;
    private ListView list;

    /**
     * Every test starts with the first five places listed.
     */
    @Before
    public void setUp() throws Exception {
        activity = launchWithFirstPage();
        list = placesList(activity);
    }

    /**
     * Pops the detail's back-stack entry; idling the main looper lets the fragment transaction run
     * before the next step.
     */
    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailShowsPlaceAndRecordsItAsRecent() {
        clickPlace(list, "Teide National Park");
        TextView title = activity.findViewById(R.id.place_detail_textview_title);
        // The detail shows the title upper-cased, as "TEIDE NATIONAL PARK" for "Teide National
        // Park".
        assertEquals("TEIDE NATIONAL PARK", title.getText().toString());
        assertSame(FontsService.instance().getOpenSansLightFont(), title.getTypeface());
        WebView description = activity.findViewById(R.id.place_detail_webview_description);
        // The description is HTML loaded as data into the web view, so the shadow's last loaded
        // data is searched for a phrase of the content.
        assertTrue(shadowOf(description).getLastLoadData().data.contains("Spain's highest peak"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.place_detail_viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBooking).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBooking).getVisibility());
        // Opening a detail records the place at the head of the recent places.
        assertEquals("Teide National Park", RecentStorageHelper.getRecentPlaces().get(0).getTitle());

        back();
        clickPlace(list, "Playa del Duque"); // no images, empty Wikipedia URL
        assertEquals(View.GONE, activity.findViewById(R.id.place_detail_images_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBooking).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBooking).getVisibility());
    }

    @Test
    public void placeWithoutImagesOrPictureOpensAndIsListedAsRecent() {
        // Gson leaves absent fields at their defaults: images and pictureUrl null, latitude and
        // longitude 0, so hasValidCoordinates is false. The detail is added directly, without the
        // map flag that the list sets.
        Place place = new Gson().fromJson("{\"id\":5,\"title\":\"Playa del Duque\",\"content\":\"<p>Beach</p>\",\"wikipediaUrl\":\"\"}", Place.class);
        ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlaceDetailFragment_.builder().place(place).build()).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        assertEquals("PLAYA DEL DUQUE", ((TextView) activity.findViewById(R.id.place_detail_textview_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.place_detail_images_container).getVisibility());

        // Tab index 2 lists recent places; it holds only this place, so recents hold nothing else
        // in this test.
        selectTab(activity, 2);
        assertEquals(Collections.singletonList("Playa del Duque"), titles(placesList(activity)));
    }

    @Test
    public void galleryTapOpensFullscreenGalleryAtThatImage() {
        clickPlace(list, "Teide National Park");
        ViewPager pager = activity.findViewById(R.id.place_detail_viewpager);
        // Moves to the second image and idles so the pager lays out its pages before the tap.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();

        // Robolectric records the started activity without running it, so the test reads the
        // intent and builds the gallery from it itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenGalleryActivity_.class.getName(), intent.getComponent().getClassName());
        // The place travels whole as a Serializable extra; id 1 is the tapped place.
        assertEquals(1L, ((Place) intent.getSerializableExtra("place")).getId());
        Activity gallery = Robolectric.buildActivity(FullscreenGalleryActivity_.class, intent).setup().get();
        ViewPager galleryPager = gallery.findViewById(R.id.place_gallery_viewpager);
        assertEquals(2, galleryPager.getAdapter().getCount());
        // The gallery opens at index 1, the image made current in the detail pager.
        assertEquals(1, galleryPager.getCurrentItem());
    }

    @Test
    public void mapButtonAndLocationItemShowPlaceOnMap() {
        clickPlace(list, "Teide National Park");
        activity.findViewById(R.id.btnMap).performClick();
        ShadowLooper.idleMainLooper();
        // texts() reads the map's marker titles from its text views; the place has exactly one
        // marker.
        assertEquals(Collections.singletonList("Teide National Park"), markerTitles(topFragment()));

        back();
        // The action bar's location item leads to the same map as the detail's map button.
        menu(activity).performIdentifierAction(R.id.menu_item_location_action_bar, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("Teide National Park"), markerTitles(topFragment()));
    }

    @Test
    public void mapItemsAreHiddenWithoutValidCoordinates() throws Exception {
        clickPlace(list, "Masca Gorge");
        // Masca Gorge has coordinates, so both map items show.
        assertTrue(menu(activity).findItem(R.id.menu_item_location_action_bar).isVisible());
        assertTrue(menu(activity).findItem(R.id.menu_item_show_path_action_bar).isVisible());
        back();

        // Searching narrows the list, which reloads in the background, to the one place whose
        // coordinates fail the check.
        search(activity, "jardin");
        waitFor(() -> titles(list).size() == 1);
        clickPlace(list, "Playa Jardin");
        assertFalse(menu(activity).findItem(R.id.menu_item_location_action_bar).isVisible());
        assertFalse(menu(activity).findItem(R.id.menu_item_show_path_action_bar).isVisible());
        back();
        // An empty query clears the search, putting the list back to all places.
        search(activity, "");
    }

    @Test
    public void showPathItemHandsCoordinatesToGoogleMaps() {
        clickPlace(list, "Teide National Park");
        menu(activity).performIdentifierAction(R.id.menu_item_show_path_action_bar, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The route opens in the maps app, named by package, with the destination built from the
        // place's latitude and longitude.
        assertEquals("com.google.android.apps.maps", intent.getComponent().getPackageName());
        assertTrue(intent.getDataString().endsWith("daddr=28.2724,-16.6425"));
    }

    @Test
    public void shareIntentsNameTheInstalledAppAndCarryItsTexts() {
        // Registers three share apps with the package manager so ShareService finds an activity
        // for each target; the second accepts any type.
        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler", "text/plain");
        install("com.twitter.android", "com.twitter.android.PostActivity", "*/*");
        install("com.vkontakte.android", "com.vkontakte.android.SendActivity", "text/plain");
        Place place = new Gson().fromJson("{\"id\":3,\"title\":\"Masca\",\"content\":\"<p>Gorge</p>\",\"pictureUrl\":\"http://guide-service.example/images/masca.png\"}", Place.class);
        ShareService service = ShareService.getInstance(activity);
        // The share link is built from the place's id, 3 here.
        String link = "http://share-guide.example/home/show?id=3";

        // The default share carries the content as it is, HTML tags included.
        assertEquals("<p>Gorge</p>", service.getDefaultShareIntent(place).getStringExtra(Intent.EXTRA_TEXT));
        // Each target gets an explicit component of its installed app and its own text: the link
        // alone, the title and link joined by ": ", or the content, a newline and the link with
        // the title as subject.
        Intent facebook = service.getShareIntent(place, ShareService.ShareTarget.FACEBOOK);
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertEquals(link, facebook.getStringExtra(Intent.EXTRA_TEXT));
        Intent twitter = service.getShareIntent(place, ShareService.ShareTarget.TWITTER);
        assertEquals("com.twitter.android.PostActivity", twitter.getComponent().getClassName());
        assertEquals("Masca: " + link, twitter.getStringExtra(Intent.EXTRA_TEXT));
        Intent vkontakte = service.getShareIntent(place, ShareService.ShareTarget.VKONTAKTE);
        assertEquals("com.vkontakte.android", vkontakte.getComponent().getPackageName());
        assertEquals("<p>Gorge</p>\n" + link, vkontakte.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Masca", vkontakte.getStringExtra(Intent.EXTRA_SUBJECT));

        Place noPicture = new Gson().fromJson("{\"id\":5,\"title\":\"Playa del Duque\"}", Place.class);
        // Without a picture URL no image stream is attached.
        assertFalse(service.getShareIntent(noPicture, ShareService.ShareTarget.TWITTER).hasExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Adds an activity with an ACTION_SEND filter of this MIME type; addDataType throws a checked
     * exception, rethrown as an assertion error.
     */
    private void install(String packageName, String activityName, String type) {
        ComponentName component = new ComponentName(packageName, activityName);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * findFragmentById returns the most recently added fragment in the content container, so this
     * is the screen on top.
     */
    private Fragment topFragment() {
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> markerTitles(Fragment mapFragment) {
        // Fails fast when the top fragment isn't the map, before reading its texts.
        assertTrue(mapFragment instanceof PlaceOnMapFragment);
        return texts(mapFragment.getView());
    }
}
