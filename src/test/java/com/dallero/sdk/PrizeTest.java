/*
 * Checks RequestHandler.getPrize. A second call for a code already being asked is dropped. A known
 * code answers 2001 with the prize, an unknown one answers 4002 with null, and a server gone
 * mid-request gives 5003.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallero.sdk.Connections.System.Handler.RequestHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrizeTest extends SdkTestCase {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void answersThePrizeOnceAskedAndAsksOnceUntilAnswered() {
        RequestHandler.getPrize(app(), "welcome", (code, prize) -> answers.add(code + " " + prize));
        // This listener is never called: the assertions below see only the first answer and a
        // single getprize request.
        RequestHandler.getPrize(app(), "welcome", (code, prize) -> answers.add("asked again"));

        waitFor(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("2001 50 coins"), answers);
        assertEquals(1, Collections.frequency(asked(), "api/v1/getprize"));

        RequestHandler.getPrize(app(), "no-such-code", (code, prize) -> answers.add(code + " " + prize));
        waitFor(() -> answers.size() == 2);
        assertEquals("4002 null", answers.get(1));
    }

    @Test
    public void noAnswerGivesNoInternetAccess() {
        RequestHandler.getPrize(app(), "welcome", (code, prize) -> answers.add(code + " " + prize));
        // the network check has been answered: the server goes before the prize is asked
        long end = System.currentTimeMillis() + 10000;
        // Spins while the main looper is idle, until the network check's result has been posted to
        // it, and gives up after ten seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Stopping the server here makes only the prize request fail.
        server.stop();

        waitFor(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("5003 null"), answers);
    }
}
