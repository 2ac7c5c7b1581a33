package com.belrevex.open.fastaccess.channel.callback;

/**
 * Declares no methods.
 */
public interface ProductCallback {
}
