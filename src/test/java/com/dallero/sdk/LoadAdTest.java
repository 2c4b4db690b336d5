/*
 * Covers MainProcessor.loadNewAd. A first load asks api/getad and caches the ad, and a repeat is
 * answered from the cache. No initialize, an unknown unit or no network each give internalError
 * without asking the server. The tests also pin how server codes become load errors, how
 * count-gated and time-gated units hold back requests, and that a reward unit always asks.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdUnitTypes;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Unit.AdUnit;
import com.dallero.sdk.Store.Unit.UnitModel;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class LoadAdTest extends SdkTestCase {

    @Test
    public void loadsAndCachesAnAdThenAnswersFromTheCache() {
        initialize();

        load("image-unit");
        assertEquals(Arrays.asList("ready"), events);
        // The ad is now stored in the ads model, which the second load reads instead of asking the
        // server.
        assertNotNull(SqliteDB.getInstance(app()).getAdsModel().getCacheAdvertisement(app(), null, "image-unit", 1));

        load("image-unit");
        assertEquals(Arrays.asList("ready", "ready"), events);
        // There are two ready events but only one getad request.
        assertEquals(1, Collections.frequency(asked(), "api/getad"));
    }

    @Test
    public void notInitializedOrUnknownUnitIsAnInternalError() {
        // A load before initialize, and then an unknown unit after it, both give internalError.
        load("image-unit");
        initialize();
        load("no-such-unit");

        assertEquals(Arrays.asList("error:internalError", "error:internalError"), events);
        assertEquals(0, Collections.frequency(asked(), "api/getad"));
    }

    @Test
    public void withNoNetworkNothingIsAsked() {
        initialize();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loadNewAd fails before making any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        load("image-unit");

        assertEquals(Arrays.asList("error:internalError"), events);
        assertEquals(0, Collections.frequency(asked(), "api/getad"));
    }

    @Test
    public void aLoadStillMarkedRunningLongAfterItBeganIsCleared() {
        halfPastThree();
        initialize();
        // a load of this afternoon, past the ninety seconds that a load may run
        ConfigStore.setProcessChecker(app(), minutesAgo(20));
        // The running flag is left set with a start twenty minutes old. loadNewAd must clear it
        // rather than refuse the load.
        MainProcessor.getInstance(app()).changeProcessStauts(true);

        load("image-unit");

        assertEquals(Arrays.asList("ready"), events);
    }

    @Test
    public void serverCodesBecomeLoadErrors() {
        initialize();
        AdUnit unknownToServer = SqliteDB.getInstance(app()).getUnitModel().getAdUnit("image-unit");
        // Stored under a new id and a unit code the server does not know, so loading it gets the
        // not-found code.
        unknownToServer.setId(99);
        unknownToServer.setUnitId("retired-unit");
        SqliteDB.getInstance(app()).getUnitModel().addNewUnit(unknownToServer);

        load("disabled-unit");
        load("retired-unit");
        load("empty-unit");
        // The token changes only before the last load, so only that load is refused as
        // badTokenUsed.
        DataStore.setToken(app(), "revoked-token");
        load("reward-image-unit");

        assertEquals(Arrays.asList("error:adunitDisabled", "error:adUnitNotFound", "error:noAdReady",
                "error:badTokenUsed"), events);
    }

    @Test
    public void countGatedUnitAsksEveryThirdLoad() {
        initialize();

        // This waits on isProcessRun and not on events, because the first two loads give no event
        // at all.
        for (int i = 0; i < 3; i++) {
            MainProcessor.getInstance(app()).loadNewAd("count-unit", loadListener);
            waitFor(() -> !MainProcessor.getInstance(app()).isProcessRun());
        }

        assertEquals(Arrays.asList("ready"), events);
        // Only the third of the three loads asks the server.
        assertEquals(1, Collections.frequency(asked(), "api/getad"));
    }

    @Test
    public void timeGatedUnitAsksOnceItsIntervalHasPassed() {
        initialize();
        UnitModel units = SqliteDB.getInstance(app()).getUnitModel();

        MainProcessor.getInstance(app()).loadNewAd("time-unit", loadListener);
        // Right after initialize the unit's interval has not passed, so no request goes out and no
        // event comes, which is why load() is not used here.
        assertEquals(0, Collections.frequency(asked(), "api/getad"));

        // the last request was two minutes ago, past the unit's one minute
        Date twoMinutesAgo = new Date(System.currentTimeMillis() - 2 * 60 * 1000);
        // The last-request time is written as the date, three spaces, then the time. The unit's
        // interval text is "Every minute".
        units.updateAdUnit(new SimpleDateFormat("yyyy-MM-dd").format(twoMinutesAgo) + "   "
                + new SimpleDateFormat("HH:mm:ss").format(twoMinutesAgo), "Every minute", AdUnitTypes.INTERSTITIAL, "time-unit", true);
        load("time-unit");
        assertEquals(Arrays.asList("ready"), events);

        // With the cached ad deleted, the count staying at one shows the unit is gated again after
        // its request.
        SqliteDB.getInstance(app()).getAdsModel().deleteAdvertisement(101);
        MainProcessor.getInstance(app()).loadNewAd("time-unit", loadListener);
        assertEquals(1, Collections.frequency(asked(), "api/getad"));
    }

    @Test
    public void rewardUnitIsNotGated() {
        initialize();

        load("reward-image-unit");
        // Deleting the cached ad makes the second load ask again, and a reward unit is allowed to.
        SqliteDB.getInstance(app()).getAdsModel().deleteAdvertisement(101);
        load("reward-image-unit");

        assertEquals(Arrays.asList("ready", "ready"), events);
        assertEquals(2, Collections.frequency(asked(), "api/getad"));
    }
}
