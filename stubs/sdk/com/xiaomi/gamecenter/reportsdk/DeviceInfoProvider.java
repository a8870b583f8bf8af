// Stand-in for the report SDK's device field source ("imei", "ver", "ua").
package com.xiaomi.gamecenter.reportsdk;

public interface DeviceInfoProvider {
    String getDeviceInfo(String key);
}
