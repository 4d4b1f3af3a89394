/*
 * Represents a referred lead as a parcelable UserModel with contact timing, dates, earnings, bill
 * estimate, status, notes and linked affiliate and product. Dates travel as strings in
 * AppConstant.STANDARD_DATE_FORMAT and status as its enum ordinal. The constructor reads them back
 * in the same order writeToParcel writes them, after the superclass data.
 */
package com.DalriNor.revisionenergy.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.utility.AppUtility;

import java.util.Date;

public class LeadModel extends UserModel implements Parcelable {

    public String preferredTimeToBeContacted;
    public Date referredOn;
    public Date contactedOn;
    public float amountEarned;
    public float avgElectricityBill;
    public AppConstant.LeadStatus status;
    public String notes;
    public int affiliateId;
    public int productId;
    public String productName;

    public LeadModel(Parcel source) {
        super(source);
        preferredTimeToBeContacted = source.readString();
        try {
            // The string is read before parsing, so its slot is consumed even if parsing throws; a
            // NullPointerException here is printed and leaves the field null.
            referredOn = AppUtility.getDateFromString(source.readString(), AppConstant.STANDARD_DATE_FORMAT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            contactedOn = AppUtility.getDateFromString(source.readString(), AppConstant.STANDARD_DATE_FORMAT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        amountEarned = source.readFloat();
        avgElectricityBill = source.readFloat();
        status = AppUtility.getLeadStatus(source.readInt());
        notes = source.readString();
        affiliateId = source.readInt();
        productId = source.readInt();
        productName = source.readString();
    }

    public static final Creator<LeadModel> CREATOR = new Creator<LeadModel>() {
        @Override
        public LeadModel createFromParcel(Parcel in) {
            return new LeadModel(in);
        }

        @Override
        public LeadModel[] newArray(int size) {
            return new LeadModel[size];
        }
    };

    public LeadModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preferredTimeToBeContacted);
        try {
            dest.writeString(AppUtility.getStringFromDate(referredOn, AppConstant.STANDARD_DATE_FORMAT));
        } catch (NullPointerException e) {
            // When conversion throws a NullPointerException, an empty string is still written so
            // the date keeps its slot and the reader stays aligned.
            dest.writeString("");
        }
        try {
            dest.writeString(AppUtility.getStringFromDate(contactedOn, AppConstant.STANDARD_DATE_FORMAT));
        } catch (NullPointerException e) {
            dest.writeString("");
        }
        dest.writeFloat(amountEarned);
        dest.writeFloat(avgElectricityBill);
        // Decoded by AppUtility.getLeadStatus on read, so writer and reader rely on the same
        // LeadStatus constant order.
        dest.writeInt(status.ordinal());
        dest.writeString(notes);
        dest.writeInt(affiliateId);
        dest.writeInt(productId);
        dest.writeString(productName);
    }

    /**
     * Joins the two names with one space; for example, Ann and Lee give "Ann Lee".
     */
    public String getFullname() {
        return firstName + " " + lastName;
    }

}
