package app.view;

public interface ProgramView {
    float[] getSelectedValues();

    void onProgramLoaded(int day);

    void onStatusChanged(int code, boolean flag);

    void onApplyResult(int code, boolean flag);

    void onApplySuccess();

    void onApplyFailed(int code, boolean flag);

    void showDayProgram(int day);

    void uploadDayProgram(boolean[] days);

    void setProgramSlot(int startHour, int endHour, int tempIntegerPart, int tempDecimalPart);
}
