package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.api.ApiConfig;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

    static class Reply<T> implements ResultCallback<T> {
        T result;
        int code = -1;
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(int code, String message, boolean needReLogin) {
            this.code = code;
            done = true;
        }
    }

    private CloudStandIn standIn;
    private String uid, token, port;

    @Before
    public void setUp() throws Exception {
        standIn = CloudStandIn.start(0);
        port = String.valueOf(standIn.port());
        ApiConfig.baseUrl = "http://127.0.0.1:" + port;
        Reply<JSONObject> login = new Reply<>();
        new BaseApiClient().getRecords("demo", "demo123", login);
        JSONObject user = await(login).result.getJSONObject("user");
        uid = user.getString("id");
        token = user.getString("token");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static <T> Reply<T> await(Reply<T> reply) throws InterruptedException {
        for (int i = 0; i < 500 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    @Test
    public void userClient() throws Exception {
        BaseApiClient client = new BaseApiClient();
        Reply<JSONObject> wrong = new Reply<>();
        client.getRecords("demo", "nope", wrong);
        assertEquals(3, await(wrong).code);

        File image = File.createTempFile("portrait", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Reply<String> upload = new Reply<>();
        client.unbindDevice(uid, token, image.getPath(), "42", upload);
        assertEquals("OK", await(upload).result);
        Reply<JSONObject> portrait = new Reply<>();
        client.getProfile(uid, token, portrait);
        assertEquals("42", await(portrait).result.getString("portrait_name"));
        assertEquals("AQID", portrait.result.getString("portrait"));
    }

    @Test
    public void gatewayClient() throws Exception {
        AsyncApiClient client = new AsyncApiClient();
        Reply<JSONArray> list = new Reply<>();
        client.requestJsonArrayL(uid, token, list);
        assertEquals(3, await(list).result.length());

        Reply<String> rename = new Reply<>();
        client.requestWithFourParamsJ(uid, token, "0300000001", "Villa", rename);
        await(rename);
        Reply<JSONObject> info = new Reply<>();
        client.requestJsonObjectD(uid, token, "0300000001", info);
        assertEquals("Villa", await(info).result.getString("name"));

        Reply<JSONObject> denied = new Reply<>();
        client.requestJsonObjectD(uid, "bad", "0300000001", denied);
        assertEquals(4, await(denied).code);
    }

    @Test
    public void thermostatClient() throws Exception {
        ExtendedApiClient client = new ExtendedApiClient();
        Reply<String> mode = new Reply<>();
        client.modifyItem(uid, token, "0300000001", "T1", 2, "127.0.0.1", port, mode);
        await(mode);
        Reply<JSONObject> data = new Reply<>();
        client.queryDetails(uid, token, "0300000001", "T1", "127.0.0.1", port, data);
        assertEquals(2, await(data).result.getInt("mode"));

        Reply<JSONObject> unknown = new Reply<>();
        client.queryDetails(uid, token, "0300000001", "T9", "127.0.0.1", port, unknown);
        assertEquals(6, await(unknown).code);
    }

    @Test
    public void boilerClient() throws Exception {
        AsyncApiService service = new AsyncApiService();
        Reply<String> set = new Reply<>();
        service.requestWithSixParams(uid, token, "0300000001", "55", "127.0.0.1", port, set);
        await(set);
        Reply<String> read = new Reply<>();
        service.requestWithFiveParamsK(uid, token, "0300000001", "127.0.0.1", port, read);
        assertEquals("55", await(read).result);

        Reply<String> offline = new Reply<>();
        service.requestWithFiveParamsK(uid, token, "0300000003", "127.0.0.1", port, offline);
        assertEquals(9, await(offline).code);
    }

    @Test
    public void serverDownGivesTimeOut() throws Exception {
        standIn.stop();
        Reply<JSONArray> list = new Reply<>();
        new AsyncApiClient().requestJsonArrayL(uid, token, list);
        assertEquals(2, await(list).code);
    }
}
