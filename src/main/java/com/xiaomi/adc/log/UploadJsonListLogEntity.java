/*
 * Holder for a list of UploadJsonLogEntity records that starts empty; the setter replaces the list
 * reference instead of copying entries.
 */
package com.xiaomi.adc.log;

import java.util.ArrayList;

public class UploadJsonListLogEntity {
    private ArrayList<UploadJsonLogEntity> logList = new ArrayList<>();

    public ArrayList<UploadJsonLogEntity> getLogList() {
        return logList;
    }

    public void setLogList(ArrayList<UploadJsonLogEntity> logList) {
        this.logList = logList;
    }
}
