/*
 * Exercises the services screens, the summon exchange between two phones, and account linking, all
 * against "User" objects seeded on the server. Before each test, a local HTTP server starts on a
 * free port and BaseActivity.fcmUrl is pointed at it, so every push the app sends is recorded in
 * pushes. The user then signs up, shares with selected people and services, and opens Home. The
 * summon test plays both phones in one process: onKofisPhone swaps the broadcast manager instance
 * and the identity around each step and removes the settings keys it added. Helpers seed users,
 * run the summon screen with a picked contact, and pick a contact to link.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.data.model.ShareLocation;
import com.caldevex.kloseapp.data.model.ShareState;
import com.caldevex.kloseapp.services.AlertService;
import com.caldevex.kloseapp.services.CallExchangeTest;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogLinkAccount;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicesAndSummonTest extends AppTest {

    HomeActivity home;
    HttpServer fcm;
    /**
     * The server's handler thread appends to this list while the test thread reads it, so a
     * copy-on-write list is used, which is safe from both threads.
     */
    final List<String> pushes = new CopyOnWriteArrayList<>();

    /** A "User" object as another phone's sign-up leaves it. */
    public static void seedUser(String name, String number, boolean service, int type, int priority,
                                int shareState, String notify) throws Exception {
        // Fills every field a signed-up user's object carries. isVerified always mirrors
        // isService, and every seeded user gets the same UserId "9".
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("UserId", "9");
        fields.put("Name", name);
        fields.put("Number", number);
        fields.put("BatteryLevel", 50);
        fields.put("Type", type);
        fields.put("Sharing", "Current location");
        fields.put("SharingInt", 0);
        // ShareState holds a label built from the number, while ShareStateInt holds the number
        // itself.
        fields.put("ShareState", "state " + shareState);
        fields.put("ShareStateInt", shareState);
        fields.put("isService", service);
        fields.put("isVerified", service);
        fields.put("isActivated", true);
        fields.put("Plan", 0);
        fields.put("Device", 1);
        fields.put("Priority", priority);
        fields.put("Notify", notify);
        QBCustomObject user = new QBCustomObject("User");
        user.setFields(fields);
        // perform() runs the create request before returning, so the user exists before any screen
        // loads it.
        QBCustomObjects.createObject(user).perform();
    }

    @Before
    public void atHome() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back below to build
        // the URL.
        fcm = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each request is recorded as its Authorization header, one space, and then the whole
        // body. A content length of -1 sends the 200 with no response body, and close() ends the
        // exchange.
        fcm.createContext("/fcm/send", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                pushes.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        fcm.start();
        // The push URL is a static field, so setting it once here covers every screen and service
        // used later in the test.
        BaseActivity.fcmUrl = "http://localhost:" + fcm.getAddress().getPort() + "/fcm/send";
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        new Prefs().saveShareState(ShareState.ONLY_SELECTED_PEOPLE_AND_SERVICES);
        home = HomeTest.openHome();
    }

    @After
    public void stopFcm() {
        // Stopping with no delay frees the port and the server thread before the next test starts
        // its own server.
        fcm.stop(0);
    }

    static RecyclerView tab(Activity screen, int page) {
        // Pages are found by child index, and a child exists only once the pager has created that
        // page. That is why callers move the pager and wait on the child counts first.
        return (RecyclerView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.listView);
    }

    @Test
    public void servicesAreListedByPriorityAndASubscriptionShowsUnderSubscribed() throws Exception {
        seedUser("Fire Service", "233190000001", true, PersonalData.ServiceType.EMERGENCY, 5, 0, "t1");
        seedUser("Pizza Express", "233190000002", true, PersonalData.ServiceType.DELIVERY, 9, 0, "t2");
        seedUser("Kofi", "233201112223", false, PersonalData.ServiceType.DELIVERY, 0, 0, "t3");
        // A service made before some fields existed: the missing ones read as 0 and false.
        QBCustomObject old = new QBCustomObject("User");
        // This service has no UserId, BatteryLevel, ShareState or Notify fields at all, yet it
        // must still be listed.
        old.setFields(new HashMap<>(Map.of("Name", "Red Cross", "Number", "233190000003", "Sharing", "Current location",
                "isService", true, "isActivated", true, "Type", PersonalData.ServiceType.EMERGENCY, "Priority", 1)));
        QBCustomObjects.createObject(old).perform();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_services));
        ServiceActivity services = follow(home, ServiceActivity.class);
        ViewPager pager = services.findViewById(R.id.viewpager);
        // Moving to the last page makes the pager create all three pages, so each tab has a child
        // to read.
        pager.setCurrentItem(2);
        idle();
        // Tab 1 holds the two emergency services, and tab 2 holds all three services in priority
        // order 9, 5, 1. The non-service user is on neither tab.
        waitFor("the service tabs", () -> pager.getChildCount() == 3 && tab(services, 1).getChildCount() == 2
                && tab(services, 2).getChildCount() == 3);
        assertEquals("Fire Service", HomeTest.rowName(tab(services, 1), 0));
        assertEquals("Pizza Express", HomeTest.rowName(tab(services, 2), 0));
        assertEquals("Fire Service", HomeTest.rowName(tab(services, 2), 1));

        tab(services, 2).getChildAt(0).performClick();
        SubscribedActivity profile = follow(services, SubscribedActivity.class);
        assertEquals("Pizza Express", SettingsTest.text(profile, R.id.tv_display_name));
        assertEquals("+233190000002", SettingsTest.text(profile, R.id.tv_number));
        // Tapping the sharing-state layout subscribes to this service. The subscription is then
        // read from local storage once the main looper has run.
        profile.findViewById(R.id.layout_location_sharing_state).performClick();
        idle();
        assertTrue(RealmStorage.isSubscribed("233190000002"));
        grant(android.Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, the call action starts a tel: intent carrying the number in +
        // form.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_call));
        assertEquals("tel:+233190000002", shadowOf(profile).getNextStartedActivity().getData().toString());

        // A newly opened services screen lists the subscribed service on tab 0.
        ServiceActivity again = (ServiceActivity) open(new Intent(home, ServiceActivity.class));
        waitFor("the subscribed tab", () -> tab(again, 0).getChildCount() == 1);
        assertEquals("Pizza Express", HomeTest.rowName(tab(again, 0), 0));

        // The services are gone from the server: a refresh empties the lists.
        deleteAll("User");
        // Pages 1 and 2 each have their own refresh layout, so each is pulled and checked in turn.
        for (int page = 1; page <= 2; page++) {
            HomeTest.pull(((ViewPager) services.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.refresh_layout));
            idle();
            assertEquals(0, tab(services, page).getChildCount());
        }

        // The system recreates the profile after the process died: without its contact it closes
        // (as on a phone, no later step runs for an activity that finishes in onCreate).
        swap(SubscribedActivity.class, "personalData", null);
        // Only create() runs, so the test can check that the activity finishes during it.
        assertTrue(Robolectric.buildActivity(SubscribedActivity.class).create().get().isFinishing());

        // The service action first asks for agreement. Once agreed, it starts a mailto intent to
        // the support address whose text includes the user's number.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_service));
        idle();
        CallDetailsTest.agree(again);
        Intent mail = shadowOf(again).getNextStartedActivity();
        assertEquals("mailto:" + BaseActivity.SUPPORT_EMAIL, mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("+233241234567"));
    }

    /** Summons the contact picked at the summon screen, which opens from Home. */
    SummonActivity summon(String name, String number) {
        // The summon screen starts the contact picker on opening. The picked name and number,
        // delivered back as its result, start the summon.
        home.findViewById(R.id.btn_summon).performClick();
        SummonActivity summon = follow(home, SummonActivity.class);
        Intent pick = shadowOf(summon).getNextStartedActivity();
        assertEquals(PickContactActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(summon).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PickContactActivity.EXTRA_NAME, name).putExtra(PickContactActivity.EXTRA_NUMBER, number));
        idle();
        return summon;
    }

    final AppTest.Phone kofi = new AppTest.Phone("233201112223", "Kofi Boateng");
    /**
     * The other phone's LocalBroadcastManager instance, held between its steps. It is null before
     * the first step, so that step begins with a fresh instance, and the instance is then reused
     * by later steps.
     */
    Object kofisBroadcasts;

    /** Runs a step on Kofi's phone: his number, keys and settings; what his app stores or broadcasts stays there. */
    void onKofisPhone(Runnable step) {
        SharedPreferences settings = home.getSharedPreferences("com.caldevex.mapofknust", 0);
        // The key set is copied before the step, so every key the step adds can be removed
        // afterwards. Keys that already existed stay, even if the step changed their values.
        Set<String> amas = new HashSet<>(settings.getAll().keySet());
        // Swapping the singleton means broadcasts sent during the step reach only receivers
        // registered on that side, and the user's own receivers are restored afterwards.
        Object amasBroadcasts = swap(LocalBroadcastManager.class, "mInstance", kofisBroadcasts);
        asKofi();
        step.run();
        SharedPreferences.Editor editor = settings.edit();
        for (String key : settings.getAll().keySet()) if (!amas.contains(key)) editor.remove(key);
        editor.commit();
        kofisBroadcasts = swap(LocalBroadcastManager.class, "mInstance", amasBroadcasts);
        new Prefs();
    }

    void asKofi() {
        kofi.use();
        // These are process-wide statics, so the switch to the other identity sets them explicitly
        // each time.
        Constants.shareState = ShareState.EVERYONE;
        Constants.shareLocation = 1;
        Constants.home = new ShareLocation(1, "Kumasi", 6.69, -1.62);
    }

    @Test
    public void theSummonedPhoneGetsThePushAnswersAndTheSummonerSeesWhereItIs() throws Exception {
        serveWeather();
        // The summoned user's object carries "kofi-token", so the push must be addressed to that
        // token.
        seedUser("Kofi", kofi.number, false, PersonalData.ServiceType.DELIVERY, 0, ShareState.EVERYONE, "kofi-token");
        Prefs prefs = new Prefs();
        prefs.saveShareState(ShareState.EVERYONE);
        // The summoner's home address; the summoned side's notification later ends with it.
        prefs.saveHomeAddress("Osu, Accra", new LatLng(5.55, -0.18));
        prefs.saveShareLocation(1);
        AppTest.Phone ama = AppTest.Phone.current();
        // The number is picked in local form with spaces, yet the push still reaches the user
        // seeded under the international form.
        SummonActivity summon = summon("Kofi", "020 111 2223");
        assertEquals(summon.getString(R.string.lets_wait_for_a_response_from), SettingsTest.text(summon, R.id.tv_stage));
        Application app = home.getApplication();
        // The summon starts AlertService. The intent it started is replayed into a service that
        // the test drives.
        ServiceController<AlertService> amas = Robolectric.buildService(AlertService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        waitFor("the push", () -> !pushes.isEmpty());
        String push = pushes.get(0);
        assertTrue(push, push.startsWith("key=FCM_SERVER_KEY "));
        // The recorded header and body are joined by the first space, so the JSON starts right
        // after it.
        JsonObject message = JsonParser.parseString(push.substring(push.indexOf(' ') + 1)).getAsJsonObject();
        assertEquals("kofi-token", message.get("to").getAsString());
        Map<String, String> data = new HashMap<>();
        // Every data value is copied as a string, the form RemoteMessage's map takes.
        message.getAsJsonObject("data").entrySet().forEach(field -> data.put(field.getKey(), field.getValue().getAsString()));

        // Kofi's phone: the host hands the push to the service that the manifest declares for it.
        ServiceInfo receiver = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo;
        // A one-element array lets the lambda hand the other phone's service controller out to the
        // later steps.
        ServiceController<AlertService>[] kofis = new ServiceController[1];
        onKofisPhone(() -> {
            try {
                ((FirebaseMessagingService) Robolectric.buildService(Class.forName(receiver.name).asSubclass(Service.class))
                        .create().get()).onMessageReceived(new RemoteMessage(data));
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded fails the test, with the cause kept.
                throw new AssertionError(e);
            }
            idle();
            kofis[0] = Robolectric.buildService(AlertService.class, shadowOf(app).getNextStartedService()).create();
            asKofi();
            kofis[0].startCommand(0, 1);
            idle();
        });

        // Each phone sends one summon broadcast, so two are expected in all. Each must be
        // restricted to the app's own package.
        int summons = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (!sent.getAction().endsWith("SUMMON_ACTIVITY_CALL")) continue;
            summons++;
            assertEquals("the number stays in the app", app.getPackageName(), sent.getPackage());
        }
        assertEquals(2, summons);

        // The phones run in turn: each hears the other's latest answer under its own identity.
        String signature = Constants.getHiddenNumber(ama.number + kofi.number);
        // The handshake reaches the summoner, the other phone answers affirmative, and the
        // affirmative comes back. Each hear runs on the side whose service receives it, and the
        // summoned side's done notification shows the summoner's home.
        CallExchangeTest.hear(amas.get(), "handshake", signature);
        onKofisPhone(() -> CallExchangeTest.hear(kofis[0].get(), "affirmative", signature));
        assertTrue(CallExchangeTest.text(CallExchangeTest.notification(AlertService.notificationDoneID)).endsWith("called from Osu, Accra"));
        CallExchangeTest.hear(amas.get(), "affirmative", signature);
        // The final affirmative opens the call details, which show the home location set for the
        // summoned side in asKofi.
        CallRecordDetailsActivity details = follow(summon, CallRecordDetailsActivity.class);
        assertEquals("Kumasi", SettingsTest.text(details, R.id.tv_display_location));
    }

    @Test
    public void aUserWhoSharesWithNobodyIsNotSummoned() throws Exception {
        seedUser("Kofi", "233201112223", false, PersonalData.ServiceType.DELIVERY, 0, ShareState.NOBODY, "kofi-token");
        SummonActivity summon = summon("Kofi", "+233201112223");
        // A user sharing with nobody stops the summon at the privacy stage. Even after two idle
        // seconds, no push and no broadcast has been sent.
        assertEquals(summon.getString(R.string.privacy_block), SettingsTest.text(summon, R.id.tv_stage));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pushes.isEmpty());
        assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void aNumberThatIsNoUserGetsTheInvitation() {
        grant(android.Manifest.permission.SEND_SMS);
        SummonActivity summon = summon("Esi", "233270000001");
        // A number with no seeded user shows the not-found stage and the invite button. The SMS
        // goes to the number as entered, with the share text and link joined by one space.
        assertEquals(summon.getString(R.string.oh_boomer_we_couldnt_find), SettingsTest.text(summon, R.id.tv_stage));
        assertEquals(View.VISIBLE, summon.findViewById(R.id.btn_invite).getVisibility());
        summon.findViewById(R.id.btn_invite).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("233270000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Constants.share_text + " " + Constants.share_link,
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(View.VISIBLE, summon.findViewById(R.id.tv_stage_info).getVisibility());

        // Without auto invite there is no invitation to send, and none is said to be sent.
        new Prefs().saveAutoInvite(false);
        new Prefs();
        // Clearing the last sent message means the null check below can pass only if the second
        // invite sends nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        SummonActivity other = summon("Yaw", "233270000002");
        other.findViewById(R.id.btn_invite).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(View.GONE, other.findViewById(R.id.tv_stage_info).getVisibility());
    }

    @Test
    public void aUserIsLinkedToTheAccountFromTheProfile() throws Exception {
        seedUser("Kofi", "233201112223", false, PersonalData.ServiceType.DELIVERY, 0, ShareState.EVERYONE, "kofi-token");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        Intent opened = next(home, ProfileSettingActivity.class);
        // The profile is built from the intent Home started, through a controller so that it can
        // be recreated later.
        ActivityController<ProfileSettingActivity> restored = Robolectric.buildActivity(ProfileSettingActivity.class, opened).setup();
        pickToLink(restored.get());
        // The system recreates the screen after the process died: the offer, without its contact, closes.
        swap(DialogLinkAccount.class, "mobileNumber", null);
        swap(DialogLinkAccount.class, "contactName", null);
        swap(DialogLinkAccount.class, "personalData", null);
        restored.recreate();
        idle();
        // No fragment under the dialog's tag means the restored offer closed itself.
        assertNull(restored.get().getSupportFragmentManager().findFragmentByTag(DialogLinkAccount.TAG));

        // A fresh profile opened from the same intent repeats the pick, this time with the contact
        // intact.
        ProfileSettingActivity profile = (ProfileSettingActivity) open(opened);
        pickToLink(profile);
        DialogLinkAccount offer = (DialogLinkAccount) profile.getSupportFragmentManager().findFragmentByTag(DialogLinkAccount.TAG);
        offer.getView().findViewById(R.id.tv_link).performClick();
        idle();
        // Linking stores the contact's number, without the +, under the user's own linked account,
        // and the profile lists it with the header count.
        assertTrue(RealmStorage.getLinkAccount(Constants.userPhonenumber).getNumbers().contains("233201112223"));
        RecyclerView linked = profile.findViewById(R.id.listView);
        waitFor("the linked account in the list", () -> linked.getChildCount() == 1);
        assertEquals("Kofi", HomeTest.rowName(linked, 0));
        assertEquals("Linked accounts - 1", SettingsTest.text(profile, R.id.tv_linked_accounts));
    }

    /** Picks Kofi at the profile's "link account", which offers to link him. */
    static void pickToLink(ProfileSettingActivity profile) {
        profile.findViewById(R.id.tv_link_account).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // The number is returned in + form, while the linked-account check looks for the digits
        // without it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PickContactActivity.EXTRA_NAME, "Kofi").putExtra(PickContactActivity.EXTRA_NUMBER, "+233201112223"));
        idle();
    }
}
