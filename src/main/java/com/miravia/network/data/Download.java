/*
 * Parcelable holder for one download's state: integer progress, bytes received so far, total size
 * and local file path, each with a getter and setter. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order (int, long, long, String), and CREATOR is what
 * Android uses to rebuild instances from a Parcel.
 */
package com.miravia.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    public int progress;

    public long currentFileSize;

    public long totalFileSize;

    public String filePath;

    public Download() {
        super();
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.progress);
        dest.writeLong(this.currentFileSize);
        dest.writeLong(this.totalFileSize);
        dest.writeString(this.filePath);
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping either side would
     * silently exchange the two long sizes.
     */
    public Download(Parcel in) {
        this.progress = in.readInt();
        this.currentFileSize = in.readLong();
        this.totalFileSize = in.readLong();
        this.filePath = in.readString();
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

}
