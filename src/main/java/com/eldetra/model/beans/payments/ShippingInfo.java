/*
 * Carries the shipping form two ways. Gson maps the fields to the server's snake_case keys for the
 * order/shipping-info body, and Parcelable lets the form travel between screens in a Bundle or
 * Intent. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * CREATOR is how Android rebuilds the object from that parcel. Every field is nullable and has a
 * setter, so a half-filled form can be saved and restored.
 */
package com.eldetra.model.beans.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The shipping form. country is the display name and countryCode its code; state holds the state
 * code. countryPos and statePos are the spinner positions, kept only for restoring the form (they
 * are nulled before sending, so Gson leaves them out). A Java bean so Kotlin callers can use both
 * property and getter forms.
 */
public class ShippingInfo implements Parcelable {

    @SerializedName("city")
    private String city;

    @SerializedName("full_address")
    private String fullAddress;

    @SerializedName("zip_code")
    private String zipCode;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("comments")
    private String comments;

    @SerializedName("country")
    private String country;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("state")
    private String state;

    @SerializedName("phone")
    private String phone;

    @SerializedName("id_for_delivery")
    private String idForDelivery;

    /**
     * Boxed Integer so that null can mean no position. writeValue and readValue keep that null
     * across a parcel, which writeInt and readInt could not.
     */
    @SerializedName("country_pos")
    private Integer countryPos;

    @SerializedName("state_pos")
    private Integer statePos;

    public ShippingInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering or adding a field
     * on only one side shifts every later value into the wrong field, and the two Integer reads
     * would then fail their casts or return wrong data.
     */
    protected ShippingInfo(Parcel in) {
        city = in.readString();
        fullAddress = in.readString();
        zipCode = in.readString();
        fullName = in.readString();
        comments = in.readString();
        country = in.readString();
        countryCode = in.readString();
        state = in.readString();
        phone = in.readString();
        idForDelivery = in.readString();
        // readValue returns the boxed value or null. The cast holds because writeValue only ever
        // wrote an Integer or null in these two slots.
        countryPos = (Integer) in.readValue(Integer.class.getClassLoader());
        statePos = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Writes ten strings and then two tagged values. writeString accepts null, so an empty form
     * parcels without error and reads back with null fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(fullAddress);
        dest.writeString(zipCode);
        dest.writeString(fullName);
        dest.writeString(comments);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(state);
        dest.writeString(phone);
        dest.writeString(idForDelivery);
        dest.writeValue(countryPos);
        dest.writeValue(statePos);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild the object from the parcel; newArray creates typed
     * arrays when a list of these is unparcelled.
     */
    public static final Creator<ShippingInfo> CREATOR = new Creator<ShippingInfo>() {
        @Override
        public ShippingInfo createFromParcel(Parcel in) {
            return new ShippingInfo(in);
        }

        @Override
        public ShippingInfo[] newArray(int size) {
            return new ShippingInfo[size];
        }
    };

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdForDelivery() {
        return idForDelivery;
    }

    public void setIdForDelivery(String idForDelivery) {
        this.idForDelivery = idForDelivery;
    }

    public Integer getCountryPos() {
        return countryPos;
    }

    public void setCountryPos(Integer countryPos) {
        this.countryPos = countryPos;
    }

    public Integer getStatePos() {
        return statePos;
    }

    public void setStatePos(Integer statePos) {
        this.statePos = statePos;
    }
}
