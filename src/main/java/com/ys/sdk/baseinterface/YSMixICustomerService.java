/*
 * Contract for the customer-service plugin, type 7, which can be started and closed.
 */
package com.ys.sdk.baseinterface;

import java.util.Map;

public interface YSMixICustomerService {

    public static final int PLUGIN_TYPE = 7;

    void startService(Map<String, Object> extra);

    void close();

}
