/*
 * Builds MainActivity once and calls one method on each plugin by name, so a plugin left
 * unregistered would fail with a null result.
 */
package co.calsaria.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Android launches MainActivity, and the page reaches both plugins by name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersBothPluginsOnTheBridge() throws Exception {
        Bridge bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();

        // Without the shadow in @Config, the plugin finds no emitter and reports false.
        assertFalse(bridge.call("IrBlaster", "hasIrEmitter", "{}").getResult().getBoolean("hasIrEmitter"));
        // The tasks option is JSON text holding an empty list, not an array.
        assertTrue(bridge.call("WidgetSync", "syncTasks", "{\"tasks\": \"[]\"}").getResult().getBoolean("success"));
    }
}
