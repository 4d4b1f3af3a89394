/*
 * Describes a sales representative with contact details and a nested franchisee. writeToParcel
 * flattens it into a Parcel, and the Parcel constructor rebuilds it in the same six-field order.
 */
package com.DalriNor.revisionenergy.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesRepModel extends BaseModel implements Parcelable {
    public long salesRepId;
    public String salesRepFirstName;
    public String salesRepLastName;
    public String phoneNumber;
    public String emailAddress;
    public FranchiseeModel franchiseeModel;

    public static final Creator<SalesRepModel> CREATOR = new Creator<SalesRepModel>() {
        @Override
        public SalesRepModel createFromParcel(Parcel in) {
            return new SalesRepModel(in);
        }

        @Override
        public SalesRepModel[] newArray(int size) {
            return new SalesRepModel[size];
        }
    };

    public SalesRepModel() {

    }

    /**
     * Only this class's fields are read and nothing is consumed for BaseModel, which matches
     * writeToParcel, since it writes no superclass data either.
     */
    public SalesRepModel(Parcel in) {
        salesRepId = in.readLong();
        salesRepFirstName = in.readString();
        salesRepLastName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
        franchiseeModel = in.readParcelable(FranchiseeModel.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(salesRepId);
        dest.writeString(salesRepFirstName);
        dest.writeString(salesRepLastName);
        dest.writeString(phoneNumber);
        dest.writeString(emailAddress);
        // A null franchisee is written as a null marker, so readParcelable returns null on the
        // other side.
        dest.writeParcelable(franchiseeModel, flags);
    }
}
