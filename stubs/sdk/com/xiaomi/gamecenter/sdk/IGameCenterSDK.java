// Stand-in for the game-center service's binder interface (the service app these machines lack).
package com.xiaomi.gamecenter.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.adc.MiAdcError;
import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * The calls the SDK makes on the bound service. Without the service app no binder answers, so
 * asInterface gives null; a test installs a service by binding its own Stub.
 */
public interface IGameCenterSDK extends IInterface {

    int ConnServiceNew(MiAppInfo appInfo, String serviceCode) throws RemoteException;

    void registCallback(IServiceCallback callback, String serviceCode) throws RemoteException;

    void unregistCallBack(IServiceCallback callback, String serviceCode) throws RemoteException;

    ErrorInfo getLastConnectError(String appId) throws RemoteException;

    MiAdcError adcPay(MiBuyInfo buyInfo) throws RemoteException;

    abstract class Stub extends Binder implements IGameCenterSDK {
        static final String DESCRIPTOR = "com.xiaomi.gamecenter.sdk.IGameCenterSDK";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a service living in this process can be reached: the wire format of the real
         * service is not known here, so any other binder gives null.
         */
        public static IGameCenterSDK asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGameCenterSDK ? (IGameCenterSDK) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
