/*
 * One sync entry, made of an integer sync time and a data string with Gson SerializedName keys,
 * plus a dirty flag. Parcelable support writes all three fields and reads them back in the same
 * order.
 */
package com.prilenex.service.classmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SyncData implements Parcelable  {

    //time(sync) 는 이후의 동기화 데이터(sync)가 호출되어야 할 시간을 말한다.

    @SerializedName("sync")
    private int sync;
    @SerializedName("data")
    private String data;
    private boolean dirty;

    public SyncData()
    {
        this.sync = 0;
        // Here data starts as an empty string rather than null, so getData on an instance built
        // this way is never null.
        this.data = new String();
        this.dirty = false;
    }



    /**
     * Fields are read in the order writeToParcel writes them (int, string, boolean); changing one
     * order without the other misreads the parcel.
     */
    public SyncData(Parcel in) {
        sync = in.readInt();
        data = in.readString();
        dirty = in.readBoolean();
    }

    public static final Creator<SyncData> CREATOR = new Creator<SyncData>() {
        @Override
        public SyncData createFromParcel(Parcel in) {
            return new SyncData(in);
        }

        @Override
        public SyncData[] newArray(int size) {
            return new SyncData[size];
        }
    };

    public String getData() {
        return data;
    }
    public int getSync() {
        return sync;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sync);
        dest.writeString(data);
        dest.writeBoolean(dirty);
    }

}
