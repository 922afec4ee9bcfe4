package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cymerex.world.travelplaces.tenerife.en.fragments.PlacesOnMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesMapTest extends GuideTestSupport {
    private static final List<String> ALL_WITH_COORDINATES = Arrays.asList("Teide National Park", "Anaga Rural Park", "Masca Gorge",
            "Playa de las Teresitas", "Playa del Duque", "San Cristobal de La Laguna", "Garachico", "Puerto de la Cruz");

    private Activity activity;
    private View map;

    @Before
    public void setUp() throws Exception {
        activity = launch();
        selectTab(activity, 1);
        map = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        waitFor(() -> !texts(map).isEmpty());
    }

    @Test
    public void mapShowsMarkersOfPlacesWithValidCoordinates() {
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PlacesOnMapFragment);
        assertEquals(ALL_WITH_COORDINATES, texts(map));
    }

    @Test
    public void queryAndCategoryChangeTheMarkers() throws Exception {
        search(activity, "beach");
        waitFor(() -> texts(map).equals(Arrays.asList("Playa de las Teresitas", "Playa del Duque")));
        search(activity, "");
        waitFor(() -> texts(map).equals(ALL_WITH_COORDINATES));

        chooseCategory(activity, 1);
        waitFor(() -> texts(map).equals(Arrays.asList("Teide National Park", "Anaga Rural Park", "Masca Gorge")));
        assertEquals("Nature", activity.getTitle().toString());
        chooseCategory(activity, 0);
        waitFor(() -> texts(map).equals(ALL_WITH_COORDINATES));
    }

    @Test
    public void tapOnMarkerOpensDetailWithoutShowOnMapItem() throws Exception {
        assertTrue(clickText(map, "Masca Gorge"));
        waitFor(() -> activity.findViewById(R.id.place_detail_textview_title) != null);
        assertEquals("MASCA GORGE", ((TextView) activity.findViewById(R.id.place_detail_textview_title)).getText().toString());
        assertFalse(menu(activity).findItem(R.id.menu_item_location_action_bar).isVisible());
    }
}
