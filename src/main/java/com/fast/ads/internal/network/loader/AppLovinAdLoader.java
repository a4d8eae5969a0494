/*
 * Fetches one native ad directly from an AppLovin HTTP endpoint, parses the XML reply into an
 * AppLovinAdBean and reports it through an AdLoadListener. load fills a URL template with app and
 * device values and runs the request and parsing on a new thread. It then posts the outcome to the
 * main looper, so listener callbacks arrive on the main thread. parseAd is a pull-parser walk that
 * maps known tags and attribute values onto bean fields. Any exception in parseAd yields null,
 * which load reports as a failure.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.fast.ads.external.policy.AdPolicy;
import com.fast.ads.internal.bean.AppLovinAdBean;
import com.fast.ads.internal.http.HttpUtil;
import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.AppLovinAdHolder;
import com.torteren.antivirus.security.common.util.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class AppLovinAdLoader extends AdLoader {

    public AppLovinAdLoader(AdConfig config) {
        super(config);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        String url = "https://a.applovin.com/ad?sdk_key=YOUR_APPLOVIN_SDK_KEY&package_name={pkg}&format=nast&platform=android&size=NATIVE&idfa={gaid}&model={model}&brand={brand}&os={osversion}&dnt=0&network={network}&placement={adplace}";
        // String.replace swaps every occurrence of each placeholder. Model, brand and OS version
        // are URL-encoded, while package name, network type, advertising id and placement are
        // inserted as they are. A null value from any of these getters throws NullPointerException
        // on the calling thread before any request starts.
        url = url.replace("{pkg}", context.getPackageName());
        url = url.replace("{model}", URLEncoder.encode(DeviceUtil.getModel()));
        url = url.replace("{brand}", URLEncoder.encode(DeviceUtil.getBrand()));
        url = url.replace("{osversion}", URLEncoder.encode(DeviceUtil.getOsVersion()));
        url = url.replace("{network}", DeviceUtil.getNetworkType(context));
        url = url.replace("{gaid}", AdPolicy.getGaid(context));
        url = url.replace("{adplace}", config.getPlacementId());

        // Copied to a final local so the anonymous Runnable can capture it.
        final String finalUrl = url;
        // The blocking fetch runs on its own thread. A null or zero-length response skips parsing
        // and leaves ad null, which the posted runnable reports as a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 异步请求
                byte[] data = HttpUtil.fetchBytes(finalUrl);

                // 解析数据
                final AppLovinAdBean ad = data != null && data.length > 0 ? parseAd(new String(data)) : null;

                // 准备容器
                final AppLovinAdHolder holder = new AppLovinAdHolder(config);

                // 回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a null bean counts as a failure. A bean built from an Ad tag whose
                        // child fields are all missing is still bound and reported as success.
                        if (ad == null) {
                            listener.onLoadFailed(AppLovinAdLoader.this, holder, "applovin load error");
                        } else {
                            holder.bind(ad);
                            listener.onLoadSuccess(AppLovinAdLoader.this, holder);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Walks the parser events until END_DOCUMENT and only acts on start tags. Every Ad start tag
     * replaces the bean with a new one, so with several Ad elements only the fields set after the
     * last Ad tag survive.
     */
    private static AppLovinAdBean parseAd(String xml) {
        AppLovinAdBean ad = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The text is turned back into bytes with the default charset and then read as UTF-8.
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Image, Video, Text, Action and Tracker tags write into the current bean.
                        // If one of them comes before any Ad tag, ad is still null and the write
                        // throws NullPointerException, which the catch turns into a null result.
                        if ("Ad".equals(name)) {
                            ad = new AppLovinAdBean();
                        } else if ("Image".equals(name)) {
                            // Attributes are matched by their value, not their name. The first
                            // attribute whose value is a known key wins, so <Image
                            // type="icon">x</Image> sets iconUrl to "x". An Image tag with no
                            // matching value is skipped.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrValue = parser.getAttributeValue(i);
                                if ("main".equals(attrValue)) {
                                    // nextText consumes the element's text and leaves the parser
                                    // on its end tag, so the outer next() resumes after this
                                    // element; the break stops further attribute checks on a
                                    // parser that has already moved on.
                                    ad.mainImageUrl = parser.nextText();
                                    break;
                                } else if ("icon".equals(attrValue)) {
                                    ad.iconUrl = parser.nextText();
                                    break;
                                }
                            }
                        } else if ("Video".equals(name)) {
                            ad.videoUrl = parser.nextText();
                        } else if ("Text".equals(name)) {
                            // Text tags fill headline, mainText, ctaText or rating using the same
                            // first-matching-value rule as Image.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrValue = parser.getAttributeValue(i);
                                if ("headline".equals(attrValue)) {
                                    ad.headline = parser.nextText();
                                    break;
                                } else if ("main".equals(attrValue)) {
                                    ad.mainText = parser.nextText();
                                    break;
                                } else if ("cta".equals(attrValue)) {
                                    ad.ctaText = parser.nextText();
                                    break;
                                } else if ("rating".equals(attrValue)) {
                                    ad.rating = parser.nextText();
                                    break;
                                }
                            }
                        } else if ("Action".equals(name)) {
                            ad.actionUrl = parser.nextText();
                        } else if ("Tracker".equals(name)) {
                            // Only impression and completion trackers are kept; any other value
                            // leaves both fields unchanged.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrValue = parser.getAttributeValue(i);
                                if ("impression".equals(attrValue)) {
                                    ad.impressionTracker = parser.nextText();
                                    break;
                                } else if ("completion".equals(attrValue)) {
                                    ad.completionTracker = parser.nextText();
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards the partial bean and returns null instead of an incomplete
            // ad.
            ad = null;
        }
        return ad;
    }

}
