// Stand-in for the outside virus engine: the callbacks of a quick scan, on the main looper.
package com.tcl.security.virusengine.func_interface;

import com.tcl.security.virusengine.entry.ScanInfo;

import java.util.List;

public interface IScanListener {
    void onScanStart(int total);

    void onScanProgress(int percent);

    void onScanOneComplete(int type, ScanInfo info);

    void onScanFinish(List<ScanInfo> scanResult);

    void onError(String errorMessage);
}
