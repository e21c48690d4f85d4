/*
 * Builds one Retrofit DownloadApi on OkHttp, with a 10-second connect timeout, Gson bodies and
 * RxJava Observable results. InstanceHolder keeps a shared copy.
 */
package network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public DownloadApi api = null;

    public ApiClient(EmptyResponseMapper emptyResponseMapper) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        // At most 4 requests to the same host run at once; further ones wait in the dispatcher
        // queue.
        client.dispatcher().setMaxRequestsPerHost(4);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.baseUrl("https://www.baidu.com/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        api = retrofitBuilder.build().create(DownloadApi.class);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first accessed; class initialization runs once, so every
         * caller gets the same client.
         */
        public static final ApiClient instance = new ApiClient(null);
    }
}
