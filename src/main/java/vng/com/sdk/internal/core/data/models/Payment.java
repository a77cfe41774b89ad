/*
 * Holds the billing keys read from the game settings and carries them between Android components
 * as a Parcelable. Gson fills the private fields by their serialized names, and the getters only
 * read them. Parceling writes and reads the three strings in one fixed order.
 */
package vng.com.sdk.internal.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The game's billing keys: the product code, and the client key and secret that sign payment
 * requests. Kotlin callers read each value either as a property or through its getter.
 */
public class Payment implements Parcelable {

    @SerializedName("productId")
    private String productId;

    @SerializedName("clientKey")
    private String clientKey;

    @SerializedName("secretKey")
    private String secretKey;

    public Payment() {
    }

    public Payment(String productId, String clientKey, String secretKey) {
        this.productId = productId;
        this.clientKey = clientKey;
        this.secretKey = secretKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order, productId then clientKey then secretKey, must match the read order in
        // createFromParcel. A parcel holds the strings by position, not by name, so swapping two
        // lines here silently swaps the values.
        parcel.writeString(productId);
        parcel.writeString(clientKey);
        parcel.writeString(secretKey);
    }

    /**
     * Reads the three keys in the order writeToParcel wrote them (Modules calls this directly).
     */
    public static Payment createFromParcel(Parcel parcel) {
        // Java evaluates constructor arguments from left to right, so the three reads fill
        // productId, clientKey and secretKey in that order.
        return new Payment(parcel.readString(), parcel.readString(), parcel.readString());
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel parcel) {
            return Payment.createFromParcel(parcel);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
