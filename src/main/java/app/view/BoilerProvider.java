/*
 * Callbacks for a boiler technical screen. getBoiler supplies the model that the parameterless
 * show methods read, so that model must hold the new value before each of them is called. Read
 * failures come without arguments, while set failures such as showHeatingTargetOptionError carry a
 * code and appError pair.
 */
package app.view;

import com.velnorio.model.Boiler;

/**
 * The boiler technical screen, BoilerPresenter's view. Each show method reads its value from the
 * Boiler model.
 */
public interface BoilerProvider {
    int getGatewayIndex();

    Boiler getBoiler();

    void setTargetTempSettingOption(int option);

    void showAlarmRecords();

    void showAlarmError();

    void showDhwTemperature();

    void showDhwTemperatureError();

    void showDhwTarget();

    void showDhwTargetError();

    void showFlameStatus();

    void showFlameStatusError();

    void showHeatingFlowTemperature();

    void showHeatingFlowError();

    void showHeatingHours();

    void showHeatingHoursError();

    void showHeatingTargetOptions();

    void showHeatingTargetOptionsError(int code, boolean appError);

    void showHeatingTarget();

    void showHeatingTargetError();

    void showHotWaterFlowRate();

    void showHotWaterFlowError();

    void showMaxHeatingTarget();

    void showMaxHeatingTargetLoadError();

    void showModulationRatio();

    void showModulationRatioError();

    void showSystemPressure();

    void showSystemPressureError();

    /**
     * Unlike the other show methods, this one receives its value directly rather than reading it
     * from the Boiler.
     */
    void showTspValue(int value);

    void showTspReadError();

    void showHeatingTargetOptionSet();

    void showHeatingTargetOptionError(int code, boolean appError);

    void showMaxHeatingTargetSet();

    void showMaxHeatingTargetSetError(int code, boolean appError);

    void showTspWritten();

    void showTspWriteError();
}
