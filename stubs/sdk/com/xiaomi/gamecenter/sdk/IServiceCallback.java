// Stand-in for the game-center service's callback interface into the game.
package com.xiaomi.gamecenter.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the service may ask of the game: open one of its screens, or run a command.
 */
public interface IServiceCallback extends IInterface {

    void startActivity(String pkgName, String actName, Bundle bundle) throws RemoteException;

    boolean sendCommand(String command) throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
