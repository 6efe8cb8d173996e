// Stand-in for the SSO app's AIDL service (com.baidu.sso.service.aidl.SsoService), with a
// hand-written Binder Stub and Proxy.
package com.baidu.sso.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callbacks are registered first; requestLogin then answers through them. */
public interface SsoService extends IInterface {

    void registerCallback(SsoCallback callback) throws RemoteException;

    void unregisterCallback(SsoCallback callback) throws RemoteException;

    void requestLogin(String mode) throws RemoteException;

    abstract class Stub extends Binder implements SsoService {
        static final String DESCRIPTOR = "com.baidu.sso.service.aidl.SsoService";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestLogin = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SsoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof SsoService ? (SsoService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(SsoCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(SsoCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_requestLogin:
                    data.enforceInterface(DESCRIPTOR);
                    requestLogin(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SsoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(SsoCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback == null ? null : callback.asBinder(), null);
            }

            @Override
            public void unregisterCallback(SsoCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback == null ? null : callback.asBinder(), null);
            }

            @Override
            public void requestLogin(String mode) throws RemoteException {
                call(TRANSACTION_requestLogin, null, mode);
            }

            private void call(int code, IBinder binder, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_requestLogin) {
                        data.writeString(text);
                    } else {
                        data.writeStrongBinder(binder);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
