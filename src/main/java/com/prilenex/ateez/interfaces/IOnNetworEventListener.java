package com.prilenex.ateez.interfaces;

/**
 * Callback that receives a network event as an int code.
 */
public interface IOnNetworEventListener {
    void onNetworkEvent(int event);
}
