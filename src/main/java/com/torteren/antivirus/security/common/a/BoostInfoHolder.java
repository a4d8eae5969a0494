/*
 * Wraps one BoostScanInfo. The field initializer builds a default instance, then the constructor
 * overwrites it, so a null argument makes getInfo return null.
 */
package com.torteren.antivirus.security.common.a;

import com.torteren.antivirus.security.boost.bean.BoostScanInfo;

public class BoostInfoHolder {
    private BoostScanInfo info = new BoostScanInfo();

    public BoostInfoHolder(BoostScanInfo aInfo) {
        this.info = aInfo;
    }

    public BoostScanInfo getInfo() {
        return this.info;
    }
}
