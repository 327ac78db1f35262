/*
 * Version and update information: the installed build's values are fixed at construction, while
 * the update fields are filled in later through setters.
 */
package com.velnorio.model;

public class App {
    private int versionCode;
    private String versionName;
    private boolean mainlandVersion;
    private boolean existNewVersion;
    private boolean forcedUpdate;
    private int newVersionCode;
    private String newVersionName;
    private String downloadURL;
    private String updateContent;

    /**
     * existNewVersion and forcedUpdate start false, and downloadURL and updateContent start null,
     * until the setters are called.
     */
    public App(int versionCode, String versionName, boolean mainlandVersion) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mainlandVersion = mainlandVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isMainlandVersion() {
        return mainlandVersion;
    }

    public boolean isExistNewVersion() {
        return existNewVersion;
    }

    public void setExistNewVersion(boolean existNewVersion) {
        this.existNewVersion = existNewVersion;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
