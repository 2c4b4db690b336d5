/*
 * Loads and shows an image ad of a reward unit, then hands the page's intent:finish link to its
 * WebViewClient. It checks the events that follow: a complete view, a close, and the unit's reward
 * value of 20.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dallero.sdk.Base.MainProcessor;

import org.junit.Test;

import java.util.Arrays;

public class RewardTest extends SdkTestCase {

    @Test
    public void anImageAdOfARewardUnitGivesTheUnitsValue() {
        initialize();
        load("reward-image-unit");
        show("reward-image-unit");
        WebView page = MainProcessor.getInstance(app()).getWebLayout().getWebView();

        // The address the ad page opens when it is done.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent:finish");

        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adImageClosed", "reward:20"), events);
    }
}
