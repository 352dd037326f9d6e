// Stands in for the phone's IR emitter, a device that Robolectric does not have; for tests only.
// A test that names this shadow in its @Config gets a ConsumerIrManager from
// getSystemService(CONSUMER_IR_SERVICE), with an emitter that keeps what is sent to it.
package co.calsaria.stubs;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /** Each carrier frequency sent, in order. */
    public final List<Integer> frequencies = new ArrayList<>();
    /** Each pattern sent, in order. */
    public final List<int[]> patterns = new ArrayList<>();

    /** Replaces the constructor, which fails where the system has no consumer_ir service. */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequencies.add(carrierFrequency);
        patterns.add(pattern.clone());
    }
}
