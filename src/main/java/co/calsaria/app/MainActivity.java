package co.calsaria.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register IR plugin before Capacitor initializes
        registerPlugin(IrBlasterPlugin.class);
        // Register Widget Sync plugin
        registerPlugin(WidgetSyncPlugin.class);
        // super.onCreate builds the bridge, so both registrations must stay above it.
        super.onCreate(savedInstanceState);
    }
}
