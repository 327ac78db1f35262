/*
 * Validates a registration form locally and submits it through a BaseApi client only after every
 * check passes, reporting each outcome to a RegisterView. Each failed local check calls
 * onRegisterFailed with its own numeric code and appError set to true, then returns at once, so
 * only the first failure is reported. Server errors reach the same method with the server's code
 * and flag.
 */
package app.gateway;

import android.text.TextUtils;
import android.util.Log;

import app.api2.BaseApi;
import app.api2.BaseApiClient;
import app.api2.ResultCallback;
import app.view.RegisterView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPresenter {
    private RegisterView view;
    private BaseApi api;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.api = new BaseApiClient();
    }

    private boolean isEmailValid(String email) {
        String Mail = "[a-zA-Z0-9._-]+[a-zA-Z0-9._-]@[a-zA-Z0-9._-]+\\.[a-zA-Z0-9._-]+";
        return Pattern.matches(Mail, email);
    }

    private boolean isPasswordValid(String password) {
        //只允许英文字母、数字
        String regEx = "^[a-zA-Z0-9]{6,40}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(password);
        if (!m.find())
            return false;
        return true;
    }

    private boolean isUsernameValid(String username) {
        //只允许英文字母、数字、_
        String regEx = "^[a-zA-Z0-9_]{6,30}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(username);
        if (!m.find())
            return false;
        return true;
    }

    /**
     * Empty checks run first, then the password match, then the format checks. The optional fields
     * (phone, the location and the language) are passed through unchecked.
     */
    public void register(String username, String password1, String password2, String email, String phone,
                         String country, String countryCode, String province, String city, String owmId, String zip, String language) {
        if (TextUtils.isEmpty(username)) {
            view.onRegisterFailed(3, true);
            return;
        }

        if (TextUtils.isEmpty(password1)) {
            view.onRegisterFailed(4, true);
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            view.onRegisterFailed(4, true);
            return;
        }

        if (TextUtils.isEmpty(email)) {
            view.onRegisterFailed(7, true);
            return;
        }
        // This runs before the format checks, so a mismatched pair reports 6 even when password1
        // is also too short.
        if (!password1.equals(password2)) {
            view.onRegisterFailed(6, true);
            return;
        }

        if (!isUsernameValid(username)) {
            view.onRegisterFailed(9, true);
            return;
        }
        if (!isPasswordValid(password1)) {
            view.onRegisterFailed(15, true);
            return;
        }
        if (!isEmailValid(email)) {
            view.onRegisterFailed(8, true);
            return;
        }
        api.register(username, password1, email, phone, country, countryCode, province, city, owmId, zip, language,
                new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String message, boolean appError) {
                        Log.v("Register Error", code + message);
                        view.onRegisterFailed(code, appError);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.v("Register ID", result);
                        view.onRegisterSuccess();
                    }
                });
    }
}
