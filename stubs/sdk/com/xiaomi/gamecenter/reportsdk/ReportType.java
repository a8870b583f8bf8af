// Stand-in for the report SDK's report kinds.
package com.xiaomi.gamecenter.reportsdk;

public enum ReportType {
    LOGIN, PAY, UPDATE
}
