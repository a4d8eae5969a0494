// Stand-in for the KuKlu native ads SDK: native load error codes.
package com.kuklu.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
