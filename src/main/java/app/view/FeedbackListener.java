/*
 * Outcome of a submission; the failure's code and appError match ErrorMessages.getMessage's
 * arguments.
 */
package app.view;

public interface FeedbackListener {
    void onSubmitSuccess();

    void onSubmitError(int code, boolean appError);
}
