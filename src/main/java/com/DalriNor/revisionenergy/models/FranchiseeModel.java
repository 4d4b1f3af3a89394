/*
 * Describes a franchisee, with its identity, contact details, terms, codes and status, and lets it
 * travel inside a Parcel, either alone or nested in AffiliateModel and SalesRepModel.
 * writeToParcel writes the BaseModel data and then fourteen fields. The private Parcel
 * constructor, reachable only through CREATOR, reads them back in exactly that sequence.
 */
package com.DalriNor.revisionenergy.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.revisionenergy.utility.AppUtility;

public class FranchiseeModel extends BaseModel implements Parcelable {
    public int franchiseeId;
    public String franchiseeName;
    public String franchiseePhoneNumber;
    public String termsAndCondition;
    public int franchiseeCode;
    public String franchiseeEmail;
    public String franchiseeAddress;
    public String franchiseeNameinApp;
    public boolean isActive;
    public int companyCode;
    public String appCode;
    public String addedOn;
    public String paymentVendorEmail;
    public String mla;

    /**
     * Private so that unpacking from a parcel happens only via CREATOR; any field added here must
     * be read at the same position writeToParcel writes it, or every later value shifts.
     */
    private FranchiseeModel(Parcel in) {
        super(in);
        franchiseeId = in.readInt();
        franchiseeName = in.readString();
        franchiseePhoneNumber = in.readString();
        termsAndCondition = in.readString();
        franchiseeCode = in.readInt();
        franchiseeEmail = in.readString();
        franchiseeAddress = in.readString();
        franchiseeNameinApp = in.readString();
        // isActive travels as an int produced by getIntFromBoolean in writeToParcel, so this
        // conversion must stay its inverse.
        isActive = AppUtility.getBooleanFromInt(in.readInt());
        companyCode = in.readInt();
        appCode = in.readString();
        addedOn = in.readString();
        paymentVendorEmail = in.readString();
        mla = in.readString();
    }

    public static final Creator<FranchiseeModel> CREATOR = new Creator<FranchiseeModel>() {
        @Override
        public FranchiseeModel createFromParcel(Parcel in) {
            return new FranchiseeModel(in);
        }

        @Override
        public FranchiseeModel[] newArray(int size) {
            return new FranchiseeModel[size];
        }
    };

    public FranchiseeModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(franchiseeId);
        dest.writeString(franchiseeName);
        dest.writeString(franchiseePhoneNumber);
        dest.writeString(termsAndCondition);
        dest.writeInt(franchiseeCode);
        dest.writeString(franchiseeEmail);
        dest.writeString(franchiseeAddress);
        dest.writeString(franchiseeNameinApp);
        // Encoded as an int here and decoded at the matching read in the constructor.
        dest.writeInt(AppUtility.getIntFromBoolean(isActive));
        dest.writeInt(companyCode);
        dest.writeString(appCode);
        dest.writeString(addedOn);
        dest.writeString(paymentVendorEmail);
        dest.writeString(mla);

    }
}
