/*
 * Rx step that writes the downloaded stream into the target file and turns any I/O failure into an
 * unchecked UpgradeException.
 */
package app.upgrade;

import app.util.ClassifyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action1;

public class FileWriteAction implements Action1<InputStream> {

    public final File file;

    public FileWriteAction(DownloadClient downloadClient, File file) {
        this.file = file;
    }

    public void call(InputStream inputStream) {
        try {
            ClassifyUtils.copyStreamToFile(inputStream, file);
            // the writer deletes a partial file instead of throwing
            if (!file.exists()) {
                throw new IOException("download not written: " + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Action1.call declares no checked exceptions, so the IOException is wrapped to reach
            // the subscriber's onError.
            throw new UpgradeException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the network stream is closed either way.
            ClassifyUtils.closeQuietly(inputStream);
        }
    }
}
