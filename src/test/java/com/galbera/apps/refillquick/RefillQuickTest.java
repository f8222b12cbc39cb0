/*
 * Robolectric tests for the RefillQuick activity. Each test sets network state and the saved start
 * page through shared helpers, then launches the activity and checks the offline message views,
 * the web view's visibility and last loaded URL, the JavaScript its client injects, the options
 * menu and the connectivity check. Network and preference helpers must run before launch() to
 * affect the first load, or between actions to change what the next one sees.
 */
package com.galbera.apps.refillquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RefillQuickTest {

    static final String ROOT = "https://shop.example/";
    static final String PAGE = "https://shop.example/cart";
    static final String BRIDGE = "javascript: window.CallToAnAndroidFunction.setVisible()";

    /**
     * Each test gets a fresh Robolectric application, so preferences and network state start empty
     * or at their defaults. The first test relies on the default active network counting as
     * online, since it never calls online().
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Passing null clears the active network, which is how online(false) makes every connectivity
     * check fail.
     */
    void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    void online(boolean online) {
        // The two trailing flags are isAvailable and isConnected; both are true here, because the
        // last test shows each one alone is not enough.
        network(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    void saveStartPage(String url) {
        // commit() writes synchronously, so a value saved before launch() is already there when
        // the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DefaultURL", url).commit();
    }

    String savedStartPage() {
        // Returns null when nothing was saved under the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DefaultURL", null);
    }

    RefillQuick launch() {
        // setup() drives the activity through create, start and resume, so the connectivity check
        // and first load have already happened.
        return Robolectric.buildActivity(RefillQuick.class).setup().get();
    }

    static String lastLoaded(RefillQuick app) {
        // Null when the web view has never been asked to load a URL.
        return shadowOf(app.webview).getLastLoadedUrl();
    }

    /**
     * The offline message is three views that are always shown or hidden together.
     */
    static void assertMessage(RefillQuick app, int visibility) {
        assertEquals(visibility, app.txt1.getVisibility());
        assertEquals(visibility, app.txt2.getVisibility());
        assertEquals(visibility, app.btnRetry.getVisibility());
    }

    @Test
    public void launchOnlineLoadsTheShopRootWithTheBridge() {
        RefillQuick app = launch();
        assertMessage(app, View.INVISIBLE);
        assertEquals(View.INVISIBLE, app.webview.getVisibility());
        assertTrue(app.webview.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(app.webview).getJavascriptInterface("CallToAnAndroidFunction")
                instanceof RefillQuick.myJavaScriptInterface);
        // With no saved start page the launch loads the shop root.
        assertEquals(ROOT, lastLoaded(app));
    }

    @Test
    public void launchOfflineShowsTheMessageAndLoadsNothing() {
        online(false);
        RefillQuick app = launch();
        assertMessage(app, View.VISIBLE);
        assertEquals(View.INVISIBLE, app.webview.getVisibility());
        assertNull(lastLoaded(app));
    }

    @Test
    public void retryLoadsTheStartPageOnlyWhenOnline() {
        saveStartPage(PAGE);
        online(false);
        RefillQuick app = launch();
        // Offline, a retry keeps the message up and loads nothing; the same click after going
        // online loads the saved page.
        app.btnRetry.performClick();
        assertMessage(app, View.VISIBLE);
        assertNull(lastLoaded(app));

        online(true);
        app.btnRetry.performClick();
        assertMessage(app, View.INVISIBLE);
        assertEquals(PAGE, lastLoaded(app));
    }

    @Test
    public void followedLinkLoadsInTheWebViewOnlyWhenOnline() {
        RefillQuick app = launch();
        WebViewClient client = shadowOf(app.webview).getWebViewClient();
        // True means the client handled the link itself by loading it into the same web view.
        assertTrue(client.shouldOverrideUrlLoading(app.webview, PAGE));
        assertEquals(PAGE, lastLoaded(app));

        online(false);
        // Offline the link is still consumed, but the message appears and the last loaded URL
        // stays PAGE.
        assertTrue(client.shouldOverrideUrlLoading(app.webview, ROOT + "other"));
        assertMessage(app, View.VISIBLE);
        assertEquals(PAGE, lastLoaded(app));
    }

    List<String> finish(RefillQuick app, String url) {
        List<String> loaded = new ArrayList<>();
        // Records each loadUrl call instead of loading it, so the scripts onPageFinished injects
        // can be inspected in order. The inner url parameter hides the method's.
        WebView view = new WebView(app) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        shadowOf(app.webview).getWebViewClient().onPageFinished(view, url);
        return loaded;
    }

    @Test
    public void pageFinishedHidesTheFooterOnTheRootAndSavesWhileTheStartPageIsTheRoot() {
        RefillQuick app = launch();
        // The root gets two loads: the footer-hiding script, then the bridge call.
        List<String> loaded = finish(app, ROOT);
        assertEquals(2, loaded.size());
        assertTrue(loaded.get(0).contains("getElementById('footer').style.display = 'none'"));
        assertEquals(BRIDGE, loaded.get(1));
        assertMessage(app, View.INVISIBLE);

        // A non-root page gets only the bridge call, and because the start page was still the root
        // it is saved as both the preference and urlsy.
        assertEquals(List.of(BRIDGE), finish(app, PAGE));
        assertEquals(PAGE, savedStartPage());
        assertEquals(PAGE, app.urlsy);

        // Now the start page is PAGE, not the root, so ROOT + "other" is not saved and both values
        // stay PAGE.
        finish(app, ROOT + "other");
        assertEquals(PAGE, savedStartPage());
        assertEquals(PAGE, app.urlsy);
    }

    @Test
    public void pageFinishedOfflineShowsTheMessage() {
        RefillQuick app = launch();
        online(false);
        // Offline, a finished page injects nothing, shows the message and saves nothing.
        assertTrue(finish(app, ROOT).isEmpty());
        assertMessage(app, View.VISIBLE);
        assertNull(savedStartPage());
    }

    @Test
    public void bridgeSetVisibleShowsTheWebView() {
        RefillQuick app = launch();
        ((RefillQuick.myJavaScriptInterface) shadowOf(app.webview)
                .getJavascriptInterface("CallToAnAndroidFunction")).setVisible();
        // Runs any work the bridge queued on the main looper before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, app.webview.getVisibility());
    }

    @Test
    public void optionsMenuHoldsHomeAndReload() {
        Menu menu = new RoboMenu(context);
        assertTrue(launch().onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());
        assertEquals("Home", menu.findItem(R.id.action_settings).getTitle().toString());
        assertEquals("Reload", menu.findItem(R.id.action_settings2).getTitle().toString());
    }

    @Test
    public void homeSavesAndLoadsTheShopRoot() {
        saveStartPage(PAGE);
        RefillQuick app = launch();
        // Made visible first so the INVISIBLE check proves Home hid it.
        app.webview.setVisibility(View.VISIBLE);
        assertTrue(shadowOf(app).clickMenuItem(R.id.action_settings));
        assertEquals(View.INVISIBLE, app.webview.getVisibility());
        assertEquals(ROOT, savedStartPage());
        assertEquals(ROOT, app.urlsy);
        assertEquals(ROOT, lastLoaded(app));
    }

    @Test
    public void reloadLoadsTheSavedStartPageAgain() {
        saveStartPage(PAGE);
        RefillQuick app = launch();
        // Loading the root first shows Reload uses the saved start page, not the current URL.
        app.webview.loadUrl(ROOT);
        app.webview.setVisibility(View.VISIBLE);
        assertTrue(shadowOf(app).clickMenuItem(R.id.action_settings2));
        assertEquals(View.INVISIBLE, app.webview.getVisibility());
        assertEquals(PAGE, lastLoaded(app));
    }

    @Test
    public void onlyAnAvailableConnectedNetworkCountsAsOnline() {
        // Available but not yet connected.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(DetectConnection.checkInternetConnection(context));
        // Connected but not available; both cases must report offline.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, true));
        assertFalse(DetectConnection.checkInternetConnection(context));
    }
}
