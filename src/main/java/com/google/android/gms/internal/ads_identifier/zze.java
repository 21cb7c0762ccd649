/*
 * Binder interface with three remote calls, each of which can throw RemoteException.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface
{
    boolean f() throws RemoteException;

    String getId() throws RemoteException;

    boolean j(boolean flag) throws RemoteException;
}
