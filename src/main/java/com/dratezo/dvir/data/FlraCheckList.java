/*
 * Carries an id, a name and a checked flag, and can be flattened into an Android Parcel and
 * rebuilt from one.
 */
package com.dratezo.dvir.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FlraCheckList implements Parcelable {

    public String id;

    public String flraName;
    public boolean isChecked ;

    /**
     * Reads the fields in the exact order writeToParcel writes them; any nonzero byte becomes
     * true.
     */
    public FlraCheckList(Parcel parcel)
    {
        this.id       = parcel.readString();
        this.flraName   =parcel.readString();
        this.isChecked  =parcel.readByte() != 0;


    }

    /**
     * Lets Android rebuild single instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<FlraCheckList> CREATOR = new Parcelable.Creator<FlraCheckList>() {
        @Override
        public FlraCheckList createFromParcel(Parcel source) {
            return new FlraCheckList(source);
        }

        @Override
        public FlraCheckList[] newArray(int size) {
            return new FlraCheckList[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(flraName);
        // The boolean goes out as byte 1 or 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
