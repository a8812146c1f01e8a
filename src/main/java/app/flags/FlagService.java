/*
 * Declares the calls of a flag provider: init receives a wrapped Context, then each typed getter
 * looks a flag up by name and falls back to its default.
 */
package app.flags;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The flag service that FlagServiceStub dispatches binder codes 1 to 5 to.
 */
public interface FlagService {
    void init(IObjectWrapper context) throws RemoteException;

    /**
     * FlagServiceImpl does not read source in any getter.
     */
    boolean getBooleanFlagValue(String name, boolean defaultValue, int source) throws RemoteException;

    int getIntFlagValue(String name, int defaultValue, int source) throws RemoteException;

    long getLongFlagValue(String name, long defaultValue, int source) throws RemoteException;

    String getStringFlagValue(String name, String defaultValue, int source) throws RemoteException;
}
