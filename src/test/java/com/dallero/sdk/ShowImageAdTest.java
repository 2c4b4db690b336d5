package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ShowImageAdTest extends SdkTestCase {

    private static void tap(String link) {
        WebView page = MainProcessor.getInstance(null).getWebLayout().getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, link));
    }

    @Test
    public void showsTheCachedPageAndRunsItsMarketLink() {
        initialize();
        load("image-unit");

        ADView adView = show("image-unit");
        assertTrue(shadowOf(MainProcessor.getInstance(app()).getWebLayout().getWebView()).getLastLoadedUrl().startsWith("file:///"));
        tap("intent:market-url");

        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adClicked"), events);
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(app()).getNextStartedActivity().getData());
        assertTrue(adView.isFinishing());
        PackageTableItem row = SqliteDB.getInstance(app()).getPackagesModel().getAllPackageInstalledSpecifiedByPackageName("com.example.game");
        assertEquals(101, row.getAdvId());
        assertNotNull(row.getCreated_at());
        assertTrue(asked().contains("api/checkValidity"));
        waitFor(() -> asked().contains("api/v1/setstat"));
        waitFor(() -> SqliteDB.getInstance(app()).getStatModel().getUnsentStatItem() == null);
    }

    @Test
    public void finishLinkClosesTheAd() {
        initialize();
        load("image-unit");

        ADView adView = show("image-unit");
        tap("intent:finish");

        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adImageClosed"), events);
        assertTrue(adView.isFinishing());
        waitFor(() -> asked().contains("api/v1/setstat"));
    }

    @Test
    public void withNoLoadedAdThereIsNoneReady() {
        initialize();

        MainProcessor.getInstance(app()).startProcess("image-unit", false, resultListener);

        assertEquals(Arrays.asList("result:noAdReady"), events);
        assertFalse(MainProcessor.getInstance(app()).isProcessRun());
    }

    @Test
    public void serverCodesOfTheCheckBecomeResults() {
        initialize();
        AdObject cached = new AdObject();
        cached.setmId(101);
        SqliteDB.getInstance(app()).getAdsModel().addNewAds(cached,
                new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date()), "empty-unit");
        load("image-unit");

        MainProcessor.getInstance(app()).startProcess("empty-unit", false, resultListener);
        waitFor(() -> events.size() == 2);
        DataStore.setToken(app(), "revoked-token");
        MainProcessor.getInstance(app()).startProcess("image-unit", false, resultListener);
        waitFor(() -> events.size() == 3);

        assertEquals(Arrays.asList("ready", "result:noAdReady", "result:badTokenUsed"), events);
    }

    @Test
    public void anExpiredAdIsDroppedAndAFreshOneShown() {
        initialize();
        AdObject stale = new AdObject();
        stale.setmId(555);
        stale.setToken("old-token");
        // a day and twenty minutes: its minutes are past the cache time whatever the hour
        Date aDayAgo = new Date(System.currentTimeMillis() - (24 * 60 + 20) * 60 * 1000);
        SqliteDB.getInstance(app()).getAdsModel().addNewAds(stale,
                new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(aDayAgo), "image-unit");

        show("image-unit");

        assertNull(SqliteDB.getInstance(app()).getAdsModel().getCacheAdvertisement(app(), null, "image-unit", 1));
        assertTrue(asked().contains("api/getad"));
        assertFalse(asked().contains("api/checkValidity"));
        assertEquals(101, MainProcessor.getInstance(app()).getmAdObject().getmId());
        assertEquals(Arrays.asList("result:adViewCompletely"), events);
    }
}
