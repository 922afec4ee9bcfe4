/*
 * Builds ACTION_SEND intents that share a place, either as a plain send intent or aimed at one
 * installed activity picked by its class name. getInstance keeps one shared object and refreshes
 * its application context on every call. customizedShareIntentWithKeyword uses that context to
 * query the package manager. getShareIntent fills the text, subject and image extras for each
 * target and then binds the intent to the matching activity.
 */
package com.cymerex.world.travelplaces.tenerife.en.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cymerex.world.travelplaces.tenerife.en.domain.Place;

import java.util.List;

public class ShareService {

    public enum ShareTarget {
        FACEBOOK,
        TWITTER,
        VKONTAKTE
    }
    
    private static ShareService SharedInstance;
    
    private Context context;
    
    public static ShareService getInstance(Activity activity) {
        if (SharedInstance == null) {
            SharedInstance = new ShareService();
        }        
        // Keeps the application context, not the activity, so the static instance holds no
        // activity reference.
        SharedInstance.context = activity.getApplicationContext();
        return SharedInstance;
    }
    private ShareService() {
        
    }
    
    /**
     * The content goes into EXTRA_TEXT and the picture URL, parsed as a Uri, into EXTRA_STREAM;
     * either one is left out when null.
     */
    public Intent getDefaultShareIntent(Place place) {
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if (place.getContent() != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, place.getContent());  
        }        
        if (place.getPictureUrl() != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(place.getPictureUrl()));
        }
        return shareIntent;
    }
    
    /**
     * Returns null when no activity able to handle the intent has a class name containing keyword;
     * otherwise it returns the same intent object, now bound to the first match.
     */
    private Intent customizedShareIntentWithKeyword(Intent shareIntent, String keyword ) {
        Intent customisedIntent = null;
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resInfo : resInfos) {
            // A case-sensitive substring test, so "facebook" matches any activity whose class name
            // contains that word, while the Twitter case passes a full class name.
            if (resInfo.activityInfo.name.contains(keyword)){
                ActivityInfo activity = resInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                customisedIntent = shareIntent;
                break;
            }
        }
        
        return customisedIntent;
    }
    
    public Intent getShareIntent(Place place, ShareTarget shareTarget) {
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        
        switch (shareTarget) {
        //FACEBOOK Share
        case FACEBOOK: {
            shareIntent.setType("text/plain");
            // Facebook gets only a link built from the place id, e.g. id 42 gives a link ending in
            // show?id=42.
            String fbLink = "http://share-guide.example/home/show?id="+String.valueOf(place.getId());
            shareIntent.putExtra(Intent.EXTRA_TEXT, fbLink);
            shareIntent = customizedShareIntentWithKeyword(shareIntent, "facebook");
            break;
        }
        
        //TWITTER Share
        case TWITTER: {
            shareIntent.setType("*/*");
            String twiLink = place.getTitle()+": http://share-guide.example/home/show?id="+String.valueOf(place.getId());
            shareIntent.putExtra(Intent.EXTRA_TEXT, twiLink);
            if (place.getPictureUrl() != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(place.getPictureUrl()));
            }
            shareIntent = customizedShareIntentWithKeyword(shareIntent, "com.twitter.android.PostActivity");
            break;
        }

        //VKONTAKTE Share
        case VKONTAKTE:{
            // The body is the place content, a newline and the share link; the title goes into
            // both the subject and the title extras.
            String shareBody = place.getContent()+"\n"+"http://share-guide.example/home/show?id="+String.valueOf(place.getId());
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, place.getTitle());
            shareIntent.putExtra(Intent.EXTRA_TITLE, place.getTitle());
            shareIntent = customizedShareIntentWithKeyword(shareIntent, "vkontakte");
            break;
        }
        
        // Reached only for a target that has no case of its own; it returns the default share
        // intent.
        default:
            shareIntent = getDefaultShareIntent(place);
        }
        
        // May be null when no matching activity was found, so callers must check before starting
        // it.
        return shareIntent;
    }
    
}
