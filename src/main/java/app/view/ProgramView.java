/*
 * A weekly program screen. Each save step has its own success and error callback, and
 * setProgramSlot receives a temperature split into an integer and a decimal part rather than as a
 * float.
 */
package app.view;

public interface ProgramView {
    float[] getSelectedValues();

    void onProgramEntrySaved(int day);

    void onProgramError(int code, boolean appError);

    void onProgramEntryError(int code, boolean appError);

    void onProgramDaysSaved();

    void onProgramDaysError(int code, boolean appError);

    void showDayProgram(int day);

    void uploadDayProgram(boolean[] days);

    void setProgramSlot(int startHour, int endHour, int tempIntegerPart, int tempDecimalPart);
}
