/*
 * Follows an ad click through to an install report. A click on an image ad records its package as
 * not installed, a later initData finds the package installed, and a further one sends it to
 * setinstallstat with the ad's verify token. A second test checks that a click older than the
 * track time is deleted instead.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Package.PackagesModel;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.View.Image.ADImageLayout;

import org.json.JSONObject;
import org.junit.Test;

public class InstallAttributionTest extends SdkTestCase {

    @Test
    public void aClickedAdsPackageIsReportedOnceInstalled() throws Exception {
        Activity host = initialize();
        // The icon files are removed before ADImageLayout is built, for the reason given at
        // dropIconFiles.
        dropIconFiles();
        AdObject ad = new AdObject();
        ad.setmId(101);
        ad.setPackageName("com.example.game");
        ad.setToken("verify-token");
        ad.setAdUnitId("image-unit");
        new ADImageLayout(host, 1, ad).getADImage().getAdImage().performClick();
        PackagesModel packages = SqliteDB.getInstance(app()).getPackagesModel();
        // The click has stored a package row with installed set to 0.
        assertEquals(0, row(packages).getIsInstalled());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Robolectric's package manager now reports the package, so the next initData can find it.
        shadowOf(app().getPackageManager()).installPackage(game);
        // Two runs are needed: the first marks the row installed, and the second sends it.
        RequestHandler.initData(host, TOKEN);
        waitFor(() -> row(packages).getIsInstalled() == 1);
        RequestHandler.initData(host, TOKEN);
        waitFor(() -> row(packages).getIsSent() == 1);

        JSONObject report = null;
        // If setinstallstat was asked more than once, the last request is the one checked. Its
        // form fields carry the package name and the token.
        for (int i = 0; i < server.received().length(); i++) {
            if (server.received().getJSONObject(i).getString("path").equals("api/v1/setinstallstat")) {
                report = server.received().getJSONObject(i).getJSONObject("fields");
            }
        }
        assertEquals("com.example.game", report.getString("installedPackageName"));
        assertEquals("verify-token", report.getString("verifyToken"));
    }

    @Test
    public void aClickOlderThanTheTrackTimeIsForgotten() {
        // The clock is set to half past three before any time is taken, so eleven hours back stays
        // on the same day.
        halfPastThree();
        Activity host = initialize();
        PackagesModel packages = SqliteDB.getInstance(app()).getPackagesModel();
        PackageTableItem click = new PackageTableItem();
        click.setPackageName("com.example.game");
        // half past four this morning, eleven hours ago, past the ten of the track time
        click.setCreated_at(minutesAgo(11 * 60));
        packages.addNewPackage(click);

        RequestHandler.initData(host, TOKEN);

        // The stale row is deleted, not kept waiting to be sent.
        waitFor(() -> packages.getAllPackages().isEmpty());
    }

    private static PackageTableItem row(PackagesModel packages) {
        return packages.getAllPackageInstalledSpecifiedByPackageName("com.example.game");
    }
}
