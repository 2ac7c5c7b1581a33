/*
 * Declares the activity lifecycle states and two callback interfaces, one for state and
 * configuration changes and one for activity results, along with methods to add and remove
 * listeners and a static accessor. GetAndroidActivityWrapper returns the static field
 * sActivityWrapper, which starts as null and is not assigned anywhere in this class.
 */
package com.adobe.air;

import android.content.Intent;
import android.content.res.Configuration;

public class AndroidActivityWrapper {

  interface StateChangeCallback {
    void onActivityStateChanged(ActivityState param);

    void onConfigurationChanged(Configuration param);
  }

  interface ActivityResultCallback {
    void onActivityResult(int param, int param2, Intent param3);
  }

  public static enum ActivityState {
    STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED;
  }

  public static AndroidActivityWrapper GetAndroidActivityWrapper() {
    return sActivityWrapper;
  }

  public void addActivityStateChangeListner(AndroidActivityWrapper.StateChangeCallback paramStateChangeCallback) {
  }

  public void removeActivityStateChangeListner(AndroidActivityWrapper.StateChangeCallback paramStateChangeCallback) {
  }

  public void addActivityResultListener(AndroidActivityWrapper.ActivityResultCallback paramActivityResultCallback) {
  }

  public void removeActivityResultListener(AndroidActivityWrapper.ActivityResultCallback paramActivityResultCallback) {
  }

  private static AndroidActivityWrapper sActivityWrapper = null;

}
