/*
 * Describes one downloadable device file, filled from JSON by Gson through the SerializedName
 * keys, such as "download-url" into mUrl. It also implements Parcelable, so it can be passed
 * between Android components by writing each field to a Parcel and reading them back in the same
 * order.
 */
package com.lanriren.band.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceFile implements Parcelable {

    @SerializedName("raw-key")
    public String mRawKey;

    @SerializedName("file-name")
    public String mFileName;

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("size")
    public int mSize;

    @SerializedName("hardware-version")
    public String mHardware;

    @SerializedName("firmware-version")
    public String mFirmware;

    @SerializedName("time")
    public long mTime;

    @SerializedName("download-url")
    public String mUrl;

    /**
     * Prints only the file name and URL; the other fields are left out.
     */
    @Override
    public String toString() {
        return "DeviceFile{" +
                "mFileName='" + mFileName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }

    /**
     * The order of writes here must match the reads in the Parcel constructor exactly, string,
     * string, string, int, string, string, long, string; a change in one without the other shifts
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRawKey);
        dest.writeString(this.mFileName);
        dest.writeString(this.mDesc);
        dest.writeInt(this.mSize);
        dest.writeString(this.mHardware);
        dest.writeString(this.mFirmware);
        dest.writeLong(this.mTime);
        dest.writeString(this.mUrl);
    }

    public DeviceFile() {
    }

    /**
     * Rebuilds an instance by reading the fields in the order writeToParcel wrote them.
     */
    protected DeviceFile(Parcel in) {
        this.mRawKey = in.readString();
        this.mFileName = in.readString();
        this.mDesc = in.readString();
        this.mSize = in.readInt();
        this.mHardware = in.readString();
        this.mFirmware = in.readString();
        this.mTime = in.readLong();
        this.mUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to unpack a DeviceFile from a Parcel or to make a typed array of
     * them.
     */
    public static final Parcelable.Creator<DeviceFile> CREATOR = new Parcelable.Creator<DeviceFile>() {
        @Override
        public DeviceFile createFromParcel(Parcel source) {
            return new DeviceFile(source);
        }

        @Override
        public DeviceFile[] newArray(int size) {
            return new DeviceFile[size];
        }
    };
}
