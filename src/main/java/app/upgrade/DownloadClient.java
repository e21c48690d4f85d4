/*
 * Builds a Retrofit client whose OkHttp layer reports download progress through
 * ProgressInterceptor, retries on connection failure and gives up connecting after 15 seconds. The
 * Rx call adapter lets service methods return Observables.
 */
package app.upgrade;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import app.upgrade.progress.ProgressInterceptor;
import app.upgrade.progress.ProgressListener;

import java.util.concurrent.TimeUnit;

public class DownloadClient {
    public Retrofit client;

    public DownloadClient(String baseUrl, ProgressListener progressListener) {
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(progressListener);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(progressInterceptor);
        builder.retryOnConnectionFailure(true);
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        client = retrofitBuilder.build();
    }
}
