package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

/**
 * Part of the replacement for the maker's socket client library (written from its callers):
 * receives each charge notice that HClient reads from the notify server.
 */
public interface NofityCallback {
    void callback(ChargeOrder chargeOrder);
}
