package preferences;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.data.source.SettingsHolder;
import com.garnotra.ec.network.ApiCallbacks.NetworkCallback;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.themes.Theme;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app API of the shop: each request goes to the data source's base URL, and its JSON answer
 * (or the failure) is handed to the callback on the main thread.
 */
public class AppPreferences {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final AppDataSource dataSource;

    private AppPreferences(AppDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static AppDataSource getDataSource(Context context) {
        return AppDataSource.getInstance();
    }

    public static AppPreferences getInstance(AppDataSource dataSource) {
        return new AppPreferences(dataSource);
    }

    /** The app settings: intro image, newest version, shop, and the settings screen's menu (ApiResponse.MenuSettings). */
    public void fetchSettings(String sessionId, NetworkCallback callback) {
        get("/openapi/app/v2/settings", params("session_id", sessionId, "shop_no", dataSource.getShopNo()), new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(ApiResponse.MenuSettings.of((JSONObject) result));
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onError(error);
            }
        });
    }

    /** Fields from key, value pairs; a null value leaves its field out. */
    public static ApiRequest.Params params(String... pairs) {
        ApiRequest.Params params = new ApiRequest.Params();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** POST to a host the code names (no scheme) or to a full URL. */
    public void post(String url, Map<String, String> params, NetworkCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) body.add(e.getKey(), e.getValue());
        String target = url.contains("://") ? url : dataSource.getHostUrl(url);
        send(new Request.Builder().url(target).post(body.build()).build(), callback);
    }

    public void get(String path, Map<String, String> query, NetworkCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(dataSource.getBaseUrl() + path).newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        send(new Request.Builder().url(url.build()).build(), callback);
    }

    private void send(Request request, NetworkCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new CommonErrorCode(CommonErrorCode.NETWORK, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                int code = response.code();
                response.close();
                main.post(() -> {
                    try {
                        if (code / 100 != 2) callback.onError(new CommonErrorCode(code, text));
                        else callback.onSuccess(new JSONObject(text));
                    } catch (JSONException e) {
                        callback.onError(new CommonErrorCode(code, e.getMessage()));
                    }
                });
            }
        });
    }

    // ---- settings, push settings, push box and coupon screens ----
    /** The stored settings of the app, seen from a screen. */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(AppDataSource.getInstance());
    }

    public static AppPreferences of(AppDataSource dataSource) {
        return getInstance(dataSource);
    }

    public static AppPreferences getApiRepository(AppDataSource dataSource) {
        return getInstance(dataSource);
    }

    /** The app theme of the settings, or the plain theme. */
    public Theme getTheme() {
        return SettingsHolder.INSTANCE.getTheme() != null ? SettingsHolder.INSTANCE.getTheme() : new Theme();
    }

    public String getLoginId() {
        return dataSource.getMemberId();
    }

    public boolean isAutoLogin() {
        return dataSource.isAutoLogin();
    }

    public boolean isLoginDone() {
        return dataSource.isLoggedIn();
    }

    public String getCountryCode() {
        return dataSource.getCountry();
    }

    public void setPushSetting(PushSettingContract.PushType type, boolean enabled) {
        dataSource.setPushEnabled(type, enabled);
    }

    /** Signs in: the session and member are kept on success. */
    public void login(String memberId, String password, NetworkCallback callback) {
        post(dataSource.getBaseUrl() + "/openapi/app/v2/login", params("member_id", memberId, "password", password), new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                dataSource.setSession(((JSONObject) result).optString("session_id"), memberId);
                dataSource.putString("authority", ((JSONObject) result).optString("authority", null));
                callback.onSuccess(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onError(error);
            }
        });
    }

    /** Moves the app to another mall of the server. */
    public void changeMall(String mallId, String domain, NetworkCallback callback) {
        post(dataSource.getBaseUrl() + "/openapi/app/v2/mall/change", params("mall_id", mallId, "domain", domain, "member_id", dataSource.getMemberId()), callback);
    }

    /** Asks for the mileage a push promises; the answer holds "data" when it was granted. */
    public void sendPushMileage(String userKey, String pushSeq, String keyValue, NetworkCallback callback) {
        post(dataSource.getBaseUrl() + "/openapi/app/v2/push/mileage", params("user_key", userKey, "push_seq", pushSeq, "key_value", keyValue), callback);
    }

    /** The push messages sent after timestamp ("messages"). */
    public void requestPushMessages(String requestKey, String timestamp, NetworkCallback callback) {
        get("/openapi/app/v2/pushhistory", params("request_key", requestKey, "timestamp", timestamp, "member_id", dataSource.getMemberId()), callback);
    }

    /** The shop's mall news ("news"). */
    public void requestMallNews(String shopNo, NetworkCallback callback) {
        get("/openapi/app/v2/mallnews", params("shop_no", shopNo), callback);
    }

    /** The malls the app can move to ("malls": [{mall_id, domain, name}]). */
    public void requestMalls(NetworkCallback callback) {
        get("/openapi/app/v2/malls", params(), callback);
    }

    /** The member's coupons ("coupons"). */
    public void requestCoupons(NetworkCallback callback) {
        get("/openapi/app/v2/coupons", params("session_id", dataSource.getSessionId()), callback);
    }
}
