/*
 * Builds a set of Android package names on request. Each call to getWhitelist constructs and fills
 * a new HashSet, so one caller's changes to the returned set never reach another caller. Lookups
 * against it are exact, case-sensitive string equality through HashSet.contains, with no prefix or
 * wildcard matching.
 */
package com.torteren.antivirus.security.common.a;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no state, only the static builder; the entries live in code, so adding or removing a name
 * means editing the add calls below.
 */
public class WhitelistProvider {
    /**
     * Returns a mutable set; callers may add or remove entries for their own use. Calling it
     * inside a loop rebuilds the whole set each time, so a caller that checks many packages can
     * keep one result and reuse it.
     */
    public static Set<String> getWhitelist() {
        // HashSet keeps no insertion order, so iterating the result yields names in hash order
        // rather than the sorted order of the calls below.
        Set<String> whitelist = new HashSet<String>();
        // Calls are kept in sorted order, which makes a repeated name easy to see when editing;
        // order has no effect on the resulting set, and a repeated add of an equal string is
        // simply ignored.
        whitelist.add("cn.ledongli.ldl");
        whitelist.add("co.vine.android");
        whitelist.add("com.adamrocker.android.input.simeji");
        whitelist.add("com.alarmclock.xtreme");
        // Because matching is exact, a package and its dotted sub-names each need their own entry;
        // for example, the three com.android.providers entries below each match only that full
        // name and not com.android itself.
        whitelist.add("com.android.bluetooth");
        whitelist.add("com.android.contacts");
        whitelist.add("com.android.incallui");
        whitelist.add("com.android.keyguard");
        whitelist.add("com.android.mms");
        whitelist.add("com.android.nfc");
        // Entries under com.android cover platform components such as providers and system UI; a
        // package absent from this list is not matched even if it shares a prefix with one that is
        // present.
        whitelist.add("com.android.providers.applications");
        whitelist.add("com.android.providers.contacts");
        whitelist.add("com.android.providers.telephony");
        whitelist.add("com.android.providers.userdictionary");
        whitelist.add("com.android.systemui");
        whitelist.add("com.apusapps.launcher");
        whitelist.add("com.baidu.input_mi");
        whitelist.add("com.bel.android.dspmanager");
        whitelist.add("com.bumptech.bumpga");
        whitelist.add("com.campmobile.launcher");
        whitelist.add("com.celltick.lockscreen");
        whitelist.add("com.celltick.lockscreen.theme.teXet_blue");
        whitelist.add("com.celltick.lockscreen.theme.teXet_white");
        whitelist.add("com.chainton.danke.reminder");
        whitelist.add("com.clocktalent");
        whitelist.add("com.dianxinos.clock");
        whitelist.add("com.discovercircle10");
        whitelist.add("com.elinasoft.alarmclock");
        whitelist.add("com.enflick.android.TextNow");
        whitelist.add("com.facebook.katana");
        whitelist.add("com.facebook.orca");
        whitelist.add("com.gau.go.launcherex");
        whitelist.add("com.gau.go.launcherex.gowidget.weatherwidget");
        whitelist.add("com.gau.go.toucherpro");
        whitelist.add("com.gau.go.touchhelperex");
        whitelist.add("com.gau.go.weatherex.theme.gowidget.blacktransparentskin");
        whitelist.add("com.getup.activity");
        whitelist.add("com.glidetalk.glideapp");
        whitelist.add("com.gogii.textplus");
        whitelist.add("com.google.android.apps.googlevoice");
        whitelist.add("com.google.android.apps.plus");
        whitelist.add("com.google.android.backup");
        whitelist.add("com.google.android.gms");
        whitelist.add("com.google.android.gsf");
        whitelist.add("com.google.android.gsf.login");
        whitelist.add("com.google.android.inputmethod.pinyin");
        whitelist.add("com.google.android.location");
        whitelist.add("com.google.android.syncadapters.bookmarks");
        whitelist.add("com.google.android.syncadapters.contacts");
        whitelist.add("com.google.android.talk");
        whitelist.add("com.google.process.gapps");
        whitelist.add("com.groupme.android");
        whitelist.add("com.handcent.nextsms");
        whitelist.add("com.handmark.tweetcaster");
        whitelist.add("com.hezhilong.clock");
        whitelist.add("com.htc.Weather");
        whitelist.add("com.htc.contacts");
        whitelist.add("com.htc.provider.settings");
        whitelist.add("com.huawei.android.totemweather");
        whitelist.add("com.huawei.android.totemweather ");
        whitelist.add("com.ijinshan.duba");
        whitelist.add("com.jb.gosms");
        whitelist.add("com.jbapps.contactpro");
        whitelist.add("com.kakao.talk");
        whitelist.add("com.keek");
        whitelist.add("com.lewa.providers.mmsfavorite");
        whitelist.add("com.lge.android.atservice");
        whitelist.add("com.lge.clock");
        whitelist.add("com.lge.drmservice");
        whitelist.add("com.lge.keepscreenon");
        whitelist.add("com.lge.mlt");
        whitelist.add("com.lge.music");
        whitelist.add("com.lge.sizechangable.email");
        whitelist.add("com.lge.sizechangable.favoritecontacts");
        whitelist.add("com.lge.sizechangable.memo");
        whitelist.add("com.lge.sizechangable.weather");
        whitelist.add("com.lge.systemservice");
        whitelist.add("com.lge.task");
        whitelist.add("com.lge.voicerecorder");
        whitelist.add("com.lhs.speakclock");
        whitelist.add("com.linkedin.android");
        whitelist.add("com.littleinc.MessageMe");
        whitelist.add("com.loudtalks");
        whitelist.add("com.magicjack");
        whitelist.add("com.maize.digitalClock");
        whitelist.add("com.malangstudio.alarmmon");
        whitelist.add("com.mediafriends.chime");
        whitelist.add("com.milink.service");
        whitelist.add("com.miui.backup");
        whitelist.add("com.miui.cloudbackup");
        whitelist.add("com.miui.providers.weather");
        whitelist.add("com.miui.sdk");
        whitelist.add("com.miui.voip");
        whitelist.add("com.miui.yellowpage");
        whitelist.add("com.moji.mjweather");
        whitelist.add("com.moji.mjweather ");
        whitelist.add("com.mrnumber.blocker");
        whitelist.add("com.myyearbook.m");
        whitelist.add("com.nextdev.alarm");
        whitelist.add("com.nixpa.kik.video");

        // The set holds only the strings added above and never null, so contains(null) on a fresh
        // result returns false.
        return whitelist;
    }
}
