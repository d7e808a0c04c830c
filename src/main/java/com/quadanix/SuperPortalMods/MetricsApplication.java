/*
 * Activates the AppMetrica analytics SDK once when the app process starts, using a key read from a
 * string resource, before any activity runs.
 */
package com.quadanix.SuperPortalMods;

import android.app.Application;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class MetricsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(getString(R.string.cqypp1f)).build();
        // Initialize the AppMetrica SDK
        AppMetrica.activate(getApplicationContext(), config);

    }

}
