/*
 * Sets up the app's four action bar tabs and registers this activity with the application. Each
 * tab has its own listener, which creates its fragment into the activity's content view the first
 * time the tab is selected, and then attaches it on later selections and detaches it when another
 * tab is chosen. Selecting any tab first empties the fragment back stack.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cymerex.world.travelplaces.tenerife.en.fragments.PlacesFragment_;
import com.cymerex.world.travelplaces.tenerife.en.fragments.PlacesOnMapFragment_;
import com.cymerex.world.travelplaces.tenerife.en.fragments.RecentPlacesFragment_;
import com.cymerex.world.travelplaces.tenerife.en.fragments.SettingsFragment_;

/**
 * The launcher: one action bar tab for each screen. A tab's fragment is made once and then only
 * attached and detached, so it keeps its state across tab switches.
 */
public class MainActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any tab exists, so code run from the tabs' fragments can reach this
        // activity through getMainActivity.
        TravelPlacesApplication.setMainActivity(this);

        ActionBar actionBar = getSupportActionBar();
        // Tabs are shown only in this navigation mode.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The order of these calls fixes the tab indices: 0 places, 1 map, 2 recent, 3 settings.
        addTab(actionBar, R.string.tab_places, PlacesFragment_.class);
        addTab(actionBar, R.string.tab_map, PlacesOnMapFragment_.class);
        addTab(actionBar, R.string.recent_title, RecentPlacesFragment_.class);
        addTab(actionBar, R.string.settings_about_app, SettingsFragment_.class);
    }

    /**
     * Each tab gets its own listener, and that listener holds the tab's fragment.
     */
    private void addTab(ActionBar actionBar, int titleId, Class<? extends Fragment> fragmentClass) {
        actionBar.addTab(actionBar.newTab().setText(titleId).setTabListener(new TabListener(fragmentClass)));
    }

    private class TabListener implements ActionBar.TabListener {
        private final Class<? extends Fragment> fragmentClass;
        /**
         * Null until the tab is first selected; onTabUnselected needs it to be set.
         */
        private Fragment fragment;

        TabListener(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // A detail screen left open over the previous tab is closed first.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (fragment == null) {
                // Created by class name with no arguments.
                fragment = Fragment.instantiate(MainActivity.this, fragmentClass.getName());
                // Goes into the same content container that detail fragments are added to.
                ft.add(android.R.id.content, fragment);
            } else {
                ft.attach(fragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Detaching removes the fragment's view but keeps the instance and its fields.
            ft.detach(fragment);
        }

        /**
         * Selecting the current tab again does nothing.
         */
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
