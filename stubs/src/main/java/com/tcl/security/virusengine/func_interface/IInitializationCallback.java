// Stand-in for the outside virus engine: the callback of VirusEngine.open.
package com.tcl.security.virusengine.func_interface;

public interface IInitializationCallback {
    void onInitiaSuccess();

    void onInitialFailed();
}
