/*
 * Lets Android rebuild DownloadRecord objects from a Parcel and allocate typed arrays of them;
 * DownloadRecord.CREATOR holds one instance.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;

public final class DownloadRecordCreator implements Parcelable.Creator {
    public DownloadRecordCreator() {}

    @Override
    public Object createFromParcel(Parcel source) {
        return new DownloadRecord(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new DownloadRecord[size];
    }
}
