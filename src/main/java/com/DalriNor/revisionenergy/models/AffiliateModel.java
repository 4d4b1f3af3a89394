/*
 * Carries an affiliate's account, payment and referral data between Android components by
 * extending UserModel with extra fields and flattening them into a Parcel. The Parcel constructor
 * and writeToParcel form a pair: the superclass handles its own data first, then both walk the
 * same nine fields in the same order, nesting the franchisee and sales rep objects as parcelables.
 */
package com.DalriNor.revisionenergy.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AffiliateModel extends UserModel implements Parcelable {

    public String password;
    public String newPassword;
    public String bonusMessage;
    public float amountPaid;
    public float amountToBePaid;
    public String bonusAmount;
    public FranchiseeModel franchiseeModel;
    public SalesRepModel salesRepModel;
    public String refcode;

    public AffiliateModel(Parcel in) {
        // The superclass must consume its slots before any field here, to match the
        // super.writeToParcel call that opens writeToParcel.
        super(in);
        password = in.readString();
        newPassword = in.readString();
        bonusMessage = in.readString();
        amountPaid = in.readFloat();
        amountToBePaid = in.readFloat();
        bonusAmount = in.readString();
        // Nested objects are rebuilt through their own CREATOR, and that class's loader is passed
        // so it can be found.
        franchiseeModel = in.readParcelable(FranchiseeModel.class.getClassLoader());
        salesRepModel = in.readParcelable(SalesRepModel.class.getClassLoader());
        refcode = in.readString();

    }

    public static final Creator<AffiliateModel> CREATOR = new Creator<AffiliateModel>() {
        @Override
        public AffiliateModel createFromParcel(Parcel in) {
            return new AffiliateModel(in);
        }

        @Override
        public AffiliateModel[] newArray(int size) {
            return new AffiliateModel[size];
        }
    };

    public AffiliateModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(password);
        dest.writeString(newPassword);
        dest.writeString(bonusMessage);
        dest.writeFloat(amountPaid);
        dest.writeFloat(amountToBePaid);
        dest.writeString(bonusAmount);
        dest.writeParcelable(franchiseeModel, flags);
        dest.writeParcelable(salesRepModel, flags);
        dest.writeString(refcode);
    }
}
