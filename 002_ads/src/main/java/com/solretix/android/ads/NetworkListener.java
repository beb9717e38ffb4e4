/*
 * Callbacks for network connectivity becoming available or being lost.
 */
package com.solretix.android.ads;

public interface NetworkListener {

    public void onNetworkAvailable();
    public void onNetworkLost();
}
