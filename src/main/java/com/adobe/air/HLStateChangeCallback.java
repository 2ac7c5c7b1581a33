/*
 * Public interface extending the package-private state-change callback, adding no methods.
 */
package com.adobe.air;

public interface HLStateChangeCallback extends AndroidActivityWrapper.StateChangeCallback {

}
