package network;

import d.d.b.p;

import f.D;

import h.K;
import h.O;
import h.j;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    public DownloadApi api = null;

    /**
     * The mapper argument is never read, so null is accepted.
     */
    public ApiClient(EmptyResponseMapper emptyResponseMapper) {
        D.a_2 clientBuilder = new D.a_2();
        // Ten-second limit is set on the builder before the client is built from it.
        clientBuilder.x = f.a.c_2.a("timeout", 10L, TimeUnit.SECONDS);
        D client = new D(clientBuilder);
        client.d_4.a(4);

        K.a_2 retrofitBuilder = new K.a_2();
        retrofitBuilder.a(client);
        retrofitBuilder.a("https://www.baidu.com/");
        p serializer = new p();
        h.b.a.a_2 converterFactory = new h.b.a.a_2(serializer);
        List<j.a_2> converterFactories = retrofitBuilder.d_4;
        O.a(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        h.a.a.j callAdapterFactory = new h.a.a.j(null, false);
        List<h.c_2.a_2> callAdapterFactories = retrofitBuilder.e;
        O.a(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        api = retrofitBuilder.a().a(DownloadApi.class);
    }

    /**
     * The JVM creates instance once, when InstanceHolder is first accessed.
     */
    public static class InstanceHolder {
        public static final ApiClient instance = new ApiClient(null);
    }
}
