/*
 * Checks the length of a feedback note locally and, if it passes, sends the note with contact and
 * device details to the server, reporting the outcome to the listener. The user id and session
 * token are read once, when the presenter is built.
 */
package app.gateway;

import app.api.ApiConfig;
import app.api2.BaseApi;
import app.api2.BaseApiClient;
import app.api2.ResultCallback;
import com.velnorio.model.User;
import com.velnorio.mydomo.MainApplication;
import app.view.FeedbackListener;

public class FeedbackPresenter {
    private MainApplication app;
    private BaseApi api;
    private FeedbackListener view;
    private String userId, session;
    private User user;

    public FeedbackPresenter(FeedbackListener listener) {
        view = listener;
        api = new BaseApiClient();
        app = MainApplication.getInstance();
        user = app.getCurrentUser();
        userId = user.getId();
        session = ApiConfig.getSessionToken();
    }

    public void submitFeedback(int type, String note, String phone, String email, String appVersion, String deviceModel, String system, String systemVersion) {
        // The allowed length is 5 to 500 characters inclusive. A 4-character note reports code 33
        // with appError true, and no request is made.
        if (note.length() < 5 || note.length() > 500) {
            view.onSubmitError(33, true);
            return;
        }
        // The type goes to the server as its decimal string, so 2 is sent as "2".
        api.submitFeedback(userId, session, type + "", note, phone, email, appVersion, deviceModel, system, systemVersion, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message, boolean appError) {
                view.onSubmitError(code, appError);
            }

            @Override
            public void onSuccess(String s) {
                view.onSubmitSuccess();
            }
        });
    }
}
