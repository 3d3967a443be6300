/*
 * Callback for receiving a network event identified by an integer code.
 */
package com.prilenex.ateez.interfaces;

public interface IOnNetworkEventListener {
    void onNetworkEvent(int event);
}
