/*
 * Holds a thermostat's state: identity and online flag, the comfort, economy, frost, target and
 * current temperatures, work mode, heating flags, and a weekly program. init sets the identity
 * fields in one call. The program is a 7 by 48 int grid that starts all zeros. It is filled either
 * slot range by slot range or by replacing a whole day's row. getProgram and getAllProgram hand
 * out the live arrays rather than copies.
 */
package com.velnorio.model;

import java.io.Serializable;

/**
 * Model of thermostat
 */
public class Thermostat implements Serializable {
    /**
     * Codes for workMode. setWorkMode does not check against them.
     */
    public final static int STANDBY_MODE = 0;
    public final static int TIMING_MODE = 1;
    public final static int MANUAL_MODE = 2;

    protected String deviceId;/**ID**/
    protected String model;/**型号**/
    protected String name;/**名称**/
    protected boolean isOnline = false; /**是否在线**/
    protected float comfortTemp;/**舒适温度**/
    protected float currentTemp;/**当前温度**/
    protected float economyTemp;/**节约温度**/
    protected float frostTemp;/**防冻温度**/
    protected float targetTemp;/**目标温度**/
    protected int workMode;/**工作模式**/
    protected boolean isHeating; /**是否正在产生热量**/
    protected boolean heatingEnabled;/**是否允许启动暖气**/

    /**
     * Sets only id, online flag, model and name. Temperatures, work mode and program are left as
     * they were.
     */
    public void init(String deviceId, boolean isOnline, String model, String name) {
        this.deviceId = deviceId;
        this.isOnline = isOnline;
        this.model = model;
        this.name = name;
    }

    public float getComfortTemp() {
        return comfortTemp;
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public float getEconomyTemp() {
        return economyTemp;
    }

    public float getFrostTemp() {
        return frostTemp;
    }

    public float getTargetTemp() {
        return targetTemp;
    }

    public boolean isHeating() {
        return isHeating;
    }

    public boolean isHeatingEnabled() {
        return heatingEnabled;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setComfortTemp(float comfortTemp) {
        this.comfortTemp = comfortTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEconomyTemp(float economyTemp) {
        this.economyTemp = economyTemp;
    }

    public void setFrostTemp(float frostTemp) {
        this.frostTemp = frostTemp;
    }

    public void setHeatingEnabled(boolean heatingEnabled) {
        this.heatingEnabled = heatingEnabled;
    }

    public void setIsHeating(boolean isHeating) {
        this.isHeating = isHeating;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setTargetTemp(float targetTemp) {
        this.targetTemp = targetTemp;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Indexed as [day][slot], with day 0 to 6 and slot 0 to 47. An index outside those ranges
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[][] program = new int[7][48];

    /**
     * Returns the stored row, so writing into it changes this thermostat's program.
     */
    public int[] getProgram(int day){
        return program[day];
    }

    public int[][] getAllProgram(){
        return this.program;
    }

    /**
     * Writes temp into slots start through end - 1 of one day. For example, start 14 and end 18
     * sets slots 14, 15, 16 and 17. If start is not less than end, nothing changes. An end beyond
     * the row length throws after the earlier slots are already written.
     */
    public void setProgram(int start, int end, int temp, int day){
        for(int i = start; i < end; i ++){
            this.program[day][i] = temp;
        }
    }

    /**
     * Stores the caller's array as the day's row, with no copy or length check. Later range writes
     * go into that array.
     */
    public void setProgram(int[] program, int day){
        this.program[day] = program;
    }

}
