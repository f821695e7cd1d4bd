package com.caldevex.kloseapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldevex.kloseapp.services.app.ApplicationLoader;
import com.caldevex.kloseapp.utils.Constants;
import com.google.firebase.database.FirebaseDatabase;
import com.quickblox.core.server.QBServer;

import de.frank_durr.ecdh_curve25519.ECDHCurve25519;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Base of the app's tests: each starts with the app's own start-up (ApplicationLoader) over an
 * empty QuickBlox server, Realtime Database and Realm, with rx's IO work run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newWorld() {
        QBServer.reset();
        FirebaseDatabase.reset();
        Realm.deleteRealm(ApplicationLoader.getRealmConfiguration());
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One user's phone, as far as the exchange needs it: number, name and Curve25519 keys. */
    public static class Phone {
        public final String number;
        public final String name;
        public final String privateKey;
        public final String publicKey;

        public Phone(String number, String name) {
            this.number = number;
            this.name = name;
            byte[] secret = ECDHCurve25519.generate_secret_key(new SecureRandom());
            privateKey = Constants.binaryToString(secret);
            publicKey = Constants.binaryToString(ECDHCurve25519.generate_public_key(secret));
        }

        /** Makes this phone the one the app's code runs as. */
        public Phone use() {
            Constants.userPhonenumber = number;
            Constants.userFullname = name;
            Constants.userPrivateKey = privateKey;
            Constants.userPublicKey = publicKey;
            return this;
        }
    }
}
