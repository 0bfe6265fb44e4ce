/*
 * Builds and sends one POST to the server's /request endpoint and reports the reply. A caller
 * constructs it with a request code, may set data and ad type, then calls execute or setParams.
 * Client serializes the body on the calling thread and sends it on a new thread, and
 * ResponseHandler posts the outcome back to the main thread. With no connected network nothing is
 * sent and the callback is never called.
 */
package app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.campaign.model.DataPayload;
import app.campaign.model.DeviceInfo;
import app.data.request.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.q4u.duplicatefilecleanercombined.R;

/**
 * One request to the app's server. Request codes: 1 master, 2 token, 3 push fetch, 4 version,
 * 5 referral, 6 in-house ad. The body is {"data": json} with the request code, the device details
 * and the request's own data; the reply text goes to the callback on the main thread.
 */
public class AdRequest {

    /** The server's address; null means the config_server_url string resource. */
    public static String serverUrl;

    final Context context;
    final AdLoadCallback callback;
    final int requestCode;
    final boolean isLarge;
    String adType;

    public final String versionUrl;
    public final String masterUrl;
    public final String requestUrl;
    public final Client client = new Client();
    public final ResponseHandler responseHandler = new ResponseHandler();

    public AdRequest(Context context, AdLoadCallback callback, int requestCode, byte large) {
        // Keeps the application context, so a request that outlives its activity holds no
        // reference to that activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.requestCode = requestCode;
        // Any nonzero byte means large: both 2 and -1 give true.
        this.isLarge = large != 0;
        // serverUrl is read once here, so changing it later affects only requests built
        // afterwards. With base B the three URLs are B/version, B/master and B/request.
        String base = serverUrl != null ? serverUrl : context.getString(R.string.config_server_url);
        versionUrl = base + "/version";
        masterUrl = base + "/master";
        requestUrl = base + "/request";
    }

    public boolean canRequest() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service counts as offline.
        return info != null && info.isConnected();
    }

    public void setData(String data) {
        client.data = data;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /** Sets the body fields and sends the request (FullPagePromo's only call that sends). */
    public void setParams(RequestParams params) {
        execute(params);
    }

    public void execute(RequestParams params) {
        // When canRequest is false nothing happens, and neither callback method fires.
        if (canRequest()) client.sendRequest(requestUrl, params, responseHandler);
    }

    /** Posts the body on a background thread. */
    public class Client {
        public String data;

        public void sendRequest(final String url, final RequestParams params, final ResponseHandler handler) {
            Gson gson = new Gson();
            JsonObject body = new JsonObject();
            // Properties are added in order, and a later addProperty with the same key replaces an
            // earlier one. Params can therefore override request_code, and data, ad_type and
            // device override params with the same name.
            body.addProperty("request_code", String.valueOf(requestCode));
            for (String key : params.values.keySet()) body.addProperty(key, params.values.get(key));
            if (data != null) body.addProperty("data", data);
            if (adType != null) body.addProperty("ad_type", adType);
            body.add("device", gson.toJsonTree(new DeviceInfo(context)));
            DataPayload payload = new DataPayload();
            // The whole body becomes one JSON string inside the payload's data field, so it is
            // encoded twice: request code 6 travels as escaped text inside data.
            payload.data = gson.toJson(body);
            // The bytes are built before the thread starts, so data or adType set after this call
            // do not change this request.
            final byte[] bytes = gson.toJson(payload).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // Connecting and reading each time out after five seconds and end in
                        // failure with the exception's text.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(bytes);
                        }
                        int status = connection.getResponseCode();
                        // Only 200 counts as success; any other status, including other 2xx codes,
                        // is reported as HTTP followed by the code, e.g. HTTP 500.
                        if (status != HttpURLConnection.HTTP_OK) {
                            handler.failure("HTTP " + status);
                            return;
                        }
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            // Reads until read returns -1 at the end of the stream.
                            for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                        }
                        handler.success(reply.toString("UTF-8"));
                    } catch (Exception e) {
                        handler.failure(String.valueOf(e));
                    }
                }
            }).start();
        }
    }

    /** Hands the reply to the callback on the main thread. */
    public class ResponseHandler {
        /**
         * Bound to the main looper, so both callback methods run on the UI thread whatever thread
         * calls success or failure.
         */
        final Handler main = new Handler(Looper.getMainLooper());

        void success(final String reply) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The request code and size flag are passed back, so one callback can tell
                    // several requests apart.
                    callback.onResponse(reply, requestCode, isLarge);
                }
            });
        }

        void failure(final String error) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error, requestCode);
                }
            });
        }
    }
}
