/*
 * Retrofit endpoints whose full URL is passed on each call. checkUpgrade posts an UpdateBody as
 * JSON and parses an UpgradeConfig, and downloadFile fetches a raw body.
 */
package network;

import com.miravia.network.data.UpgradeConfig;
import com.miravia.network.data.upgrade.UpdateBody;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadApi {
    @POST
    Observable<UpgradeConfig> checkUpgrade(@Url String serverUrl, @Body UpdateBody body);

    /**
     * Streaming leaves the body unbuffered, so the subscriber must read and close it.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
