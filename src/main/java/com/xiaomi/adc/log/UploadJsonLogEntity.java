/*
 * Immutable log record made from a mutable Builder. Callers fill the Builder's public fields and
 * pass it to the constructor, which copies each value into a final field. Only event is readable
 * from outside; the other fields have no getter in this class.
 */
package com.xiaomi.adc.log;

public class UploadJsonLogEntity {
    /**
     * Copying field by field means later changes to the builder do not affect a built entity.
     * Builder fields left unset arrive as null strings and zero numbers.
     */
    public UploadJsonLogEntity(Builder builder) {
        migameDeviceId = builder.migameDeviceId ;
        fuid = builder.fuid ;
        imei = builder.imei ;
        oaid = builder.oaid ;
        pid = builder.pid ;
        tid = builder.tid ;
        level = builder.level ;
        timestamp = builder.timestamp;
        version = builder.version ;
        ua = builder.ua ;
        network = builder.network ;
        event = builder.event ;
        subevent = builder.subevent ;
        msg = builder.msg ;
        extra = builder.extra ;
        game = builder.game ;
    }

    private final String migameDeviceId ;
    private final String fuid;
    private final String imei;
    private final String oaid;
    private final int pid;
    private final long tid;
    private final String level;
    private final long timestamp ;
    private final String version ;
    private final String ua ;
    private final String network ;
    public final String event;
    private final String subevent;
    private final String msg;
    private final String extra;
    private final String game;

    /**
     * Plain field holder with no validation and no build method, so any field may be left unset.
     */
    public static final class Builder {
        public String migameDeviceId ;
        public String fuid;
        public String imei;
        public String oaid;
        public int pid;
        public long tid;
        public String level;
        public long timestamp ;
        public String version ;
        public String ua ;
        public String network ;
        public String event;
        public String subevent;
        public String msg;
        public String extra;
        public String game;
    }
}
