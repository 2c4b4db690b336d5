/*
 * Tests three RequestHandler helpers. verifyToken accepts only a token the server issued with a
 * loaded ad. generateVastURL builds the VAST address from the unit and the stored app data.
 * requestLogo and requestImage set a view's drawable only when the image exists.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RequestHandlerTest extends SdkTestCase {

    @Test
    public void verifiesOnlyTheTokensTheServerIssued() {
        Activity host = initialize();
        String[] token = new String[1];
        // onAdReady hands over the token the server issued. Errors are ignored, so without a token
        // the wait below times out.
        MainProcessor.getInstance(host).loadNewAd("image-unit", new AdLoadListener() {
            @Override
            public void onAdReady(String adToken) {
                token[0] = adToken;
            }

            @Override
            public void onLoadError(LoadErrorStatus status) {
            }
        });
        waitFor(() -> token[0] != null);

        List<String> answers = new ArrayList<>();
        RequestHandler.verifyToken(app(), token[0], (code, message) -> answers.add(code + " " + message));
        waitFor(() -> answers.size() == 1);
        // A token the server never issued.
        RequestHandler.verifyToken(app(), "forged", (code, message) -> answers.add(code + " " + message));
        waitFor(() -> answers.size() == 2);

        assertEquals("2001 SUCCESS", answers.get(0));
        // The codes and texts are the ones ErrorCodes maps: 2001 SUCCESS and 4001 TOKEN NOT FOUND.
        assertEquals("4001 TOKEN NOT FOUND", answers.get(1));
    }

    @Test
    public void vastUrlCarriesTheUnitAndTheApp() {
        // The token and device id are set directly with no initialize, since only the URL building
        // is tested.
        DataStore.setToken(app(), TOKEN);
        DataStore.setDeviceId(app(), 7);

        Uri url = Uri.parse(RequestHandler.generateVastURL(app(), "video-unit", true, "3.0"));

        assertTrue(url.toString().startsWith(ConfigStore.getBaseVastURL(app())));
        assertEquals("video-unit", url.getQueryParameter("unitCode"));
        assertEquals("true", url.getQueryParameter("streamFormat"));
        assertEquals("3.0", url.getQueryParameter("vastVersion"));
        assertEquals(TOKEN, url.getQueryParameter("token"));
        // The package name is the test application's own.
        assertEquals("com.dallero.sdk", url.getQueryParameter("packageName"));
        assertEquals("7", url.getQueryParameter("deviceId"));
    }

    @Test
    public void loadsAnImageIntoItsView() {
        Activity host = host();
        ImageView logo = new ImageView(host);
        ImageView missing = new ImageView(host);

        RequestHandler.requestLogo(host, server.getBaseUrl() + "logo.png", logo);
        RequestHandler.requestImage(host, server.getBaseUrl() + "no-such.png", missing);

        waitFor(() -> logo.getDrawable() != null);
        assertTrue(logo.isEnabled());
        // Waits until the processor is idle. asked() must still be empty, because image fetches
        // add nothing to the server's list of API requests.
        waitFor(() -> !MainProcessor.getInstance(host).isProcessRun() && asked().isEmpty());
        // The missing image leaves its view without a drawable.
        assertNull(missing.getDrawable());
        assertNotNull(logo.getDrawable());
    }
}
