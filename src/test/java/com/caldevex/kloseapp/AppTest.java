/*
 * Sets up and tears down the shared world for the app's Robolectric tests, and gives subclasses
 * steps that act as a user or as another phone would. Before each test the QuickBlox server,
 * Realtime Database and Realm are reset, rx's IO scheduler is made immediate, and singletons are
 * cleared. After each test the hooks are reset and any weather server is stopped. Screen helpers
 * open activities from intents and take the intents a screen started, while Phone switches which
 * user the app's static Constants describe.
 */
package com.caldevex.kloseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.caldevex.kloseapp.services.app.ApplicationLoader;
import com.caldevex.kloseapp.ui.activity.HomeActivity;
import com.caldevex.kloseapp.ui.activity.NameActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.LocationListnerHandler;
import com.google.firebase.database.FirebaseDatabase;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.QBServer;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import de.frank_durr.ecdh_curve25519.ECDHCurve25519;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.soltania.weather.OpenWeatherMapApiHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        // Work subscribed on Schedulers.io() now runs on the calling thread, so background loads
        // finish inside idle(); resetHooks undoes this after each test.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // Process-wide singletons keep what the last test's app left in them: start them anew.
        swap(LocationListnerHandler.class, "handler", null);
        swap(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Puts a value in a process-wide singleton's field and gives back what it held. */
    protected static Object swap(Class<?> singleton, String field, Object value) {
        try {
            // Works only on static fields declared by that exact class, because it reads and
            // writes with a null target; an unknown name or denied access becomes an
            // AssertionError that fails the test.
            Field instance = singleton.getDeclaredField(field);
            instance.setAccessible(true);
            Object held = instance.get(null);
            instance.set(null, value);
            return held;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null unless serveWeather ran in this test; resetHooks stops the server only in that case.
     */
    private HttpServer weatherServer;
    /** The queries the weather server was asked. */
    protected final List<String> weatherAsked = new ArrayList<>();

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
        // Stops at once with no grace period, so the server is gone before the next test starts
        // its own.
        if (weatherServer != null) weatherServer.stop(0);
    }

    /** Serves OpenWeatherMap's current weather (rain, 24.5 °C) on this machine, and points the app at it. */
    protected void serveWeather() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so no
        // fixed port is ever needed.
        weatherServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        weatherServer.createContext("/data/2.5/weather", exchange -> {
            // Keeps each raw query string, such as one starting lat=5.55, so tests can check which
            // position was asked for.
            weatherAsked.add(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"name\":\"Kumasi\",\"weather\":[{\"main\":\"Rain\",\"description\":\"light rain\","
                    + "\"icon\":\"10d\"}],\"main\":{\"temp\":24.5}}").getBytes(StandardCharsets.UTF_8);
            // Declares the exact body length, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        weatherServer.start();
        // Built from the port actually bound; the handler's context path sits under this base.
        OpenWeatherMapApiHelper.baseUrl = "http://localhost:" + weatherServer.getAddress().getPort() + "/data/2.5/";
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (and background work finish) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Checks the condition before every round and gives up after 500 rounds. Each round moves
        // the main looper's clock on by 100 ms and sleeps 10 ms of real time, so a test waits at
        // most 50 simulated seconds, about 5 real ones, before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep lets work on other threads progress, which moving the looper
                // clock alone would not do.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Grants the app the permissions the user would grant at the prompts. */
    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the app from its launcher icon. */
    protected static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen an intent names, as the system would, and lets it settle. */
    protected static Activity open(Intent intent) {
        try {
            // The intent must name a component; setup() takes the screen through create, start and
            // resume, and the activity receives that same intent.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs posted main-thread work before the caller inspects the screen.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started, checking which it is. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The unchecked cast matches because next has already asserted that the intent names the
        // expected class.
        return (T) open(next(from, expected));
    }

    /** The intent with which the given screen started the next one, checking which screen it is. */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        // Takes the intent off Robolectric's queue, so a second call on the same screen gets its
        // following start or fails the null check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Deletes every object of a class on the server, as its staff or another phone would. */
    protected static void deleteAll(String className) throws Exception {
        // Collects every returned id first, then removes all of them in a single delete request.
        StringifyArrayList<String> ids = new StringifyArrayList<>();
        for (QBCustomObject object : QBCustomObjects.getObjects(className, new QBRequestGetBuilder()).perform())
            ids.add(object.getCustomObjectId());
        QBCustomObjects.deleteObjects(className, ids).perform();
    }

    /** Signs a user up through the app's own sign-up screen (over the guide), as a new user does. */
    protected static void signUp(String name, String number) {
        // Built without an intent, as when the screen first appears.
        NameActivity signUp = Robolectric.buildActivity(NameActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.et_get_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_phone_number)).setText(number);
        // Saving must start HomeActivity; if it starts nothing, the chained call below throws and
        // the test errors.
        signUp.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    /** One user's phone, as far as the exchange needs it: number, name and Curve25519 keys. */
    public static class Phone {
        /**
         * The fields are final, and a Phone affects the app only when use() copies them into
         * Constants.
         */
        public final String number;
        public final String name;
        public final String privateKey;
        public final String publicKey;

        public Phone(String number, String name) {
            this.number = number;
            this.name = name;
            // Each Phone gets a fresh random Curve25519 key pair, with the public key derived from
            // the secret; both are kept as the strings Constants.binaryToString makes.
            byte[] secret = ECDHCurve25519.generate_secret_key(new SecureRandom());
            privateKey = Constants.binaryToString(secret);
            publicKey = Constants.binaryToString(ECDHCurve25519.generate_public_key(secret));
        }

        private Phone(String number, String name, String privateKey, String publicKey) {
            this.number = number;
            this.name = name;
            this.privateKey = privateKey;
            this.publicKey = publicKey;
        }

        /** The phone the app runs on, as signed up. */
        public static Phone current() {
            // Takes a snapshot of the statics at call time, so a later use() of another phone
            // leaves this copy unchanged and the test can switch back to it.
            return new Phone(Constants.userPhonenumber, Constants.userFullname, Constants.userPrivateKey, Constants.userPublicKey);
        }

        /** Makes this phone the one the app's code runs as. */
        public Phone use() {
            // These statics are process-wide: whatever runs next acts as this phone until another
            // use() call.
            Constants.userPhonenumber = number;
            Constants.userFullname = name;
            Constants.userPrivateKey = privateKey;
            Constants.userPublicKey = publicKey;
            return this;
        }
    }
}
