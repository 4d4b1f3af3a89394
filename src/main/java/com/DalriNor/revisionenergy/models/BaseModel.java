package com.DalriNor.revisionenergy.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the app's models: carries the server's message. Subclasses that call super(in) read
 * the message first, so writeToParcel writes it first.
 */
public class BaseModel implements Parcelable {
    public String message;

    public BaseModel() {

    }

    public BaseModel(Parcel in) {
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
