/*
 * Drives the IrBlaster plugin through the bridge of a freshly built MainActivity, as the page
 * would, and checks what it resolves, the messages it rejects with, and what reaches the emitter.
 * Tests that name ShadowConsumerIrManager in @Config get an emitter that records each frequency
 * and pattern. The test without it runs where the plugin finds no emitter at all.
 */
package co.calsaria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.calsaria.stubs.ShadowConsumerIrManager;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class IrBlasterPluginTest {

    private MainActivity activity;
    private Bridge bridge;

    @Before
    public void startApp() {
        // setup() runs onCreate, where BridgeActivity builds the bridge; before that, getBridge
        // returns null.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
    }

    @Test
    @Config(shadows = ShadowConsumerIrManager.class)
    public void transmitSendsEachPatternToTheEmitter() throws Exception {
        // True only because the shadow replaces the failing constructor and reports an emitter.
        assertTrue(bridge.call("IrBlaster", "hasIrEmitter", "{}").getResult().getBoolean("hasIrEmitter"));

        PluginCall first = bridge.call("IrBlaster", "transmit", "{\"frequency\": 38000, \"pattern\": [9000, 4500, 560, 560]}");
        // The second call shows that each transmit is recorded on its own, in call order.
        bridge.call("IrBlaster", "transmit", "{\"frequency\": 40000, \"pattern\": [2400, 600]}");

        assertTrue(first.getResult().getBoolean("success"));
        // The bridge loaded the plugin with this activity as its context, so the emitter is read
        // from the same activity.
        ShadowConsumerIrManager emitter = Shadow.extract(activity.getSystemService(Context.CONSUMER_IR_SERVICE));
        assertEquals(List.of(38000, 40000), emitter.frequencies);
        assertArrayEquals(new int[] {9000, 4500, 560, 560}, emitter.patterns.get(0));
        assertArrayEquals(new int[] {2400, 600}, emitter.patterns.get(1));
    }

    @Test
    public void transmitRejectsWhereThePhoneHasNoEmitter() throws Exception {
        PluginCall call = bridge.call("IrBlaster", "transmit", "{\"frequency\": 38000, \"pattern\": [560, 560]}");

        // transmit returns right after reject, so nothing is ever resolved.
        assertNull(call.getResult());
        assertEquals("This device has no IR emitter", call.getErrorMessage());
    }

    @Test
    @Config(shadows = ShadowConsumerIrManager.class)
    public void transmitRejectsMissingOrMalformedOptions() throws Exception {
        assertEquals("frequency and pattern are required",
            bridge.call("IrBlaster", "transmit", "{\"pattern\": [560, 560]}").getErrorMessage());
        assertEquals("frequency and pattern are required",
            bridge.call("IrBlaster", "transmit", "{\"frequency\": 38000}").getErrorMessage());
        // The string makes JSONArray.getInt throw while the int array is built, so the call is
        // rejected before anything is sent.
        assertEquals("pattern must hold durations in microseconds",
            bridge.call("IrBlaster", "transmit", "{\"frequency\": 38000, \"pattern\": [\"on\"]}").getErrorMessage());

        ShadowConsumerIrManager emitter = Shadow.extract(activity.getSystemService(Context.CONSUMER_IR_SERVICE));
        // Each of the three rejections happens before irManager.transmit, so the shadow recorded
        // no frequency.
        assertTrue(emitter.frequencies.isEmpty());
    }
}
