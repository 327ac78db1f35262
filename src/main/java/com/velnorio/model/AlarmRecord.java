/*
 * Serializable bean for one alarm entry whose date, time and code are all kept as unparsed
 * strings, null until set.
 */
package com.velnorio.model;

import java.io.Serializable;

public class AlarmRecord implements Serializable {
    private String date;
    private String time;
    private String code;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
