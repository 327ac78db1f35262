/*
 * Translates device-reported error codes into the codes used by the rest of the model, through a
 * fixed lookup table filled in the constructor. Codes missing from the table pass through
 * unchanged. Alarm records and the current error both go through the same table.
 */
package com.velnorio.model.noritz;

import com.velnorio.model.AlarmRecord;
import com.velnorio.model.Boiler;

import java.util.HashMap;

public class NoritzBoiler extends Boiler {

    protected HashMap<Integer, Integer> noritzErrorMap;

    public NoritzBoiler(){
        super();
        noritzErrorMap = new HashMap<Integer, Integer>();
        noritzErrorMap.put(1, 263);
        noritzErrorMap.put(2, 110);
        noritzErrorMap.put(3, 323);
        noritzErrorMap.put(4, 321);
        noritzErrorMap.put(5, 150);
        noritzErrorMap.put(6, 210);
        noritzErrorMap.put(7, 200);
        noritzErrorMap.put(8, 161);
        noritzErrorMap.put(9, 730);
    }

    @Override
    public void setAlarmRecords(AlarmRecord[] records) {
        for(AlarmRecord record : records){
            // Drops the first character and parses the rest, so a code such as "X3" becomes 3 and
            // then "323" via the table. An empty code or a non-numeric remainder makes this line
            // throw.
            int code = Integer.parseInt(record.getCode().substring(1));
            if(noritzErrorMap.containsKey(code)){
                code = noritzErrorMap.get(code);
            }
            record.setCode(String.valueOf(code));
        }
        this.alarmRecords = records;
    }

    @Override
    public void setError(boolean outlet, boolean inlet, boolean flueGas, boolean status, boolean locked, int code) {
        error.status = status;
        error.locked = locked;
        // Same lookup as for alarm records; an unlisted code such as 12 is stored as 12.
        if (noritzErrorMap.containsKey(code)) {
            error.code = noritzErrorMap.get(code);
        } else {
            error.code = code;
        }
    }
}
