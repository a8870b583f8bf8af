// Stand-in for the report SDK's extra report fields.
package com.xiaomi.gamecenter.reportsdk.model;

public class EXT {
    public String from;
    public String exStack;
}
