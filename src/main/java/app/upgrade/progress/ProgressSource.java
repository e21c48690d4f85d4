/*
 * Okio source wrapper that keeps a running byte total across reads and reports it with the content
 * length after every read.
 */
package app.upgrade.progress;

import app.upgrade.DownloadProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public final ProgressResponseBody responseBody;

    /**
     * Cumulative across reads; starts at 0 for each source.
     */
    public long bytesRead = 0;

    public ProgressSource(ProgressResponseBody responseBody, Source source) {
        super(source);
        this.responseBody = responseBody;
    }

    @Override // okio.ForwardingSource, okio.Source
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);

        // End of stream returns -1, which adds nothing to the total. E.g. reads of 8192, 8192 and
        // then -1 give totals 8192, 16384 and 16384.
        this.bytesRead += read != -1 ? read : 0;
        if (responseBody.listener != null) {

            ProgressListener listener = responseBody.listener;
            long totalRead = this.bytesRead;
            long contentLength = responseBody.delegate.contentLength();
            // Only the final read, which returns -1, reports done as true; the listener is still
            // called for it with the unchanged total.
            boolean done = read == -1;
            ((DownloadProgressListener) listener).onProgress(totalRead, contentLength, done);
        }
        return read;
    }
}
