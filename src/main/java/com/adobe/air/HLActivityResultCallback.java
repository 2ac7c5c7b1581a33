/*
 * Public interface extending the package-private activity-result callback, adding no methods.
 */
package com.adobe.air;

public interface HLActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {

}
