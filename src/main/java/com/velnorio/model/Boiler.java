/*
 * Holds a snapshot of one boiler's state as plain fields with getters and setters: temperatures,
 * system pressure, work mode, domestic hot water figures, run hours, modulation, alarm records and
 * an online flag. The error flags sit in an inner Error object that is created with the Boiler and
 * never replaced. setError overwrites all six of its fields in one call, and the isXxxError
 * getters and getErrorCode read them back individually. None of the setters check their values
 * against the mode constants or any range.
 */
package com.velnorio.model;

import java.io.Serializable;

public class Boiler implements Serializable {
    /**
     * Codes for workMode. setWorkMode accepts any int, so values outside these four can still be
     * stored.
     */
    public static final int WINTER_MODE = 0;/**冬季**/
    public static final int SUMMER_MODE = 1;/**夏季**/
    public static final int OFF_MODE = 2;/**关机**/
    public static final int HEATING_ONLY_MODE = 3;/**只提供暖气**/
    /**
     * Codes for the temperature-setting choice. MANUAL is 1 and AUTO is 0, the reverse of their
     * declaration order.
     */
    public static final int MANUAL_TEMP_SETTING = 1;/**手动设定温度**/
    public static final int AUTO_TEMP_SETTING = 0;/**自动设定温度**/

    protected String model;/*型号*/
    protected boolean heatingStatus;/**暖气状态**/
    protected float heatingFlowTemperature;/**暖气出水温度**/
    protected float systemPressure;/**系统压力**/
    protected int workMode;/**工作模式**/
    protected float heatingTargetTemperature;/**暖气目标温度**/
    protected float outdoorProbeTemperature;/**外部探头温度**/
    protected float heatingCurrentTemperature;/**暖气室内温度**/
    protected boolean flameStatus; /**火焰状态**/
    /**
     * This object is mutated in place by setError and never reassigned, so the error getters never
     * dereference null. Inside this class the name Error means the inner class, not
     * java.lang.Error.
     */
    protected Error error = new Error();

    /**
     * This is a non-static inner class, so each instance belongs to its enclosing Boiler. Its
     * protected constructor limits creation to this package and subclasses.
     */
    public class Error{
        public boolean pressure;/**系统压力error**/
        public boolean heatingTemp;/**温度error**/
        public boolean flame;
        public boolean status;/**error of status**/
        public boolean locked;
        /**
         * Stays 0 until setError is first called, and is returned as-is by getErrorCode.
         */
        public int code;

        protected Error(){}
    }

    protected float hotWaterFlowRate;/**热水流量**/
    protected boolean dhwActive;/**热水活动**/
    protected float dhwCurrentTemperature;/**热水室内温度**/
    /**
     * Stored as an int, while the current hot water temperature is a float, so fractional targets
     * cannot be kept.
     */
    protected int dhwTargetTemperature;/**热水目标温度**/
    protected int heatingTargetTempSettingOptions;/**暖气目标温度选项**/
    protected int maxHeatingTargetTemperature;/**暖气最大目标温度**/
    protected boolean heatingEnable;/**暖气启用**/

    protected int heatingHours;/**暖气小时数**/
    protected int dhwHours;/**热水小时数**/
    protected float modulationRatio;/**调制比**/

    /**警报消息**/
    protected AlarmRecord[] alarmRecords;

    protected int otCmdStandNum;
    boolean heatingOnly;

    /**
     * Written by both setIsOnline and setOnline, which do the same thing.
     */
    protected boolean isOnline;

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * Boiler. It is null until setAlarmRecords is called.
     */
    public AlarmRecord[] getAlarmRecords() {
        return alarmRecords;
    }

    public float getDhwCurrentTemperature() {
        return dhwCurrentTemperature;
    }

    public int getDhwHours() {
        return dhwHours;
    }

    public int getDhwTargetTemperature() {
        return dhwTargetTemperature;
    }

    public int getErrorCode() {
        return this.error.code;
    }

    public float getHeatingCurrentTemperature() {
        return heatingCurrentTemperature;
    }

    public float getHeatingFlowTemperature() {
        return heatingFlowTemperature;
    }

    public int getHeatingHours() {
        return heatingHours;
    }

    public int getHeatingTargetTempSettingOptions() {
        return heatingTargetTempSettingOptions;
    }

    public float getHeatingTargetTemperature() {
        return heatingTargetTemperature;
    }

    public float getHotWaterFlowRate() {
        return hotWaterFlowRate;
    }

    public int getMaxHeatingTargetTemperature() {
        return maxHeatingTargetTemperature;
    }

    public String getModel() {
        return model;
    }

    public float getModulationRatio() {
        return modulationRatio;
    }

    public int getOtCmdStandNum() {
        return otCmdStandNum;
    }

    public float getOutdoorProbeTemperature() {
        return outdoorProbeTemperature;
    }

    public float getSystemPressure() {
        return systemPressure;
    }

    public int getWorkMode() {
        return workMode;
    }

    public boolean isDhwActive() {
        return dhwActive;
    }

    public boolean isErrorLocked() {
        return this.error.locked;
    }

    public boolean isErrorStatus() {
        return this.error.status;
    }

    public boolean isFlameError() {
        return this.error.flame;
    }

    public boolean isFlameStatus() {
        return flameStatus;
    }

    public boolean isHeatingEnable() {
        return heatingEnable;
    }

    public boolean isHeatingStatus() {
        return heatingStatus;
    }

    public boolean isHeatingTempError() {
        return this.error.heatingTemp;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isPressureError() {
        return this.error.pressure;
    }

    /**
     * Keeps the caller's array reference rather than a copy, and accepts null.
     */
    public void setAlarmRecords(AlarmRecord[] alarmRecords) {
        this.alarmRecords = alarmRecords;
    }

    public void setDhwActive(boolean dhwActive) {
        this.dhwActive = dhwActive;
    }

    public void setDhwCurrentTemperature(float dhwCurrentTemperature) {
        this.dhwCurrentTemperature = dhwCurrentTemperature;
    }

    public void setDhwHours(int dhwHours) {
        this.dhwHours = dhwHours;
    }

    public void setDhwTargetTemperature(int dhwTargetTemperature) {
        this.dhwTargetTemperature = dhwTargetTemperature;
    }

    /**
     * Replaces every error field at once, with no partial update. To change one flag, a caller
     * must pass the current values of the other five, read through the getters.
     */
    public void setError(boolean pressure, boolean heatingTemp, boolean flame, boolean status, boolean locked, int code){
        this.error.pressure = pressure;
        this.error.heatingTemp = heatingTemp;
        this.error.flame = flame;
        this.error.status = status;
        this.error.locked = locked;
        this.error.code = code;
    }

    public void setFlameStatus(boolean flameStatus) {
        this.flameStatus = flameStatus;
    }

    public void setHeatingCurrentTemperature(float heatingCurrentTemperature) {
        this.heatingCurrentTemperature = heatingCurrentTemperature;
    }

    public void setHeatingEnable(boolean heatingEnable) {
        this.heatingEnable = heatingEnable;
    }

    public void setHeatingFlowTemperature(float heatingFlowTemperature) {
        this.heatingFlowTemperature = heatingFlowTemperature;
    }

    public void setHeatingHours(int heatingHours) {
        this.heatingHours = heatingHours;
    }

    public void setHeatingStatus(boolean heatingStatus) {
        this.heatingStatus = heatingStatus;
    }

    public void setHeatingTargetTempSettingOptions(int heatingTargetTempSettingOptions) {
        this.heatingTargetTempSettingOptions = heatingTargetTempSettingOptions;
    }

    public void setHeatingTargetTemperature(float heatingTargetTemperature) {
        this.heatingTargetTemperature = heatingTargetTemperature;
    }

    public void setHotWaterFlowRate(float hotWaterFlowRate) {
        this.hotWaterFlowRate = hotWaterFlowRate;
    }

    /**
     * Same effect as setOnline; both write isOnline.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setMaxHeatingTargetTemperature(int maxHeatingTargetTemperature) {
        this.maxHeatingTargetTemperature = maxHeatingTargetTemperature;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModulationRatio(float modulationRatio) {
        this.modulationRatio = modulationRatio;
    }

    /**
     * Same effect as setIsOnline.
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setOtCmdStandNum(int otCmdStandNum) {
        this.otCmdStandNum = otCmdStandNum;
    }

    public void setOutdoorProbeTemperature(float outdoorProbeTemperature) {
        this.outdoorProbeTemperature = outdoorProbeTemperature;
    }

    public void setSystemPressure(float systemPressure) {
        this.systemPressure = systemPressure;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }
}
