/*
 * Holds the contact, session and device fields common to affiliates and leads, and flattens them
 * into a Parcel after the BaseModel message. Parcel data carries no field names, so a new field
 * must go at the same position in both the Parcel constructor and writeToParcel; otherwise every
 * later value lands in the wrong field.
 */
package com.DalriNor.revisionenergy.models;

import android.os.Parcel;

/**
 * The user part shared by AffiliateModel and LeadModel. The BaseModel part comes first, then
 * these fields in the order writeToParcel writes them.
 */
public class UserModel extends BaseModel {
    public int userId;
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String phoneNumber;
    public String street1;
    public String street2;
    public String city;
    public String state;
    public String zip;
    public String sessionToken;
    public String deviceType;
    public String deviceToken;
    // Empty, not null, for an email sign-in: AppDelegate tests providername.isEmpty().
    public String providerid = "";
    public String providername = "";
    public int roleId;

    public UserModel() {

    }

    /**
     * Each read must match the written type: the two ints use readInt and the rest readString. A
     * null written for providerid or providername comes back as null, replacing the "" default.
     */
    public UserModel(Parcel in) {
        super(in);
        userId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        sessionToken = in.readString();
        deviceType = in.readString();
        deviceToken = in.readString();
        providerid = in.readString();
        providername = in.readString();
        roleId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeString(street1);
        dest.writeString(street2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(sessionToken);
        dest.writeString(deviceType);
        dest.writeString(deviceToken);
        dest.writeString(providerid);
        dest.writeString(providername);
        // roleId is written last, so a subclass writes its own fields after this super call and
        // reads them after super(in) returns.
        dest.writeInt(roleId);
    }
}
