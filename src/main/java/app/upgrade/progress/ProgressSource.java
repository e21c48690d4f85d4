package app.upgrade.progress;

import app.upgrade.DownloadProgressListener;

import g.A;
import g.g_2;
import g.l;

public class ProgressSource extends l {

    public final ProgressResponseBody responseBody;

    public long bytesRead = 0;

    public ProgressSource(ProgressResponseBody responseBody, A source) {
        super(source);
        this.responseBody = responseBody;
    }

    @Override // g.l, g.A
    public long b(g_2 sink, long byteCount) {
        long read = a.b(sink, byteCount);

        this.bytesRead += read != -1 ? read : 0;
        if (ProgressResponseBody.getListener(responseBody) != null) {

            ProgressListener listener = ProgressResponseBody.getListener(responseBody);
            long totalRead = this.bytesRead;
            long contentLength = ProgressResponseBody.getDelegate(responseBody).f();
            boolean done = read == -1;
            ((DownloadProgressListener) listener).onProgress(totalRead, contentLength, done);
        }
        return read;
    }
}
