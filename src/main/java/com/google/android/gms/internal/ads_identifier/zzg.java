/*
 * Client proxy for zze over an IBinder, passing the advertising-id service descriptor to its
 * superclass. Each method hands a code and a parcel to the inherited a, reads its result from the
 * returned parcel, and recycles that parcel before returning.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze
{

    public zzg(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean f()
        throws RemoteException
    {
        Parcel parcel = a(6, a());
        boolean flag = zzc.a(parcel);
        parcel.recycle();
        return flag;
    }

    @Override
    public final String getId()
        throws RemoteException
    {
        Parcel parcel = a(1, a());
        // The string is read before recycle, because a recycled Parcel must not be read.
        String s = parcel.readString();
        parcel.recycle();
        return s;
    }

    @Override
    public final boolean j(boolean flag)
        throws RemoteException
    {
        Parcel parcel = a();
        zzc.a(parcel, flag);
        parcel = a(2, parcel);
        flag = zzc.a(parcel);
        parcel.recycle();
        return flag;
    }
}
