package app.upgrade;

import f.D;
import f.a.c_2;

import h.K;
import h.O;
import h.a.a.j;

import app.upgrade.progress.ProgressInterceptor;
import app.upgrade.progress.ProgressListener;

import java.util.concurrent.TimeUnit;

public class DownloadClient {
    public K client;

    public DownloadClient(String baseUrl, ProgressListener progressListener) {
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(progressListener);
        D.a_2 builder = new D.a_2();
        builder.c.add(progressInterceptor);
        builder.f_3 = true;
        builder.x = c_2.a("timeout", 15L, TimeUnit.SECONDS);
        D okHttpClient = new D(builder);
        K.a_2 retrofitBuilder = new K.a_2();
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(okHttpClient);
        j adapter = new j(null, false);
        O.a(adapter, "factory == null");
        retrofitBuilder.e.add(adapter);
        client = retrofitBuilder.a();
    }
}
