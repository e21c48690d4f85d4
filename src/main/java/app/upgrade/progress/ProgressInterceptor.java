/*
 * OkHttp interceptor that leaves the request unchanged and swaps each response body for a
 * ProgressResponseBody. Progress is therefore reported as the body is consumed, not when headers
 * arrive.
 */
package app.upgrade.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // The wrapping happens after the call returns, so it applies to every response this client
        // receives.
        Response response = chain.proceed(request);

        Response.Builder builder = response.newBuilder();

        // wrap the body so that reads report progress
        builder.body(new ProgressResponseBody(response.body(), this.listener));

        return builder.build();
    }

}
