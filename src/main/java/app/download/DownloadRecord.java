/*
 * Carries one download entry that can be passed as a Parcel or Java-serialized; a leading magic
 * int decides whether parcel data is read.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DownloadRecord implements Parcelable, Serializable {
    public static final Parcelable.Creator<DownloadRecord> CREATOR = new DownloadRecordCreator();
    public int magic = 0x4149;
    public long taskId;
    public String label;
    public long bytes;
    public int count;
    public long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(magic);
        dest.writeLong(taskId);
        dest.writeString(label);
        // The order here (bytes, then timestamp, then count) must match the reads in the Parcel
        // constructor.
        dest.writeLong(bytes);
        dest.writeLong(timestamp);
        dest.writeInt(count);
    }

    public DownloadRecord(Parcel parcel) {
        int tmpMagic = parcel.readInt();
        // On a mismatched magic nothing else is read, which leaves taskId at 0 rather than the -1
        // that the no-arg constructor sets.
        if (tmpMagic == magic) {
            taskId = parcel.readLong();
            label = parcel.readString();
            bytes = parcel.readLong();
            timestamp = parcel.readLong();
            count = parcel.readInt();

        }
    }

    public DownloadRecord() {
        taskId = -1;
        label = null;
        bytes = 0;
        count = 0;
        timestamp = 0;
    }
}
