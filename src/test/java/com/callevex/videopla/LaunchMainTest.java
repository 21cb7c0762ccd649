/*
 * Robolectric tests that start HomeActivity and MainActivity and drive them through launch, tabs,
 * back-press dialogs, ad settings and broadcast actions, asserting on preferences, started
 * activities and services, dialogs, window flags and requested orientation. Setup points the
 * server origin at a closed local port, so network and ad loads fail quickly. The last test checks
 * two library pieces without any activity: a Binder-backed proxy, and Handshake built from a
 * dynamic SSLSession proxy. TestSupport's idle and waitFor move the main looper and poll
 * conditions.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.idle;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.player.ServiceFloating;
import com.callevex.videopla.ui.HomeActivity;
import com.google.android.gms.internal.ads_identifier.zzg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import unnamed.Handshake;

@RunWith(RobolectricTestRunner.class)
public class LaunchMainTest {
    /**
     * A is the prefix of the app's broadcast actions; SUITE is a TLS 1.3 cipher suite name.
     */
    static final String A = "action.playmp3.tubefree.", SUITE = "TLS_AES_128_GCM_SHA256";
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Mode 0 is MODE_PRIVATE, and this is the file ThemeHelper reads, so values put here
        // before an activity starts are what the app sees.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("videopla_settings", 0);
        // No server runs here: the app's requests go to a closed port on this machine.
        prefs.edit().putString("KEY_SERVER_ORIGIN", "http://127.0.0.1:9").apply();
        // Makes the overlay-permission check pass under Robolectric.
        ShadowSettings.setCanDrawOverlays(true);
    }

    static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    static void send(Intent intent) {
        // Runs the main looper after sending, so receivers have acted before the next assertion.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void launchOpensMainOrWaitsForStart() throws Exception {
        // Set to 7 so the test can see launch reset the counter to 0.
        prefs.edit().putInt("KEY_SEARCH_COUNT", 7).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotEquals(0, prefs.getInt("KEY_COLOR_MAIN", 0));
        assertEquals(0, prefs.getInt("KEY_SEARCH_COUNT", -1));
        assertTrue(home.getDatabasePath("DataOLDB.db").exists());
        // HomeActivity finishes itself on its own schedule, so the test polls before checking that
        // MainActivity was started next.
        waitFor(home::isFinishing);
        assertEquals(MainActivity.class.getName(), cls(shadowOf(home).getNextStartedActivity()));

        // With this key at 0, the launch screen waits for its start button instead of moving on by
        // itself.
        prefs.edit().putInt("KEY_AUTO_GO_HOME", 0).apply();
        HomeActivity wait = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> wait.startButton.getVisibility() == View.VISIBLE);
        assertFalse(wait.isFinishing());
        wait.startButton.performClick();
        assertTrue(wait.isFinishing());
        assertEquals(MainActivity.class.getName(), cls(shadowOf(wait).getNextStartedActivity()));
    }

    @Test
    public void mainScreenTabsAdsServicesAndBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start-up StartApp ad fails: the loading dialog goes
        idle();
        // The loading dialog must have been shown and then dismissed once the ad failed.
        assertTrue(ShadowDialog.getShownDialogs().contains(main.dialog));
        assertFalse(main.dialog.isShowing());
        // The floating service is started first; the online player service follows later, so it is
        // peeked without being taken off the queue.
        assertEquals(ServiceFloating.class.getName(), cls(shadowOf(main).getNextStartedService()));
        waitFor(() -> PlayerServiceOnline.class.getName().equals(cls(shadowOf(main).peekNextStartedService())));

        main.findViewById(R.id.ll_bottom_history).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(main.textHistory.isSelected());
        // Tab selection must follow page changes, not only taps on the bottom bar.
        main.viewPager.setCurrentItem(3); // a swipe
        assertEquals(3, main.currentTab);
        assertTrue(main.textYouMore.isSelected() && !main.textHistory.isSelected());
        assertEquals(main.colorTheme.accentColor, main.textYouMore.getCurrentTextColor());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.callevex.videopla", shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyAdTypeEndsWithoutAdAndHidesBanners() {
        // Runs startup and banner ad types 0, 1 and 2; every one must end with the dialog gone and
        // both banner layouts hidden.
        for (int type = 0; type < 3; type++) {
            prefs.edit().putInt("KEY_STARTUP_ADS_TYPE", type).putInt("KEY_BANNER_TYPE", type).apply();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            assertTrue(ShadowDialog.getShownDialogs().contains(c.get().dialog));
            assertFalse(c.get().dialog.isShowing());
            assertEquals(View.GONE, c.get().facebookAdsLayout.getVisibility());
            assertEquals(View.GONE, c.get().admobAdsLayout.getVisibility());
            // Each activity is torn down before the next is built, so receivers and dialogs from
            // earlier passes do not pile up.
            c.pause().stop().destroy();
        }
        prefs.edit().putInt("KEY_BACK_PLAYER_ADS_TYPE", 1).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        // resumed again: the action receiver stays registered once, so each action runs once
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == main.actionReceiver).count());
        // Clears the dialog record, so only dialogs shown because of the broadcast are counted.
        ShadowDialog.reset();
        send(new Intent(A + "INTENT_SHOW_ADS_BACK_PLAYER"));
        assertTrue(ShadowDialog.getShownDialogs().contains(main.dialog));
        assertFalse(main.dialog.isShowing());
        assertEquals(1, prefs.getInt("KEY_ADS_BACK_PLAYER", 0));
    }

    @Test
    public void baseScreenFlagsOrientationAndHomeKey() throws Exception {
        // Keeps the launch screen built later in this test from finishing on its own before it is
        // used.
        prefs.edit().putInt("KEY_AUTO_GO_HOME", 0).apply();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals(main.prefs.getThemeColors().statusBarColor, main.getWindow().getStatusBarColor());
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape is set before the full-screen broadcast, and the lock that follows pins the
        // orientation the screen has at that time.
        c.configurationChange(config);
        send(new Intent(A + "INTENT_IS_SCREEN").putExtra("isScreen", true));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The first lock broadcast pins the current orientation, a later full-screen change is
        // refused with a toast, and a second lock broadcast clears the pin.
        send(new Intent("action.floating.tube.INTENT_LOCK_SCREEN"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        send(new Intent(A + "INTENT_CHANGE_FULL_SCREEN").putExtra("full", false));
        assertEquals("In lock screen mode", ShadowToast.getTextOfLatestToast());
        send(new Intent("action.floating.tube.INTENT_LOCK_SCREEN"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        c.configurationChange(config);
        send(new Intent(A + "INTENT_CHANGE_SCREEN").putExtra("change", true));
        // The change request takes effect later, so the test polls for landscape.
        waitFor(() -> main.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        send(new Intent("action.floating.tube.INTENT_LOCK_SCREEN")); // the other base screen pins too
        // HomeActivity was in portrait, so the lock pins portrait there.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // A close-system-dialogs broadcast with reason "homekey" finishes the launch screen.
        send(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void libraryCalls() throws Exception {
        // Every transaction must carry the interface token, or enforceInterface throws. Code 1
        // answers a string, code 6 answers 1, and any other code answers the negation of the int
        // it was sent, so false gives 1 and true gives 0.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) reply.writeString("ad-id-42");
                else if (code == 6) reply.writeInt(1);
                else reply.writeInt(data.readInt() == 0 ? 1 : 0); // answers the negation
                return true;
            }
        };
        zzg proxy = new zzg(service);
        // The asserted answers are exactly what the Binder above writes back for each transaction.
        assertEquals("ad-id-42", proxy.getId());
        assertTrue(proxy.f());
        assertTrue(proxy.j(false));
        assertFalse(proxy.j(true));

        // A certificate with no real content; only its identity matters to the list comparisons
        // below.
        Certificate cert = new Certificate("X.509") {
            public byte[] getEncoded() { return null; }
            public void verify(PublicKey k) {}
            public void verify(PublicKey k, String p) {}
            public String toString() { return ""; }
            public PublicKey getPublicKey() { return null; }
        };
        Handshake handshake = Handshake.fromSession(session(SUITE, true, cert));
        assertEquals(SUITE, handshake.cipherSuite);
        assertEquals(List.of(cert), handshake.peerCertificates);
        // The session proxy returns null for local certificates, which Handshake stores as an
        // empty list.
        assertEquals(List.of(), handshake.localCertificates);
        // Two Handshakes built from separate sessions with the same data compare equal.
        assertEquals(handshake, Handshake.fromSession(session(SUITE, true, cert)));
        // An unverified peer yields an empty peer list rather than an exception.
        assertEquals(List.of(), Handshake.fromSession(session(SUITE, false, cert)).peerCertificates);
        try {
            // A null cipher suite makes fromSession throw IllegalStateException.
            Handshake.fromSession(session(null, true, cert));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    static SSLSession session(String cipher, boolean verified, Certificate cert) {
        // The dynamic proxy answers only the cipher suite and the peer certificates; every other
        // method returns null.
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[]{SSLSession.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getCipherSuite": return cipher;
                case "getPeerCertificates":
                    if (!verified) throw new SSLPeerUnverifiedException("unverified");
                    return new Certificate[]{cert};
                default: return null;
            }
        });
    }
}
