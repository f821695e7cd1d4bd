/*
 * Sets up the process before any activity runs and keeps app-wide singletons. onCreate stores the
 * instance first, because getUberConfiguration reads string resources through it. The Realm and
 * Uber configurations are built lazily on first request and then reused. They are synchronized so
 * that two threads asking at once still share a single object.
 */
package com.caldevex.kloseapp.services.app;

import android.app.Application;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.base.Migration;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: the app-wide context, and the set-up that must come before any screen or
 * service runs (the at-rest key and the user's keys and settings, the database, images, Firebase).
 */
public class ApplicationLoader extends Application {

    private static ApplicationLoader instance;
    private static RealmConfiguration realmConfiguration;
    private static SessionConfiguration uberConfiguration;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static ApplicationLoader getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that the static getters and any code running inside the
        // steps below can already reach the application context.
        instance = this;
        FirebaseApp.initializeApp(this);
        // Realm must be initialised before getRealmConfiguration's result is used to open a
        // database.
        Realm.init(this);
        AES.setKey();
        // The image loader is a process-wide singleton, so a repeated init is skipped.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Both the schema version and the Migration are attached here. When RealmStorage.schemaVersion
     * is raised, the data already stored is migrated instead of the configuration being rejected.
     */
    public static synchronized RealmConfiguration getRealmConfiguration() {
        if (realmConfiguration == null) {
            realmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(RealmStorage.schemaVersion)
                    .migration(new Migration())
                    .build();
        }
        return realmConfiguration;
    }

    public static synchronized SessionConfiguration getUberConfiguration() {
        // This reads through the instance field, so it only works once onCreate has run.
        if (uberConfiguration == null) {
            uberConfiguration = new SessionConfiguration.Builder()
                    .setClientId(instance.getString(R.string.uber_client_id))
                    .setServerToken(instance.getString(R.string.uber_server_token))
                    .build();
        }
        return uberConfiguration;
    }

    public static ServerTokenSession getUberSession() {
        // Each call returns a new session, but all of them share the one cached configuration.
        return new ServerTokenSession(getUberConfiguration());
    }
}
