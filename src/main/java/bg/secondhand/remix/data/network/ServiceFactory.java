/*
 * Builds the app's Retrofit services for the backend API, the web pages and the static assets,
 * each on its own OkHttp client. The API client sends each request through three interceptors in
 * order. The header interceptor adds app headers and, on a 401, retries with a renewed session
 * token. The two cookie interceptors then attach stored cookies and save any Set-Cookie values.
 * Renewal goes through refreshToken, a synchronous requestSessionToken call on a newly built
 * service that passes through the same interceptors. Every factory call builds a fresh client and
 * Retrofit instance; nothing is cached.
 */
package bg.secondhand.remix.data.network;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LogoutEvent;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.utils.Config;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    public static RemixService createRemixService() {
        return createRetrofitService(RemixService.class, Config.getBaseApiUrl(),
                getClientWithHeaders());
    }

    public static RemixWebService createWebService() {

        // Retrofit requires a base URL ending in '/', so one is appended. The plain client adds no
        // app headers, no cookies and no token retry.
        String baseUrl = Config.getWebviewUrl();
        OkHttpClient client = new OkHttpClient.Builder().build();

        return createRetrofitService(RemixWebService.class, baseUrl + "/", client);
    }

    public static RemixAssetsService createRemixAssetsService() {
        return createRetrofitService(RemixAssetsService.class, Config.getBaseAssetsUrl(),
                getAssetsClient());
    }

    /**
     * Bare client with no interceptors, so brandslist.json is fetched without If-Modified-Since
     * and its stored stamp is not updated.
     */
    public static RemixAssetsService createRemixAssetsService(boolean ignoreLastModifiedHeader) {

        OkHttpClient client = new OkHttpClient.Builder().build();

        return createRetrofitService(RemixAssetsService.class, Config.getBaseAssetsUrl(), client);
    }

    private static <T> T createRetrofitService(final Class<T> clazz, final String endPoint,
                                               final OkHttpClient client) {
        // Lenient Gson accepts slightly malformed JSON from the server.
        final Gson gson = new GsonBuilder().setLenient().create();

        // The Rx adapter lets interface methods return Observable; methods returning Call work
        // without it.
        final Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        return restAdapter.create(clazz);
    }

    private static OkHttpClient getAssetsClient() {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of asset requests and responses.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);

        // Makes brandslist.json conditional on its stored stamp; app_version.json goes out plain
        // and leaves the stamp alone. getBrandsListLastModified() must not return null, because
        // header() and equals() below both use it.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (!chain.request().url().encodedPath().endsWith("brandslist.json")) {
                    return chain.proceed(chain.request());
                }
                Request request = chain.request().newBuilder()
                        .header(HEADER_IF_MODIFIED_SINCE, PreferenceUtils.get().getBrandsListLastModified()).build();

                Response response = chain.proceed(request);

                // The stamp changes only when the server sends Last-Modified and its value
                // differs; a 304 without that header keeps the old stamp.
                if (response.header(HEADER_LAST_MODIFIED) != null && !PreferenceUtils.get()
                        .getBrandsListLastModified().equals(response.header(HEADER_LAST_MODIFIED))) {
                    PreferenceUtils.get().saveBrandsListLastModified(response.header(HEADER_LAST_MODIFIED));
                }

                return response;
            }
        });

        return builder.build();
    }

    /**
     * Header names used by the assets interceptor.
     */
    public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";

    private static OkHttpClient getClientWithHeaders() {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // API traffic carries passwords and session tokens, so it is not logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);

        // RemixHeadersInterceptor is added first, so each retry it makes still passes through both
        // cookie interceptors. Each retry therefore picks up the current cookies and saves any new
        // ones.
        builder.addInterceptor(new RemixHeadersInterceptor());
        builder.addInterceptor(new AddCookiesInterceptor());
        builder.addInterceptor(new ReceivedCookiesInterceptor());

        return builder.build();
    }

    /**
     * Copies a request and sets the app headers on it, where header() replaces any earlier value;
     * the method and body are kept. getAppCountryCode() must not be null, because OkHttp rejects a
     * null header value.
     */
    private static Request.Builder getBuilder(Request originalRequest) {
        return originalRequest.newBuilder()
                .header("Content-Encoding", "gzip, deflate")
                .header("Accept", "application/json")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("X-OS-Platform", "android")
                .header("X-Country-Code", PreferenceUtils.get().getAppCountryCode())
                .header("X-APP-Version", "1.0")
                .header("X-OS-Version", "4.1")
                .header("X-App-Remix-Mobile", "1")
                .header("X-API-Version", Config.BACKEND_API_VERSION)
                .header("X-Android-Version", Integer.toString(Build.VERSION.SDK_INT))
                .method(originalRequest.method(), originalRequest.body());
    }

    private static class RemixHeadersInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // The URL is rebuilt from its string with %3D and %26 turned back into = and &. For
            // example, ?q=a%26b becomes ?q=a&b, which the server reads as two parameters.
            Request request = getBuilder(originalRequest)
                    .url(originalRequest.url().toString()
                            .replace("%3D", "=")
                            .replace("%26", "&"))
                    .build();

            Log.e("HEADERS", request.headers().toString());

            // Read before the call, so a token that another call renews meanwhile is seen below.
            String requestToken = PreferenceUtils.get().getSessionToken();

            Response response = chain.proceed(request);

            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                String currentToken = PreferenceUtils.get().getSessionToken();

                // The block is entered in four cases: the call is the refresh request itself
                // (checked first, so a 401 there never recurses into refreshToken), no token is
                // stored, another call has already changed the token, or refreshToken() succeeds.
                // If the refresh fails, the 401 goes back to the caller.
                if (originalRequest.url().toString().contains("requestSessionToken") ||
                        currentToken == null ||
                        !currentToken.equals(requestToken) ||
                        refreshToken()) {

                    // With no stored token there is nothing to retry with, so the 401 is returned
                    // as it is. Otherwise the first response is closed before the second proceed,
                    // which releases its body.
                    if (currentToken != null) {
                        response.close();

                        // The stored token replaces the sessionToken in the query string, e.g.
                        // ?id=5&sessionToken=old becomes ?id=5&sessionToken=new, moved to the end,
                        // or the sessionToken form field, which keeps its place.
                        String sessionTokenParam = originalRequest.url().queryParameter(
                                NetworkConstants.SESSION_TOKEN_PARAM);

                        if (sessionTokenParam != null) {
                            HttpUrl urlWithToken = originalRequest.url().newBuilder()
                                    .removeAllQueryParameters(NetworkConstants.SESSION_TOKEN_PARAM)
                                    .addQueryParameter(NetworkConstants.SESSION_TOKEN_PARAM,
                                            PreferenceUtils.get().getSessionToken())
                                    .build();

                            // getBuilder is applied again, so the retry carries the same app
                            // headers and the original method and body.
                            request = getBuilder(originalRequest)
                                    .url(urlWithToken)
                                    .build();
                            response = chain.proceed(request);
                        } else if (originalRequest.body() instanceof FormBody) {
                            FormBody form = (FormBody) originalRequest.body();
                            // FormBody's name() and value() give decoded text and add() encodes it
                            // again, so every field keeps its value except sessionToken.
                            FormBody.Builder formWithToken = new FormBody.Builder();
                            for (int i = 0; i < form.size(); i++) {
                                formWithToken.add(form.name(i),
                                        form.name(i).equals(NetworkConstants.SESSION_TOKEN_PARAM)
                                                ? PreferenceUtils.get().getSessionToken()
                                                : form.value(i));
                            }
                            // request.newBuilder() keeps the headers and the rewritten URL of the
                            // first attempt; only the body changes.
                            response = chain.proceed(request.newBuilder()
                                    .method(request.method(), formWithToken.build()).build());
                        } else {
                            // With no token in either the query or the form, the same request is
                            // sent again; only the cookies read on this pass can differ.
                            response = chain.proceed(request);
                        }
                    }
                }
            }

            return response;
        }
    }

    private static class AddCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request.Builder builder = chain.request().newBuilder();

            // Each stored cookie string becomes its own Cookie header, and addHeader keeps any
            // Cookie headers already on the request.
            for (String cookie : PreferenceUtils.get().getCookies()) {
                builder.addHeader("Cookie", cookie);
            }

            return chain.proceed(builder.build());
        }
    }

    private static class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Response originalResponse = chain.proceed(chain.request());

            // Cookies are saved only when the response has Set-Cookie headers, so a response
            // without them leaves the saved set as it was; the HashSet drops repeated values.
            if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = new HashSet<>();
                for (String header : originalResponse.headers("Set-Cookie")) {
                    cookies.add(header);
                }

                PreferenceUtils.get().saveCookies(cookies);
            }

            return originalResponse;
        }
    }

    /**
     * Synchronously asks for a new session token with the stored auth key, on a new service whose
     * client has the same interceptors. Returns true after saving the new token. Returns false on
     * any other status or on a network failure, and on a 401 it also posts a LogoutEvent.
     */
    private static boolean refreshToken() {

        RemixService service = createRemixService();
        retrofit2.Response<UserResponse> response = null;

        try {

            Map<String, String> params = new HashMap<>();

            // Device details are optional: any exception while reading them is ignored and the
            // request goes out with whatever was gathered. hardware_id is sent only alongside a
            // token.
            try {
                String deviceToken = FirebaseInstanceId.getInstance().getToken();
                String deviceId = Settings.Secure.getString(RemixApplication.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if (deviceToken != null) {
                    params.put("token", deviceToken);
                    if (deviceId != null) {
                        params.put("hardware_id", deviceId);
                    }
                }
            } catch (Exception e) {
            }

            response = service.requestSessionToken(PreferenceUtils.get().getAuthKey(),
                    params).execute();
            if (response.isSuccessful()) {
                UserResponse data = response.body();
                // The header interceptor reads this saved token when it builds its retry.
                PreferenceUtils.get().saveSessionToken(data.getSessionToken());
                return true;
            }

            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                EventBus.getDefault().post(new LogoutEvent(true));
                return false;
            }

            return false;

        } catch (IOException e) {
            return false;
        }
    }
}
