/*
 * Receives maintenance content as text, from the login overload that takes this callback.
 */
package com.belrevex.open.fastaccess.channel;

public interface OnMaintenanceCallback {
	void onMaintenance(String content);
}
