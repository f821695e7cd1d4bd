/*
 * Sends analytics events and user properties to Firebase Analytics through the instance held by
 * ApplicationLoader, and subscribes the device to Firebase Messaging topics. The Events and TOPIC
 * classes hold the names passed in.
 */
package com.caldevex.kloseapp.utils;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldevex.kloseapp.services.app.ApplicationLoader;

import java.lang.reflect.Type;

public class LogAnalytics {

    public static void viewPictureInFullScreen(Object pieceOfArt) {
        // A null object logs nothing; otherwise it is serialized with Gson and sent as the item
        // parameter.
        if (pieceOfArt != null) {

            /*
             *Create a Type
             */
            Gson gson = new Gson();
            Type fooType = new TypeToken<Object>() {
            }.getType();
            /*
             * Convert The PieceOfArt to A Json
             */

            String itemJson = gson.toJson(pieceOfArt, fooType);

            Bundle bundle = new Bundle();
            bundle.putString("item", itemJson);
            customEvent(Events.TAP_VIEW_PICTURE_FULL_SCREEN, bundle);


        }
    }

    public static void onShowSocialPopupMenu(String name) {
        // Logs an event with no parameters, using name as the event name.
        customEvent(name, null);
    }

    public static void customEvent(String name, Bundle bundle) {
        ApplicationLoader.getInstance().getmFirebaseAnalytics().logEvent(name, bundle);

    }

    public static void setLastScreen(String value) {
        // Stored as the last_screen user property, so each call replaces the previous value.
        customProperty(TOPIC.LAST_VISITED, value);
    }

    private static void customProperty(String name, String value) {
        ApplicationLoader.getInstance().getmFirebaseAnalytics().setUserProperty(name, value);
    }

    public static void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(getAllowedFormat(topic));
    }

    private static String getAllowedFormat(String topic) {
        // Spaces and slashes become hyphens, so "Art / Home" becomes "Art---Home"; other
        // characters pass through unchanged.
        topic = topic.replace(" ", "-");
        topic = topic.replace("/", "-");
        return topic;
    }


    public static class Events {
        public static String VISIT_FACEBOOK = "visit_facebook";
        public static String VISIT_INSTAGRAM = "visit_instagram";
        public static String VISIT_TWITTER = "visit_twitter";
        public static String VISIT_SLACK = "visit_slack";


        public static String TAP_SHOW_SOCIAL_POP_UP = "show_social_pop_up";
        public static String TAP_DONATE = "tapped_donate";

        public static String TAP_VIEW_PICTURE_FULL_SCREEN = "view_picture_full_screen";


    }

    public static class TOPIC {
        public static final String ALL = "All";
        public static final String LAST_VISITED = "last_screen";

        /*
        Pages
         */
        public static final String PAGE_HOME = "Home";
    }
}
