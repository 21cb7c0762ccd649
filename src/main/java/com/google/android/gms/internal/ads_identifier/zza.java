/*
 * Wraps a remote binder for one interface descriptor. a() starts a request parcel holding the
 * token, the caller writes its arguments into it, and a(code, data) sends the call and returns the
 * reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy base: requests carry the interface token; a call returns the reply parcel.
 */
public class zza implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public zza(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** A request parcel holding the interface token. */
    public final Parcel a() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Sends the request under the transaction code and recycles it. Returns the reply read past
     * its status (a remote exception is rethrown here); the caller recycles the reply.
     */
    public final Parcel a(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a synchronous call, so this blocks until the remote side has written
            // the reply.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // The request is recycled even when transact or readException throws; the reply is
            // recycled only by the caller, after a normal return.
            data.recycle();
        }
        return reply;
    }
}
