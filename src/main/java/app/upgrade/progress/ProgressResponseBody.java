package app.upgrade.progress;

import app.util.ClassifyUtils;

import f.B;
import f.L;

import g.i;

public class ProgressResponseBody extends L {

    public i bufferedSource;
    public L delegate;
    public ProgressListener listener;

    public ProgressResponseBody(L body, ProgressListener listener) {
        this.delegate = body;
        this.listener = listener;
    }

    public static ProgressListener getListener(ProgressResponseBody progressResponseBody) {
        return progressResponseBody.listener;
    }

    public static L getDelegate(ProgressResponseBody progressResponseBody) {
        return progressResponseBody.delegate;
    }

    @Override // f.L
    public long f() {
        return this.delegate.f();
    }

    @Override // f.L
    public B g() {
        return this.delegate.g();
    }

    @Override // f.L
    public i h() {
        if (this.bufferedSource == null) {
            this.bufferedSource = ClassifyUtils.buffer(new ProgressSource(this, this.delegate.h()));
        }
        return this.bufferedSource;
    }
}
