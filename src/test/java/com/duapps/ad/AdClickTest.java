/*
 * Robolectric tests of the offerwall click path: which app a click starts, when and how Google
 * Play opens, what is logged and stored, and which AdClickInfo records survive JSON. Apps that can
 * open a url are faked in the shadow package manager, and log lines are matched by prefix.
 */
package com.duapps.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.duapps.ad.entity.strategy.NativeAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    /**
     * The expected store intent carries this prefix followed by the ad's appId.
     */
    private static final String DETAILS = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers each package as able to view url, so an ACTION_VIEW intent for that url resolves
     * to these apps.
     */
    private void opens(String url, String... packages) {
        for (String p : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = p;
            info.activityInfo.name = p + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }
    }

    private void assertStoreOpened(String appId) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(DETAILS + appId, started.getDataString());
    }

    /**
     * The non-preferred app is registered first, so expecting com.android.chrome shows that the
     * preferred-package order decides, not registration order.
     */
    @Test
    public void tappedSlotStartsThePreferredApp() {
        String url = "http://ads.example/click";
        opens(url, "com.other.viewer", "com.android.chrome");
        AdData ad = TestAds.ad("app1", url);
        OfferWallTopic4View view = new OfferWallTopic4View(app);
        view.setData(new ArrayList<NativeAd>(Arrays.asList(new NativeAdWrapper(ad))));
        view.createView();

        assertTrue(view.findViewById(R.id.item1).performClick());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.chrome", started.getPackage());
        assertEquals(url, started.getDataString());
        assertTrue(ad.clicked);
        assertTrue(TestAds.logged("success appId=app1"));
    }

    @Test
    public void playStoreUrlOpensTheStoreOnTheAdsAppAndRecordsTheClick() throws Exception {
        // The url names com.other, but the store must open on com.game, so the target comes from
        // the ad's appId and not from the url's id parameter.
        AdData ad = TestAds.ad("com.game", DETAILS + "com.other");
        ad.channel = "download";
        new OfferWallClickHandler(app).handleClick(new AdClickInfo(ad));

        assertStoreOpened("com.game");
        assertTrue(TestAds.logged("tctp appId=com.game"));
        String saved = app.getSharedPreferences(AdClickRecorder.PREFS_NAME, Context.MODE_PRIVATE).getString("com.game", null);
        AdClickInfo recorded = AdClickInfo.fromJson(new JSONObject(saved));
        assertEquals("com.game", recorded.appId);
        assertTrue(recorded.adData.clicked);
    }

    @Test
    public void downloadAdThatNothingOpensGoesToTheStore() {
        // adType 2 marks a download ad. No app is registered for its url, yet the store opens for
        // the appId and the pending flag is cleared.
        AdData ad = TestAds.ad("com.tool", "http://ads.example/download");
        ad.adType = 2;
        OfferWallClickHandler handler = new OfferWallClickHandler(app);
        handler.setPending(true);
        handler.handleClick(new AdClickInfo(ad));

        assertStoreOpened("com.tool");
        assertFalse(handler.isPending());
    }

    @Test
    public void storeUrlWithoutTheStoreFallsBackToOpenTarget() {
        // With activity checking on, starting an activity that nothing resolves fails, so the
        // store cannot open and a plain tct is expected instead of tctp.
        shadowOf(app).checkActivities(true);
        new OfferWallClickHandler(app).handleClick(new AdClickInfo(TestAds.ad("com.game", "market://details?id=com.game")));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(TestAds.logged("tct appId=com.game"));
        assertFalse(TestAds.logged("tctp"));
    }

    @Test
    public void adWithNoUrlIsOnlyReportedAndTheHandlerTakesTheNextClick() {
        final List<String> calls = new ArrayList<>();
        OfferWallClickHandler handler = new OfferWallClickHandler(app);
        handler.callback = new DuClickCallback() {
            @Override
            public void onPreClick() {
                calls.add("pre");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        handler.setPending(true);
        // A null url starts nothing and only logs tct, but both callbacks still run in order and
        // pending stays true.
        handler.handleClick(new AdClickInfo(TestAds.ad("app1", null)));

        assertEquals(Arrays.asList("pre", "finish"), calls);
        assertTrue(TestAds.logged("tct appId=app1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(handler.isPending());

        // This url has no id, so the details url is built from appId app2, and this second click
        // on the same handler must go through.
        handler.handleClick(new AdClickInfo(TestAds.ad("app2", "https://play.google.com/store/apps/details")));
        assertStoreOpened("app2");
    }

    @Test
    public void isPlayStoreUrl() {
        assertFalse(AdClickHandler.isPlayStoreUrl(null));
        assertFalse(AdClickHandler.isPlayStoreUrl("  "));
        assertTrue(AdClickHandler.isPlayStoreUrl("market://details?id=a"));
        assertTrue(AdClickHandler.isPlayStoreUrl("http://play.google.com/store"));
        assertTrue(AdClickHandler.isPlayStoreUrl("https://play.google.com/store"));
        assertTrue(AdClickHandler.isPlayStoreUrl("https://market.android.com/details"));
        // A url that merely contains a Play address in its query does not count.
        assertFalse(AdClickHandler.isPlayStoreUrl("https://example.com/?u=https://play.google.com"));
    }

    @Test
    public void clickInfoJsonKeepsOnlyDownloadAds() throws Exception {
        AdData ad = TestAds.ad("com.game", "market://details?id=com.game");
        ad.channel = "download";
        ad.adType = 2;
        ad.timestamp = 1234567890123L;
        ad.sourceId = 7;
        ad.position = 3;
        AdClickInfo info = new AdClickInfo(ad);
        // The index set here must reach the wrapped ad, because the whole AdData JSON is compared
        // after the round trip.
        info.setIndex(4);

        AdClickInfo back = AdClickInfo.fromJson(AdClickInfo.toJson(info));
        assertTrue(back.isDownload());
        assertEquals(4, back.adData.index);
        assertEquals(1234567890123L, back.timestamp);
        // Both strings come from AdData.toJson, so their keys are in the same order and comparing
        // the strings is enough.
        assertEquals(AdData.toJson(ad).toString(), AdData.toJson(back.adData).toString());

        // info holds this same ad, so the new channel shows up in the next toJson. A channel other
        // than download makes fromJson return null, even with adType 2.
        ad.channel = "web";
        assertNull(AdClickInfo.fromJson(AdClickInfo.toJson(info)));
    }
}
