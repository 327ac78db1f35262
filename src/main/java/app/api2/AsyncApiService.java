/*
 * Implements ApiService by wrapping each BoilerApi call in its own AsyncTask. doInBackground makes
 * the blocking client call on a pool thread and returns the ApiResponse, and onPostExecute then
 * picks onSuccess or onError from isSuccess(). All requests share the one apiClient field. Because
 * tasks go to AsyncTask.THREAD_POOL_EXECUTOR, several can run at once and finish in any order.
 * Each public method returns as soon as its task is queued, so the callback has not run yet when
 * the call returns.
 */
package app.api2;

import android.os.AsyncTask;

import app.api.BoilerApi;
import app.api.BoilerApiImpl;

import com.velnorio.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs each request on the thread pool and reports the response to the callback on the main thread.
 */
public class AsyncApiService implements ApiService{
    /**
     * There is one client per service instance, and every request uses it. Pending requests run on
     * pool threads in parallel, so calls into this object can overlap.
     */
    BoilerApi apiClient = new BoilerApiImpl();

    /**
     * Nothing needs setting up here, because the field initializer has already built apiClient
     * before this body runs.
     */
    public AsyncApiService() {
    }

    /**
     * Every method below follows this pattern. A fresh AsyncTask is built on each call because an
     * AsyncTask can be executed only once. executeOnExecutor with THREAD_POOL_EXECUTOR lets it run
     * alongside other pending requests, where execute() would queue them one after another. new
     * Void[0] fills the unused varargs. The anonymous class captures the method parameters, which
     * Java allows because none of them is reassigned.
     */
    @Override
    public void setDhwSetPoint(String userId, String token, String wifiBoxId, String temperature,
                               String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            // Runs on a pool thread, so it must not touch views. Whatever it returns, including
            // null, is passed to onPostExecute.
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                // host and port are both Strings, so swapping them still compiles; their order
                // must match setDhwSetPoint.
                return apiClient.setDhwSetPoint(userId, token, wifiBoxId, temperature, host, port);
            }
            // Runs on the main thread after doInBackground finishes, so callback methods may
            // update the UI directly.
            protected void onPostExecute(ApiResponse response) {
                // A null callback does not stop the request. By the time this check runs,
                // doInBackground has already made the client call, so only the report is dropped.
                // A null response reports nothing at all: neither onSuccess nor onError fires.
                if (callback == null || response == null) return;
                // isSuccess() alone decides the branch, and the error code is read only on the
                // other branch.
                if (response.isSuccess()) {
                    // The success payload comes from the same getMessage() as the error text. Here
                    // it must be a String, or the cast throws ClassCastException on the main
                    // thread.
                    String result = (String) response.getMessage();
                    // For example, a successful response whose message is "55" reaches onSuccess
                    // as "55", unchanged and unparsed.
                    callback.onSuccess(result);
                } else {
                    // appError is always false from this class. The error message must also be
                    // a String for this cast to hold.
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls getDhwTemperature with host and port; the reply text goes to onSuccess as a
     * String.
     */
    @Override
    public void getDhwTemperature(String userId, String token, String wifiBoxId, String host,
                                  String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            // This is a read-only request, so the client call gets nothing beyond the three
            // identifiers plus host and port.
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getDhwTemperature(userId, token, wifiBoxId, host, port);
            }
            // onPostExecute is skipped only for a cancelled task. Nothing here keeps the task or
            // cancels it, so it runs once per call.
            protected void onPostExecute(ApiResponse response) {
                // The guards are the same as in setDhwSetPoint: the reading is dropped when either
                // the callback or the response is null.
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    // onSuccess is called at most once per request, and only on the main thread.
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void getHeatingSetPoint(String userId, String token, String wifiBoxId, String host,
                                   String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getHeatingSetPoint(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    // The error code is passed on from getError_code() without mapping, so callers
                    // compare it against the client's own codes.
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The status arrives as whatever String the client puts in the message; this layer does not
     * map it to a boolean or an enum.
     */
    @Override
    public void getFlameStatus(String userId, String token, String wifiBoxId, String host,
                               String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getFlameStatus(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    // For example, a success message of "1" is delivered as the String "1", and
                    // turning it into a flame state is left to the caller.
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls setMaxHeatingTargetTemp. host and port are both Strings, so their order must match
     * the client's; the compiler cannot catch a swap.
     */
    @Override
    public void setMaxHeatingTargetTemp(String userId, String token, String wifiBoxId, String temperature,
                                        String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setMaxHeatingTargetTemp(userId,token,wifiBoxId,temperature,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    // On failure, a response with error code 3 and message "x" becomes onError(3,
                    // "x", false).
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * No number parsing happens here: the flow rate, like every String result, is handed over as
     * text for the caller to convert.
     */
    @Override
    public void getDhwFlowRate(String userId, String token, String wifiBoxId, String host,
                               String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getDhwFlowRate(userId,token,wifiBoxId,host,port);
            }
            // Delivery happens on the main thread, and callbacks for different requests arrive in
            // the order they complete, not the order they were called.
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls getModulationRatio. Errors report the client's error code and message with appError
     * false.
     */
    @Override
    public void getModulationRatio(String userId, String token, String wifiBoxId, String host,
                                   String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getModulationRatio(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                // The guards run before isSuccess(), so a null response is never inspected.
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * This request returns a JSONObject on success. The success branch therefore casts differently
     * from the String requests, while the failure branch still expects a String message.
     */
    @Override
    public void getData(String userId, String token, String wifiBoxId, String host,
                        String port, ResultCallback<JSONObject> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            // Runs off the main thread, so whatever work the client does to build the JSONObject
            // does not block the UI.
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getData(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                // A successful response with a null message gives onSuccess(null), because casting
                // null never fails.
                if (response.isSuccess()) {
                    // The client must put a JSONObject in the message when isSuccess() is true, or
                    // ClassCastException is thrown here. The object is handed on as is, with no
                    // copy made in this class.
                    JSONObject result = (JSONObject) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    // Even for this JSONObject request the failure message is cast to String, so
                    // the payload type depends on the outcome.
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Requests issued back to back, such as setMaxHeatingTargetTemp followed by this one, run in
     * parallel. This read can therefore finish before the write and report the earlier value.
     */
    @Override
    public void getMaxHeatingSetPoint(String userId, String token, String wifiBoxId, String host,
                                      String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getMaxHeatingSetPoint(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * tspIndex is forwarded as a String in the position just before host, with no parsing or range
     * check in this layer.
     */
    @Override
    public void getTsp(String userId, String token, String wifiBoxId, String tspIndex,
                       String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getTsp(userId,token,wifiBoxId,tspIndex,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * Calls getDhwSetPoint, the read counterpart of setDhwSetPoint.
     */
    @Override
    public void getDhwSetPoint(String userId, String token, String wifiBoxId, String host,
                               String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // Calls the client's getDhwSetPoint, not setDhwSetPoint. The two share the three
                // identifiers plus host and port and differ only in the temperature argument.
                return apiClient.getDhwSetPoint(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls setWorkMode. mode is an int placed before host, following the client's argument
     * order, and it is passed through without range checks.
     */
    @Override
    public void setWorkMode(String userId, String token, String wifiBoxId, int mode,
                            String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // mode stays a primitive int all the way to the client, so unlike the String
                // arguments it can never be null. Every other value argument in this class is a
                // String.
                return apiClient.setWorkMode(userId,token,wifiBoxId,mode,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Takes no value argument. The callback fires at most once per call: onSuccess, onError, or
     * neither when the response is null.
     */
    @Override
    public void reset(String userId, String token, String wifiBoxId, String host,
                      String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // reset passes only identifiers and connection details, so there is nothing to
                // validate before the call.
                return apiClient.reset(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The reading arrives as the client's message String, with no unit conversion in this class.
     */
    @Override
    public void getSystemPressure(String userId, String token, String wifiBoxId, String host,
                                  String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getSystemPressure(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    // For example, the success message "1.5" arrives as the text "1.5", and any
                    // parse to a number happens in the caller.
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * tspIndex and tspValue are adjacent Strings, so swapping them compiles and would send the
     * value in the index position.
     */
    @Override
    public void setTsp(String userId, String token, String wifiBoxId, String tspIndex,
                       String tspValue, String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setTsp(userId,token,wifiBoxId,tspIndex,tspValue,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                // setTsp reports only the client's reply; the new value is not read back to
                // confirm it.
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Like getData, this request delivers a JSONObject on success but expects a String message on
     * failure.
     */
    @Override
    public void getWorkedHours(String userId, String token, String wifiBoxId, String host,
                               String port, ResultCallback<JSONObject> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getWorkedHours(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    JSONObject result = (JSONObject) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls setHeatingTargetTemp with the temperature, then host and port.
     */
    @Override
    public void setHeatingTargetTemp(String userId, String token, String wifiBoxId, String temperature,
                                     String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // temperature is passed on as the caller's String, with no range check in this
                // class.
                return apiClient.setHeatingTargetTemp(userId,token,wifiBoxId,temperature,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Unlike getWorkedHours, this hours request delivers a String rather than a JSONObject.
     */
    @Override
    public void getHeatExchangerHoursAmassed(String userId, String token, String wifiBoxId, String host,
                                             String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getHeatExchangerHoursAmassed(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * This is the only request here whose success value is a JSONArray. An empty array still goes
     * to onSuccess, since the branch depends only on isSuccess().
     */
    @Override
    public void getAlarmRecords(String userId, String token, String wifiBoxId, String host,
                                String port, ResultCallback<JSONArray> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getAlarmRecords(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    // The array is passed on as the client returned it; this class neither copies
                    // nor sorts the records.
                    JSONArray result = (JSONArray) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Follows the same read pattern as getDhwTemperature; only the client method differs.
     */
    @Override
    public void getFlowTemperature(String userId, String token, String wifiBoxId, String host,
                                   String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getFlowTemperature(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls setHeatingTargetTempSettingOptions. It pairs with
     * getHeatingTargetTempSettingOptions.
     */
    @Override
    public void setHeatingTargetTempSettingOptions(String userId, String token, String wifiBoxId, String option,
                                                   String host, String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // option is forwarded as the String the caller gave, and this class does not check
                // which values are accepted.
                return apiClient.setHeatingTargetTempSettingOptions(userId,token,wifiBoxId,option,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The set and get for this option run on parallel pool threads, so issuing both together does
     * not guarantee that the get sees the new option.
     */
    @Override
    public void getHeatingTargetTempSettingOptions(String userId, String token, String wifiBoxId, String host,
                                                   String port, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                // Takes no option argument, and the reply String is whatever the client puts in
                // the message.
                return apiClient.getHeatingTargetTempSettingOptions(userId,token,wifiBoxId,host,port);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
