/*
 * Rx map step that turns a download response body into its raw byte stream for the file-writing
 * step.
 */
package app.upgrade;

import okhttp3.ResponseBody;

import java.io.InputStream;

import rx.functions.Func1;

public class BodySourceFunc implements Func1<ResponseBody, InputStream> {

    public BodySourceFunc(DownloadClient downloadClient) {
    }

    public InputStream call(ResponseBody responseBody) {
        return responseBody.byteStream();
    }
}
