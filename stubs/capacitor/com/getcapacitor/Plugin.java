// Stands in for Capacitor, which Maven Central does not serve: only what this app calls.
package com.getcapacitor;

import android.content.Context;

/** Base of a plugin; the bridge hands it the activity as its context when it loads it. */
public class Plugin {

    private Context context;

    void load(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
