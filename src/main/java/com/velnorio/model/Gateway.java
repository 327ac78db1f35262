/*
 * Serializable model of one gateway and what sits behind it: connection details, picture names,
 * version data, weather readings, its thermostat list and one boiler. The list and the boiler are
 * created up front, so a new Gateway starts with an empty list and a default Boiler rather than
 * nulls. Serializing a Gateway also writes the thermostats and the boiler, so those types must be
 * serializable too. Screens read this object, and mostly only the display, picture, time and
 * weather fields are changed afterwards through setters.
 */
package com.velnorio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gateway implements Serializable {
    protected String deviceId;
    protected String host;
    protected String port;
    protected String name;
    protected boolean isOnline;
    protected String serverImageMD5;
    protected String serverImageName;
    protected String localImageName;
    protected String projectCode;
    protected int versionCode;
    protected int outdoorTempSource;
    /**
     * getThermostats returns this list itself, so callers fill and change it in place, and index
     * lookups follow its order.
     */
    protected List<Thermostat> thermostats = new ArrayList<Thermostat>();
    protected Boiler boiler = new Boiler();
    protected int timeZone;
    protected boolean autoDaylightSavingTime;
    protected String webWeatherLocation;
    protected boolean receiverOnline;
    protected int outdoorTemperature;
    protected String outdoorWeather;
    protected String location;

    /**
     * Takes the eleven identity, picture and version values in one call; deviceId, host, port,
     * isOnline, projectCode and versionCode have no setters, so this is the only way to change
     * them.
     */
    public void init(String deviceId, String host, String port, String name, boolean isOnline,
                     String serverImageMD5, String serverImageName, String localImageName,
                     String projectCode, int versionCode, int outdoorTempSource) {
        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
        this.name = name;
        this.isOnline = isOnline;
        this.serverImageMD5 = serverImageMD5;
        this.serverImageName = serverImageName;
        this.localImageName = localImageName;
        this.projectCode = projectCode;
        this.versionCode = versionCode;
        this.outdoorTempSource = outdoorTempSource;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setServerImageMD5(String serverImageMD5) {
        this.serverImageMD5 = serverImageMD5;
    }

    public String getServerImageName() {
        return serverImageName;
    }

    public void setServerImageName(String serverImageName) {
        this.serverImageName = serverImageName;
    }

    public String getLocalImageName() {
        return localImageName;
    }

    public void setLocalImageName(String localImageName) {
        this.localImageName = localImageName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getOutdoorTempSource() {
        return outdoorTempSource;
    }

    public void setOutdoorTempSource(int outdoorTempSource) {
        this.outdoorTempSource = outdoorTempSource;
    }

    public List<Thermostat> getThermostats() {
        return thermostats;
    }

    /**
     * This is a position in the list, not a device id; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Thermostat getThermostat(int index) {
        return thermostats.get(index);
    }

    /**
     * Linear search by device id that returns the first thermostat whose id equals the argument,
     * or null when none matches, so callers must check for null.
     */
    public Thermostat getThermostat(String id) {
        for (Thermostat thermostat : thermostats) {
            if (thermostat.getDeviceId().equals(id))
                return thermostat;
        }
        return null;
    }

    public Boiler getBoiler() {
        return boiler;
    }

    public void setBoiler(Boiler boiler) {
        this.boiler = boiler;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isAutoDaylightSavingTime() {
        return autoDaylightSavingTime;
    }

    public void setAutoDaylightSavingTime(boolean autoDaylightSavingTime) {
        this.autoDaylightSavingTime = autoDaylightSavingTime;
    }

    public String getWebWeatherLocation() {
        return webWeatherLocation;
    }

    public void setWebWeatherLocation(String webWeatherLocation) {
        this.webWeatherLocation = webWeatherLocation;
    }

    public boolean isReceiverOnline() {
        return receiverOnline;
    }

    public void setReveiverOnline(boolean receiverOnline) {
        this.receiverOnline = receiverOnline;
    }

    /**
     * Outdoor temperature, weather text and location are only ever set together here, though each
     * has its own getter.
     */
    public void setWeather(int outdoorTemperature, String outdoorWeather, String location) {
        this.outdoorTemperature = outdoorTemperature;
        this.outdoorWeather = outdoorWeather;
        this.location = location;
    }

    public int getOutdoorTemperature() {
        return outdoorTemperature;
    }

    public String getOutdoorWeather() {
        return outdoorWeather;
    }

    public String getLocation() {
        return location;
    }
}
