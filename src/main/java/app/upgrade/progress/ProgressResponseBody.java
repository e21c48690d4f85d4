/*
 * Response body that forwards length and type to the wrapped body but serves its bytes through a
 * ProgressSource. Every read then counts bytes and notifies the listener.
 */
package app.upgrade.progress;

import app.util.ClassifyUtils;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class ProgressResponseBody extends ResponseBody {

    public BufferedSource bufferedSource;
    public ResponseBody delegate;
    public ProgressListener listener;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.delegate = body;
        this.listener = listener;
    }

    @Override // okhttp3.ResponseBody
    public long contentLength() {
        // Also used by ProgressSource as the total for the percentage.
        return this.delegate.contentLength();
    }

    @Override // okhttp3.ResponseBody
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override // okhttp3.ResponseBody
    public BufferedSource source() {
        // Created once and cached, so repeated source() calls share one stream and one byte
        // counter; a fresh wrapper would restart the count at zero.
        if (this.bufferedSource == null) {
            this.bufferedSource = ClassifyUtils.bufferSource(new ProgressSource(this, this.delegate.source()));
        }
        return this.bufferedSource;
    }
}
