// Stand-in for vivo push's IPushActionListener (vivo push host we lack): the state callback of a push action.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
