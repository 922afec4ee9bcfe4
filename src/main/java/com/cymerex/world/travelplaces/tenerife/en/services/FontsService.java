/*
 * Loads four typefaces from the app assets and hands them out, either by getter or by applying one
 * to every text view in a view tree. initialize must run before instance(), which otherwise throws
 * IllegalStateException. The typefaces live in static fields, so each initialize call reloads them
 * and replaces the instance.
 */
package com.cymerex.world.travelplaces.tenerife.en.services;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Service is responsible for managing fonts used in the application
 * 
 *
 */
public class FontsService {
    
    /**
     * Keys for applyFontsRecursive; getTypeFace maps each one to a loaded typeface.
     */
    public enum Fonts {
        OPEN_SANS_BOLD,
        OPEN_SANS_REGULAR,
        OPEN_SANS_LIGHT,
        TRADITIONAL_ARABIC_REGULAR
    }

    private static FontsService sInstance = null;
    
    private static Typeface sOpenSansBold;
    private static Typeface sOpenSansRegular;
    private static Typeface sOpenSansLight;
    private static Typeface sTraditionalArabicRegular;
    
    
    public static FontsService instance()
    {
        if (sInstance == null) {
            throw new IllegalStateException("Instance is null. Please call 'initialize' method first");
        }
        return sInstance;
    }
    
    public static void initialize(AssetManager assetManager) 
    {	sInstance = new FontsService (assetManager); }

    /**
     * Paths are relative to the assets folder, and createFromAsset throws when a font file is
     * missing, so initialize fails then.
     */
    private FontsService (AssetManager assetManager)
    {	
        
     // Load fonts
        sOpenSansBold = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");
        sOpenSansRegular = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Regular.ttf");
        sOpenSansLight = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Light.ttf");
        sTraditionalArabicRegular = Typeface.createFromAsset(assetManager, "fonts/traditionalarabic.ttf");
        
        
    }
    
    public Typeface getOpenSansBoldFont() {
        return sOpenSansBold;
    }

    public Typeface getOpenSansRegularFont() {
        return sOpenSansRegular;
    }
    
    public Typeface getOpenSansLightFont() {
        return sOpenSansLight;
    }
    
    public Typeface getTraditionalArabicFont() {
        return sTraditionalArabicRegular;
    }
    
    private Typeface getTypeFace(Fonts font) {
        // Starts from regular, so a value with no matching case still gets a typeface.
        Typeface typeface = getOpenSansRegularFont();
        switch (font) {
        case OPEN_SANS_BOLD:
            typeface = getOpenSansBoldFont();
            break;
        case TRADITIONAL_ARABIC_REGULAR:
            typeface = getTraditionalArabicFont();
            break;
        case OPEN_SANS_REGULAR:
            typeface = getOpenSansRegularFont();
            break;
        case OPEN_SANS_LIGHT:
            typeface = getOpenSansLightFont();
            break;
        }
        return typeface;
    }
    
    /**
     * Walks the tree depth-first. Groups are only traversed and never styled themselves; leaves
     * that pass the type check get the typeface, and null views are ignored.
     */
    public void applyFontsRecursive(View view, Fonts font) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i<((ViewGroup)view).getChildCount(); i++) {
                    applyFontsRecursive(((ViewGroup)view).getChildAt(i), font);
                }
            } else {
                // Because && binds before || and EditText and RadioButton both extend TextView,
                // this test passes for any TextView, including buttons and edit fields.
                if (view instanceof TextView||view instanceof EditText&&view instanceof RadioButton) {
                    ((TextView)view).setTypeface(getTypeFace(font));
                }
            }
        }
    }
    
	
}
