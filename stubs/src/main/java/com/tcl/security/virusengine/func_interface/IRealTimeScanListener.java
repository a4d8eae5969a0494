// Stand-in for the outside virus engine: the answer of a one-package scan.
package com.tcl.security.virusengine.func_interface;

import com.tcl.security.virusengine.entry.ScanInfo;

public interface IRealTimeScanListener {
    void onScanRealTimeComplete(ScanInfo scanInfo);
}
