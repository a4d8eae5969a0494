// Stand-in for the outside virus engine: one scan result; riskLevel -10001 means clean.
package com.tcl.security.virusengine.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanInfo implements Parcelable {
    public static final int CLEAN = -10001;

    public String fileName;
    public String packageName;
    public String virusName;
    public String virusDescription;
    public int suggest;
    public int fileType;
    public int riskLevel = CLEAN;

    public ScanInfo() {
    }

    protected ScanInfo(Parcel in) {
        fileName = in.readString();
        packageName = in.readString();
        virusName = in.readString();
        virusDescription = in.readString();
        suggest = in.readInt();
        fileType = in.readInt();
        riskLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(packageName);
        dest.writeString(virusName);
        dest.writeString(virusDescription);
        dest.writeInt(suggest);
        dest.writeInt(fileType);
        dest.writeInt(riskLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
