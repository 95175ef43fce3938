/*
 * Plain entity read and written by DeviceConnectBeanDao: a nullable id that the database fills in
 * after insert, a nullable device id and two primitive time fields.
 */
package com.robot.td.minirobot.model.db.bean;

/**
 * One connection session with a robot: its device id and start/end times (ms), kept until uploaded.
 */
public class DeviceConnectBean {
    /**
     * Boxed so that null can mean not yet inserted; the DAO's hasKey and updateKeyAfterInsert
     * depend on this.
     */
    private Long id;
    private String deviceID;
    private long startConnectTime;
    private long endConnectTime;

    public DeviceConnectBean(Long id, String deviceID, long startConnectTime, long endConnectTime) {
        this.id = id;
        this.deviceID = deviceID;
        this.startConnectTime = startConnectTime;
        this.endConnectTime = endConnectTime;
    }

    /**
     * Leaves both times at 0 and the id and deviceID null until the setters run.
     */
    public DeviceConnectBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getStartConnectTime() {
        return this.startConnectTime;
    }

    public void setStartConnectTime(long startConnectTime) {
        this.startConnectTime = startConnectTime;
    }

    public long getEndConnectTime() {
        return this.endConnectTime;
    }

    public void setEndConnectTime(long endConnectTime) {
        this.endConnectTime = endConnectTime;
    }
}
