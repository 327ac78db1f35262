/*
 * Holds one heating log entry: record time, work mode, heating on/off flag, and target and current
 * temperatures. The time can be set from a Date or parsed from text. getLocalRecordTime shifts it
 * by an offset in seconds.
 */
package com.velnorio.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeatingHistory {

	private Date recordTime;
	private int workMode;
	private boolean heatingStatus;
	private Float targetTemperature;
	private Float currentTemperature;

	public Float getCurrentTemperature() {
		return currentTemperature;
	}

	/**
	 * Adds the offset, in seconds, to the stored instant. For example, 3600 gives a Date one hour
	 * later. offset * 1000 is computed as an int before widening, so it is exact only for offsets
	 * up to about 2,147,483 seconds either way. Throws NullPointerException if no record time has
	 * been set.
	 */
	public Date getLocalRecordTime(int offset) {
		long time = this.getRecordTime().getTime() + offset * 1000;		
		return new Date(time);
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public Float getTargetTemperature() {
		return targetTemperature;
	}

	public int getWorkMode() {
		return workMode;
	}

	public boolean isHeatingStatus() {
		return heatingStatus;
	}

	public void setCurrentTemperature(Float currentTemperature) {
		this.currentTemperature = currentTemperature;
	}

	public void setHeatingStatus(boolean heatingStatus) {
		this.heatingStatus = heatingStatus;
	}

	/**
	 * Parses text in the pattern "yyyy-MM-dd HH:mm:ss" using the default time zone. If parsing
	 * fails, the exception is swallowed and recordTime keeps its previous value, which is null if
	 * it was never set.
	 */
	public void setRecordTime(String dateString) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			recordTime = sdf.parse(dateString);
		} catch (Exception e) {
		}		
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public void setTargetTemperature(Float targetTemperature) {
		this.targetTemperature = targetTemperature;
	}

	public void setWorkMode(int workMode) {
		this.workMode = workMode;
	}

}
