// Stand-in for Google Play services' advertising-id service (a device service): the binder a bind to its intent gets.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Answers IAdvertisingIdService's transactions: 1 gives the device's advertising id (one random id,
 * kept in the device's preferences), 2 gives back the limit-ad-tracking flag it was sent.
 */
public class AdvertisingIdService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final SharedPreferences preferences;

    public AdvertisingIdService(Context context) {
        preferences = context.getSharedPreferences("advertising_id_service", Context.MODE_PRIVATE);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id());
        } else {
            reply.writeInt(data.readInt());
        }
        return true;
    }

    private synchronized String id() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
