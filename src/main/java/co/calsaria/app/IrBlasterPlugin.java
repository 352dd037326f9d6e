package co.calsaria.app;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Capacitor plugin that lets the web app use the phone's IR emitter through Android's
 * ConsumerIrManager. Phones without one have no such system service.
 */
@CapacitorPlugin(name = "IrBlaster")
public class IrBlasterPlugin extends Plugin {

    @PluginMethod
    public void hasIrEmitter(PluginCall call) {
        JSObject result = new JSObject();
        result.put("hasIrEmitter", getIrEmitter() != null);
        call.resolve(result);
    }

    /**
     * Sends one pattern: "frequency" is the carrier in Hz, "pattern" the alternating on/off
     * durations in microseconds.
     */
    @PluginMethod
    public void transmit(PluginCall call) {
        ConsumerIrManager irManager = getIrEmitter();
        if (irManager == null) {
            call.reject("This device has no IR emitter");
            return;
        }
        Integer frequency = call.getInt("frequency");
        JSONArray patternJson = call.getArray("pattern");
        if (frequency == null || patternJson == null) {
            call.reject("frequency and pattern are required");
            return;
        }
        try {
            int[] pattern = new int[patternJson.length()];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = patternJson.getInt(i);
            }
            irManager.transmit(frequency, pattern);
        } catch (JSONException e) {
            call.reject("pattern must hold durations in microseconds");
            return;
        }
        JSObject result = new JSObject();
        result.put("success", true);
        call.resolve(result);
    }

    /** The IR emitter, or null where the phone has none. */
    private ConsumerIrManager getIrEmitter() {
        ConsumerIrManager irManager = (ConsumerIrManager) getContext().getSystemService(Context.CONSUMER_IR_SERVICE);
        return irManager != null && irManager.hasIrEmitter() ? irManager : null;
    }
}
