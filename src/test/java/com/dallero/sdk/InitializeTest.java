/*
 * Drives RequestHandler.initData against the local ad server and checks what gets stored: the
 * order of first-run requests, the device id, the configuration, ad units, the start page and
 * cached creatives. Other tests cover a later run that sends pending errors, stats and installs,
 * an unknown app token, and a server that is down. Each test starts from the fresh state
 * SdkTestCase sets up, so a later run is simulated by calling initData again within the same test.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.dallero.sdk.Connections.AD.AdUnitHandler;
import com.dallero.sdk.Connections.AD.AdUnitTypes;

import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Creatives.CreativeHandler;
import com.dallero.sdk.Store.ErrorLog.ErrorLogItem;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatItems;
import com.dallero.sdk.Store.StoreHandler;
import com.dallero.sdk.Store.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class InitializeTest extends SdkTestCase {

    @Test
    public void firstRunRegistersTheDeviceAndStoresWhatTheServerGives() throws Exception {
        initialize();

        // A first run asks three addresses in this order: the network check, device registration,
        // then initialize.
        assertEquals(Arrays.asList("api/v1/getinternetaccess", "api/v1/setdeviceid", "api/v1/initialize"), asked());
        assertTrue(DataStore.getDeviceId(app()) > 0);
        assertEquals("#E0603A", ConfigStore.getColorPrimary(app()));
        // The base URL that SdkTestCase set before initData is still the stored one afterwards.
        assertEquals(server.getBaseUrl(), ConfigStore.getSdkBaseUrl(app()));
        assertEquals("video-unit", SqliteDB.getInstance(app()).getUnitModel().getAdUnit("video-unit").getUnitId());
        // initialize() does not wait for the start page, so the test polls for the file instead of
        // reading it at once.
        waitFor(() -> StoreHandler.isStartPicExist(app(), ConfigStore.getLoadingWebUrl(app())) != null);
        String start = new String(Files.readAllBytes(StoreHandler.isStartPicExist(app(), ConfigStore.getLoadingWebUrl(app())).toPath()));
        // The page text is also the failure message, so a failing run prints what was saved.
        assertTrue(start, start.contains("</body></html>\n"));
        // the cached creative points at its media on the device, not on the server, line by line
        String page = new String(Files.readAllBytes(FileHandler.isAdFileExists(app(), "cache", "101").toPath()));
        // The img src must be the absolute path of the media file under cache/101/assets, which
        // shows the link was rewritten to the device copy.
        assertTrue(page, page.contains("</h1>\n<img src=\"" + FileHandler.getResource(app(), "cache/101/assets/media.png").getAbsolutePath()));
    }

    @Test
    public void aUnitWithAnEmptyValueIsStored() {
        initialize();

        // A null name must not stop the unit from being stored, and the type text "rewarded" is
        // stored as AdUnitTypes.REWARD.
        new AdUnitHandler(app(), "[{\"id\": 8, \"name\": null, \"unitCode\": \"null-unit\", \"type\": \"rewarded\"}]").parse();

        assertEquals(AdUnitTypes.REWARD, SqliteDB.getInstance(app()).getUnitModel().getAdUnit("null-unit").getType());
    }

    @Test
    public void creativesAreStoredWholeAndForTheNetwork() {
        initialize();
        // A mobile UMTS connection makes the SDK store the 3G form of each page, as the
        // page3G.html names below show.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);

        // Creative 7 has a page and media, 8 has only a page, and 9 links a page the server lacks.
        // settle waits for all three downloads to end.
        creative(7, "creative/101/page.html", "creative/101/media.png");
        creative(8, "creative/101/page.html");
        creative(9, "creative/101/gone.html", "creative/101/media.png");
        settle();

        // Folders 7 and 8 hold only their 3G page. Folder 9, whose page is missing, is empty, so a
        // failed creative leaves no partial files.
        assertEquals(Arrays.asList("page3G.html"), Arrays.asList(FileHandler.getResource(app(), "cache/7/file").list()));
        assertEquals(Arrays.asList("page3G.html"), Arrays.asList(FileHandler.getResource(app(), "cache/8/file").list()));
        assertEquals(0, FileHandler.getResource(app(), "cache/9/file").list().length);
    }

    /**
     * Builds a one-element creative array with the id, the page link and the media links, all
     * absolute on the local server, and has CreativeHandler parse it.
     */
    private void creative(int id, String page, String... media) {
        JSONArray links = new JSONArray();
        for (String file : media) {
            links.put(server.getBaseUrl() + file);
        }
        new CreativeHandler(app(), new JSONArray().put(new JSONObject(Map.of("id", id, "link", server.getBaseUrl() + page,
                "media_file", links))).toString()).parse();
    }

    @Test
    public void laterRunSendsWhatIsPendingAndInitializesAgain() {
        Activity host = initialize();
        SqliteDB db = SqliteDB.getInstance(app());
        Utils.registerErrors(app(), "check-in test error");
        // A pending error, a stat and an installed but unsent package are queued before the second
        // initData, so each kind of report has something to send.
        StatItems stat = new StatItems();
        stat.setUnitCode("image-unit");
        long statId = db.getStatModel().addNewStat(stat);
        PackageTableItem installed = new PackageTableItem();
        installed.setPackageName("com.example.game");
        installed.setIsInstalled(1);
        // minutesAgo(0) stamps the click with the current time.
        installed.setCreated_at(minutesAgo(0));
        db.getPackagesModel().addNewPackage(installed);
        int deviceId = DataStore.getDeviceId(app());

        RequestHandler.initData(host, TOKEN);

        // Waits until the package is marked sent, the stat row and the error row are gone, and
        // initialize has been asked again after its first place in the list.
        waitFor(() -> db.getPackagesModel().getAllPackages().get(0).getIsSent() == 1
                && db.getStatModel().getStatItemById(statId) == null && !hasLog("check-in test error")
                && asked().lastIndexOf("api/v1/initialize") > 1);
        assertTrue(asked().containsAll(Arrays.asList("api/v1/setsdklog", "api/v1/setstat", "api/v1/setinstallstat")));
        // setdeviceid is asked only once across both runs, and the device id stays the same, so a
        // later run reuses the stored id.
        assertEquals(1, Collections.frequency(asked(), "api/v1/setdeviceid"));
        assertEquals(deviceId, DataStore.getDeviceId(app()));
    }

    @Test
    public void anUnknownAppTokenStoresNoConfiguration() {
        RequestHandler.initData(host(), "unknown-token");

        // A false getInitializing means the run has finished, so the checks below see its final
        // state.
        waitFor(() -> asked().contains("api/v1/initialize") && !DataStore.getInitializing(app()));
        assertFalse(DataStore.getInitializeDone(app()));
        // The primary colour is still the default, not the value a known token brings.
        assertEquals("#209C6C", ConfigStore.getColorPrimary(app()));
        assertNotNull(SqliteDB.getInstance(app()).getUnitModel());
        // The unit model exists but holds no units.
        assertEquals(null, SqliteDB.getInstance(app()).getUnitModel().getAdUnit("image-unit"));
    }

    @Test
    public void withNoServerNothingIsRegistered() {
        // The server is stopped before initData, so every request fails.
        server.stop();

        RequestHandler.initData(host(), TOKEN);

        // At least two logged errors are the sign that the failed run has been handled.
        waitFor(() -> SqliteDB.getInstance(app()).getErrorLogModel().getAllLogs().size() >= 2);
        // -1 is the device id while none is registered, and no resources archive was fetched.
        assertEquals(-1, DataStore.getDeviceId(app()));
        assertFalse(FileHandler.canGetZipFile(app()));
    }

    /**
     * Returns whether any log row's text equals the given text exactly.
     */
    private boolean hasLog(String text) {
        for (ErrorLogItem log : SqliteDB.getInstance(app()).getErrorLogModel().getAllLogs()) {
            if (text.equals(log.getError())) {
                return true;
            }
        }
        return false;
    }
}
