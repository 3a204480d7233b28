/*
 * Tracks how many activities are started and adjusts the shared DevicePerformance sampler when the
 * app moves between having no started activities and having at least one. On the first start it
 * reapplies the sampler's stored interval, and on the last stop it sets the interval to zero.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.privatix.DevicePerformance;

public class ScoreWeights implements Application.ActivityLifecycleCallbacks {

    // Number of started activities; 1 means the app has come to the foreground, 0 that it went to the background.
    public int started = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
        // Only the transition from 0 to 1 acts, so starting a second activity leaves the sampler
        // untouched.
        if (started == 1) {
            DevicePerformance instance = DevicePerformance.InstanceHolder.INSTANCE;
            if (instance.sampler != null) {
                instance.sampler.setInterval(instance.sampler.interval);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --started;
        if (started == 0) {
            DevicePerformance instance = DevicePerformance.InstanceHolder.INSTANCE;
            // The sampler may be null, and in that case both the foreground and the background
            // change are skipped.
            if (instance.sampler != null) {
                instance.sampler.setInterval(0L);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
