/*
 * Robolectric tests of the image ad path. Each test loads an ad for a unit through the singleton
 * MainProcessor and shows it in ADView. It then drives the page by handing links straight to the
 * WebView's client. It checks the recorded result events, the started intents, the SQLite rows and
 * the API paths that were asked. The helpers initialize, load, show, events, asked and waitFor are
 * inherited from SdkTestCase. Checks that depend on a server answer poll with waitFor, while UI
 * results are checked at once.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.View.Specs.ActionMapper;

import org.junit.Test;

import java.util.Arrays;

public class ShowImageAdTest extends SdkTestCase {

    /**
     * Stands in for a user tapping a link in the ad page. The shadow WebView renders nothing to
     * click, so the link goes straight to the WebViewClient that Robolectric recorded. The assert
     * requires the SDK to take the URL itself (return true) instead of letting the WebView load it
     * as a page.
     */
    private static void tap(String link) {
        WebView page = MainProcessor.getInstance(null).getWebLayout().getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, link));
    }

    @Test
    public void showsTheCachedPageAndRunsItsMarketLink() {
        // The clock is fixed before initialize so that the dates written while caching carry a
        // known hour; the " 15:" checks below depend on it.
        halfPastThree();
        initialize();
        load("image-unit");
        // Reads back the ad that load() cached for the unit; its date must carry the fixed hour,
        // which also shows that load() stored a row.
        String cachedAt = SqliteDB.getInstance(app()).getAdsModel().getCacheAdvertisement(app(), null, "image-unit", 1).getDate();
        assertTrue(cachedAt, cachedAt.contains(" 15:"));

        ADView adView = show("image-unit");
        assertTrue(shadowOf(MainProcessor.getInstance(app()).getWebLayout().getWebView()).getLastLoadedUrl().startsWith("file:///"));
        tap("intent:market-url");

        // The exact list gives the order: ready from load, adViewCompletely once the page shows,
        // adClicked from the tap. It also proves that no other result fired.
        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adClicked"), events);
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(app()).getNextStartedActivity().getData());
        assertTrue(adView.isFinishing());
        // The click records the advertised package in the packages table, with ad id 101 and the
        // fixed hour.
        PackageTableItem row = SqliteDB.getInstance(app()).getPackagesModel().getAllPackageInstalledSpecifiedByPackageName("com.example.game");
        assertEquals(101, row.getAdvId());
        assertTrue(row.getCreated_at(), row.getCreated_at().contains(" 15:"));
        // Asserted without waiting: the validity check has already been asked by the time show and
        // the tap return.
        assertTrue(asked().contains("api/checkValidity"));
        // The stat upload happens later; once it has been asked, the test polls until no unsent
        // stat row remains.
        waitFor(() -> asked().contains("api/v1/setstat"));
        waitFor(() -> SqliteDB.getInstance(app()).getStatModel().getUnsentStatItem() == null);
    }

    @Test
    public void finishLinkClosesTheAd() {
        initialize();
        load("image-unit");

        ADView adView = show("image-unit");
        // The finish link closes the ad without starting any activity, and is reported as
        // adImageClosed rather than adClicked.
        tap("intent:finish");

        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adImageClosed"), events);
        assertTrue(adView.isFinishing());
        waitFor(() -> asked().contains("api/v1/setstat"));
    }

    /**
     * Checks that a bitmap, an int field and a string field of AdObject survive writeToParcel
     * followed by CREATOR.
     */
    @Test
    public void anAdReachesItsViewWhole() {
        AdObject ad = new AdObject();
        ad.setmEndPic(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888));
        ad.setmStartPicOrientation(2);
        ad.setToken("verify-token");
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading after the written
        // data.
        parcel.setDataPosition(0);

        AdObject shown = AdObject.CREATOR.createFromParcel(parcel);

        // A width of 8, from the 8x4 bitmap, shows that the bitmap itself was written rather than
        // dropped.
        assertEquals(8, shown.getmEndPic().getWidth());
        assertEquals(2, shown.getmStartPicOrientation());
        assertEquals("verify-token", shown.getToken());
    }

    @Test
    public void smsAndStoreLinksOpenTheirScreenOnce() {
        Activity adView = host();
        AdObject sms = new AdObject();
        sms.setmActionType(5);
        sms.setmAction("5550100");
        // With action type 5, doAcions must start one ACTION_SEND activity.
        ActionMapper.doAcions(adView, sms);
        assertEquals(Intent.ACTION_SEND, shadowOf(app()).getNextStartedActivity().getAction());
        // getNextStartedActivity consumes the intent it returns, so null here proves that only one
        // activity was started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.farsitel.bazaar";
        // With the store package installed in the shadow package manager, the market action must
        // address its intent to that package, and only once.
        shadowOf(app().getPackageManager()).installPackage(store);
        AdObject market = new AdObject();
        market.setmActionType(2);
        market.setmAction("https://cafebazaar.ir/app/com.example.game");
        market.setPackageName("com.example.game");
        ActionMapper.doAcions(adView, market);
        assertEquals("com.farsitel.bazaar", shadowOf(app()).getNextStartedActivity().getPackage());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withNoLoadedAdThereIsNoneReady() {
        initialize();

        // Nothing was loaded, so there is no cached ad. The result comes back synchronously (no
        // waitFor), and the processor is not left running.
        MainProcessor.getInstance(app()).startProcess("image-unit", false, resultListener);

        assertEquals(Arrays.asList("result:noAdReady"), events);
        assertFalse(MainProcessor.getInstance(app()).isProcessRun());
    }

    @Test
    public void serverCodesOfTheCheckBecomeResults() {
        initialize();
        AdObject cached = new AdObject();
        cached.setmId(101);
        // Caches an ad that has only an id for empty-unit; the check for that unit must come back
        // as noAdReady.
        SqliteDB.getInstance(app()).getAdsModel().addNewAds(cached, minutesAgo(0), "empty-unit");
        load("image-unit");

        MainProcessor.getInstance(app()).startProcess("empty-unit", false, resultListener);
        // Two events here means ready from load(), then the result for empty-unit.
        waitFor(() -> events.size() == 2);
        // Replaces the stored token, so the next check for image-unit goes out with a token that
        // must come back as badTokenUsed.
        DataStore.setToken(app(), "revoked-token");
        MainProcessor.getInstance(app()).startProcess("image-unit", false, resultListener);
        waitFor(() -> events.size() == 3);

        assertEquals(Arrays.asList("ready", "result:noAdReady", "result:badTokenUsed"), events);
    }

    @Test
    public void anExpiredAdIsDroppedAndAFreshOneShown() {
        halfPastThree();
        initialize();
        AdObject stale = new AdObject();
        stale.setmId(555);
        stale.setToken("old-token");
        // cached at twenty-five past two, past the fifteen minutes that an ad is kept
        SqliteDB.getInstance(app()).getAdsModel().addNewAds(stale, minutesAgo(65), "image-unit");

        // The only cached row is stale. show must therefore drop it and request a new ad with
        // getad, never validating the old one through checkValidity.
        show("image-unit");

        assertNull(SqliteDB.getInstance(app()).getAdsModel().getCacheAdvertisement(app(), null, "image-unit", 1));
        assertTrue(asked().contains("api/getad"));
        assertFalse(asked().contains("api/checkValidity"));
        // The processor holds the freshly served ad 101, not the stale 555.
        assertEquals(101, MainProcessor.getInstance(app()).getmAdObject().getmId());
        // There is no ready event, because load() is never called in this test.
        assertEquals(Arrays.asList("result:adViewCompletely"), events);
    }
}
