package com.prilenex.service.beatlight.callback;

/**
 * Ver2 characteristic callbacks. No Ver2 event is delivered yet, so it declares no method.
 */
public interface BeatlightVer2Callback {
}
