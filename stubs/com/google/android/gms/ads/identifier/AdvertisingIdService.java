/*
 * Stand-in for Play services' advertising-id service, written for this project: a Binder that
 * answers the two calls that AdvertisingIdClient makes. Not Play services.
 */
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Call 1 answers the id, made once; call 2 answers that ad tracking is not limited.
 */
public class AdvertisingIdService extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Each service object gets a new random id, whereas Play services keeps one id until the user
     * resets it.
     */
    public final String id = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(0);
        }
        return true;
    }
}
