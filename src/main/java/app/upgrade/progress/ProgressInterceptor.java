package app.upgrade.progress;

import f.A;
import f.G;
import f.K;
import f.a.c.h_2;

public class ProgressInterceptor implements A {

    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override // f.A
    public K a(A.a_2 chain) {

        G request = ((h_2) chain).f;
        K response = ((h_2) chain).a(request);

        K.a_2 builder = response.g();

        // wrap the body so that reads report progress
        builder.g = new ProgressResponseBody(response.g, this.listener);

        K l = builder.a();
        return l;
    }

}
