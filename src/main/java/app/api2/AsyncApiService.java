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
     * One client serves every request of this service. With the pool executor, several requests
     * can call it at the same time from different threads.
     */
    BoilerApi apiClient = new BoilerApiImpl();

    /**
     * The client is created with the instance, so each AsyncApiService has its own BoilerApiImpl.
     */
    public AsyncApiService() {
    }

    /**
     * Calls setDhwSetPoint and returns at once. The thread-pool executor is used instead of
     * execute(), so requests run in parallel and their callbacks may arrive in any order. The task
     * keeps the callback until it finishes.
     */
    @Override
    public void requestWithSixParams(String apiId, String username, String deviceId, String controller,
                                     String param1, String param2, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            // Runs on a pool thread, which keeps the network call off the main thread; nothing
            // here may touch views.
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                // param1 and param2 are both Strings, so swapping them still compiles; their order
                // must match setDhwSetPoint.
                return apiClient.setDhwSetPoint(apiId, username, deviceId, controller, param1, param2);
            }
            // AsyncTask calls this on the main thread after doInBackground returns, so callbacks
            // may update the UI.
            protected void onPostExecute(ApiResponse response) {
                // A null callback or null response drops the result: neither onSuccess nor onError
                // runs, so callers cannot count on being called back.
                if (callback == null || response == null) return;
                // On success the message carries the payload; on failure it carries the error
                // text.
                if (response.isSuccess()) {
                    // The message must be a String here; any other type throws ClassCastException
                    // on the main thread.
                    String result = (String) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    // needReLogin is always false from this class. The error message must also be
                    // a String for this cast to hold.
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls getDhwTemperature with the single param1; the reply text goes to onSuccess as a
     * String.
     */
    @Override
    public void requestWithFiveParams(String apiId, String username, String deviceId, String controller,
                                      String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getDhwTemperature(apiId, username, deviceId, controller, param1);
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
     * Calls getHeatingSetPoint. Like every method here, it returns immediately and reports later
     * on the main thread.
     */
    @Override
    public void requestWithFiveParamsC(String apiId, String username, String deviceId, String controller,
                                      String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getHeatingSetPoint(apiId,username,deviceId,controller,param1);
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
     * Calls getFlameStatus. A null response from the client ends the request with no callback at
     * all.
     */
    @Override
    public void requestWithFiveParamsD(String apiId, String username, String deviceId, String controller,
                                      String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getFlameStatus(apiId,username,deviceId,controller,param1);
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
     * Calls setMaxHeatingTargetTemp. param1 and param2 are both Strings, so their order must match
     * the client's; the compiler cannot catch a swap.
     */
    @Override
    public void requestWithSixParamsE(String apiId, String username, String deviceId, String controller,
                                      String param1, String param2, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setMaxHeatingTargetTemp(apiId,username,deviceId,controller,param1,param2);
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
     * Calls getDhwFlowRate; the success message is handed over as a String without parsing.
     */
    @Override
    public void requestWithFiveParamsF(String apiId, String username, String deviceId, String controller,
                                      String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getDhwFlowRate(apiId,username,deviceId,controller,param1);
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
     * Calls getModulationRatio. Errors report the client's error code and message with needReLogin
     * false.
     */
    @Override
    public void requestWithFiveParamsG(String apiId, String username, String deviceId, String controller,
                                      String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getModulationRatio(apiId,username,deviceId,controller,param1);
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
     * Calls getData and delivers the message as a JSONObject rather than a String.
     */
    @Override
    public void requestJsonObject(String apiId, String username, String deviceId, String controller,
                                  String param1, ResultCallback<JSONObject> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getData(apiId,username,deviceId,controller,param1);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    // On success, getData's message must be a JSONObject; the failure path still
                    // casts the message to String.
                    JSONObject result = (JSONObject) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls getMaxHeatingSetPoint. It shares apiClient with any other request running at the same
     * time.
     */
    @Override
    public void requestWithFiveParamsI(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getMaxHeatingSetPoint(apiId,username,deviceId,controller,param1);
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
     * Calls getTsp with two params, which keep their positions.
     */
    @Override
    public void requestWithSixParamsJ(String apiId, String username, String deviceId, String controller,
                                      String param1, String param2, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getTsp(apiId,username,deviceId,controller,param1,param2);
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
     * Calls getDhwSetPoint, the read counterpart of requestWithSixParams.
     */
    @Override
    public void requestWithFiveParamsK(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getDhwSetPoint(apiId,username,deviceId,controller,param1);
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
     * Calls setWorkMode. mode is an int placed before controller, following the client's argument
     * order, and it is passed through without range checks.
     */
    @Override
    public void requestWithIntParam(String apiId, String username, String deviceId, int mode,
                                     String controller, String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setWorkMode(apiId,username,deviceId,mode,controller,param1);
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
     * Calls reset; its reply is delivered as a String, the same as the read requests.
     */
    @Override
    public void requestWithFiveParamsM(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.reset(apiId,username,deviceId,controller,param1);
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
     * Calls getSystemPressure. The value comes back as text and is not converted to a number here.
     */
    @Override
    public void requestWithFiveParamsN(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getSystemPressure(apiId,username,deviceId,controller,param1);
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
     * Calls setTsp with three String params in order. Reordering them still compiles, so keep them
     * aligned with the client.
     */
    @Override
    public void requestWithSevenParams(String apiId, String username, String deviceId, String controller,
                                       String param1, String param2, String param3, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setTsp(apiId,username,deviceId,controller,param1,param2,param3);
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
     * Calls getWorkedHours and delivers the message as a JSONObject.
     */
    @Override
    public void requestJsonObjectP(String apiId, String username, String deviceId, String controller,
                                  String param1, ResultCallback<JSONObject> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getWorkedHours(apiId,username,deviceId,controller,param1);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    // The success message must be a JSONObject; the error path still expects a
                    // String.
                    JSONObject result = (JSONObject) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls setHeatingTargetTemp with param1 then param2.
     */
    @Override
    public void requestWithSixParamsQ(String apiId, String username, String deviceId, String controller,
                                      String param1, String param2, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setHeatingTargetTemp(apiId,username,deviceId,controller,param1,param2);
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
     * Calls getHeatExchangerHoursAmassed and passes on the client's String reply unchanged.
     */
    @Override
    public void requestWithFiveParamsR(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getHeatExchangerHoursAmassed(apiId,username,deviceId,controller,param1);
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
     * Calls getAlarmRecords, the only request here that yields a JSONArray.
     */
    @Override
    public void requestJsonArray(String apiId, String username, String deviceId, String controller,
                                  String param1, ResultCallback<JSONArray> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getAlarmRecords(apiId,username,deviceId,controller,param1);
            }
            protected void onPostExecute(ApiResponse response) {
                if (callback == null || response == null) return;
                if (response.isSuccess()) {
                    // Success needs a JSONArray message. An empty array still counts as success
                    // and reaches onSuccess.
                    JSONArray result = (JSONArray) response.getMessage();
                    callback.onSuccess(result);
                } else {
                    callback.onError(response.getError_code(), (String) response.getMessage(), false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Calls getFlowTemperature, under the same executor and null-handling rules as the other
     * requests.
     */
    @Override
    public void requestWithFiveParamsT(String apiId, String username, String deviceId, String controller,
                                        String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getFlowTemperature(apiId,username,deviceId,controller,param1);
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
     * Calls setHeatingTargetTempSettingOptions. It pairs with requestWithFiveParamsV, which calls
     * getHeatingTargetTempSettingOptions.
     */
    @Override
    public void requestWithSixParamsU(String apiId, String username, String deviceId, String controller,
                                       String param1, String param2, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.setHeatingTargetTempSettingOptions(apiId,username,deviceId,controller,param1,param2);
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
     * Calls getHeatingTargetTempSettingOptions; its reply is handed to onSuccess without parsing.
     */
    @Override
    public void requestWithFiveParamsV(String apiId, String username, String deviceId, String controller,
                                       String param1, ResultCallback<String> callback) {
        (new AsyncTask<Void, Void, ApiResponse>() {
            protected ApiResponse doInBackground(Void... voids) {
                return apiClient.getHeatingTargetTempSettingOptions(apiId,username,deviceId,controller,param1);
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
