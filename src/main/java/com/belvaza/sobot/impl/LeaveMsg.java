/*
 * Names the userInfo key under which SobotSDKImpl expects a list of leave-message JSON objects,
 * and the three properties it reads from each object.
 */
package com.belvaza.sobot.impl;

public class LeaveMsg {
    public static final String KEY = "LEAVE_MSG";
    public static final String SYSTEM_ID = "SYSTEM_ID";
    public static final String PARAM_ID = "PARAM_ID";
    public static final String VALUE = "VALUE";
}
