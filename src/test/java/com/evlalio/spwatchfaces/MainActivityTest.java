/*
 * Robolectric tests that launch the main activity through the package's launcher intent, then
 * check its web view setup, its hand-off of intent links to other apps and its back-button
 * behaviour. Before each test, launch builds a fresh activity and stores it and its web view in
 * fields that every test reads.
 */
package com.evlalio.spwatchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;

    // Starts the activity that the manifest's launcher intent resolves to, as the launcher would.
    @Before
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The resolved class name is loaded and cast to MainActivity, so whatever the manifest
        // marks as launcher is what gets built; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(MainActivity.class), launcher)
                .setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    @Test
    public void opensCatalogueWithJavaScript() {
        assertEquals("EvlaLio Faces", activity.getTitle().toString());
        assertEquals("https://www.catalogue-site.example/wear-os-by-google-catalogue", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void handsIntentLinksToAnAppThatOpensThem() {
        WebViewClient client = webView.getWebViewClient();
        // The link names an explicit component and, via SEL, a selector, both of which the later
        // asserts expect to be dropped.
        String link = "intent://details?id=face#Intent;scheme=market;component=com.other/.Main;SEL;package=com.other;end";
        // No activity handles the market scheme yet, so neither link resolves and both are left
        // unhandled.
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent://details?id=face#Intent;scheme=market"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName store = new ComponentName("com.store", "com.store.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        // Registering a browsable market-scheme handler lets the parsed link resolve on the next
        // call.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=face", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With component and selector cleared, the system picks the handler rather than the
        // component written in the link.
        assertNull(started.getComponent());
        assertNull(started.getSelector());

        // Plain https links stay inside the web view and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.catalogue-site.example/face"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesThroughHistoryThenExitsOnASecondPressWithinTwoSeconds() {
        // Two history entries let the first press go back instead of warning.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://www.catalogue-site.example/face");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After exactly 2000 ms the window has lapsed, so the next press only warns again.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // 1999 ms is still inside the window, so this second press finishes the activity.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
