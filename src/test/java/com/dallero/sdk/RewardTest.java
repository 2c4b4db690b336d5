package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class RewardTest extends SdkTestCase {

    @Test
    public void anImageAdOfARewardUnitGivesTheUnitsValue() {
        initialize();
        load("reward-image-unit");
        MainProcessor.getInstance(app()).startProcess("reward-image-unit", false, resultListener);
        waitFor(() -> MainProcessor.getInstance(app()).getWebLayout() != null);
        WebView page = MainProcessor.getInstance(app()).getWebLayout().getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Intent started = shadowOf(app()).getNextStartedActivity();
        Robolectric.buildActivity(ADView.class, started).setup();

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent:finish");

        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adImageClosed", "reward:20"), events);
    }
}
