/*
 * Forwards customer-service open and close requests to the plugin that MetaDataManager provides
 * for this type. When init has not run, or no plugin was found, startService and close do nothing
 * and report no error.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixICustomerService;

import java.util.Map;

public class YSMixCustomerService {
    /**
     * Created on the first getInstance call; there is no private constructor, so other instances
     * can exist, each with its own plugin field.
     */
    private static YSMixCustomerService customerService;
    private YSMixICustomerService customerServicePlugin;

    public static YSMixCustomerService getInstance() {
        if (customerService == null) {
            customerService = new YSMixCustomerService();
        }
        return customerService;
    }

    public void close() {
        if (customerServicePlugin != null) {
            customerServicePlugin.close();
        }
    }

    public void init() {
        customerServicePlugin = (YSMixICustomerService) MetaDataManager.getInstance().getPlugin(YSMixICustomerService.PLUGIN_TYPE);
    }

    public void startService(Map<String, Object> params) {
        if (customerServicePlugin != null) {
            customerServicePlugin.startService(params);
        }
    }
}
