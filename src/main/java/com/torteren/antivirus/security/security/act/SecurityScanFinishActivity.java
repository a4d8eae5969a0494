/*
 * Builds the result screen shown after a security scan. At creation it reads the scan results and
 * a private-data count from the starting intent. Each one that is non-empty becomes a SecurityItem
 * appended to the inherited items list, and this happens before the parent onCreate runs. Tapping
 * the risk item passes the filtered apps to SecurityRiskAppsActivity and closes this screen.
 * Tapping the privacy item plays a removal animation, lowers the stored security status, deletes
 * browser bookmarks through the content resolver, and drops the item from the list once the
 * animation ends.
 */
package com.torteren.antivirus.security.security.act;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.security.SecurityItem;
import com.torteren.antivirus.security.security.data.SecurityStatusStore;
import com.tcl.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;

public class SecurityScanFinishActivity extends CleanFinishActivity {

    // The "from" name that the scan screen hands to this result screen.
    public static final String SECURITY_ACTIVITY_NAME = "SecurityScan2Activity";

    /**
     * Read from the extra under the key "anvtivirus", spelled exactly as it stands.
     */
    private ArrayList<ScanInfo> scanResults;

    private Context context;

    private boolean canScreenShot = false;

    /**
     * Raw "private" extra, used both as the condition for the privacy item and as its title.
     */
    private String privateValue;

    protected void onCreate(Bundle savedInstanceState) {

        // context must be set before addResultItems runs, because the click listeners built there
        // use it. Items are added before super.onCreate is called.
        context = this;
        addResultItems();
        super.onCreate(savedInstanceState);
    }

    // Builds the result items shown on this screen
    private void addResultItems() {
        Intent intent = getIntent();
        // The extra must be present, because filterRiskItems loops over this list without checking
        // it for null.
        scanResults = intent.getParcelableArrayListExtra("anvtivirus");
        // filterRiskItems always returns a new list, so the null test below never fails; the item
        // is built only when at least one app passes the filter.
        ArrayList<ScanInfo> risk_apps = filterRiskItems(scanResults);

        // 应用列表
        if (risk_apps != null && risk_apps.size() != 0) {

            final SecurityItem item = new SecurityItem();
            item.setDetail(resolveString(R.string.scan_finish_item_click_text_fix));
            item.setLevel(R.drawable.img_antivirus_red);
            item.setSummary(resolveString(R.string.scan_result_des_risk));
            // The title is the count as text: three risky apps give "3".
            item.setTitle(risk_apps.size() + "");
            item.setAdvice("antivirus");
            item.setChecked(true);
            item.setLabel(resolveString(R.string.scan_finish_item_risk_text_risks));
            // The list is stored on the item so the click listener can read it back; the
            // instanceof check guards the unchecked cast.
            item.setData(risk_apps);
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object data = item.getData();
                    if (data instanceof ArrayList) {
                        ArrayList<ScanInfo> riskApps = (ArrayList<ScanInfo>) data;
                        Intent intent = new Intent(context, SecurityRiskAppsActivity.class);
                        intent.putParcelableArrayListExtra("uninstall_apps", riskApps);
                        startNewTask(context, intent);
                        finish();
                    }
                }
            });
            items.add(item);
        }

        // 隐私数据
        privateValue = getIntent().getStringExtra("private");
        // An item appears only for a non-empty value other than "0". For example, "5" gives an
        // item titled "5", while "0" or a missing extra gives none.
        if (!TextUtils.isEmpty(privateValue) && !TextUtils.equals("0", privateValue)) {

            final SecurityItem item = new SecurityItem();
            item.setDetail(resolveString(R.string.scan_finish_item_click_text_clear));
            item.setLevel(R.drawable.img_privacy_red);
            item.setSummary(resolveString(R.string.scan_result_des_private));
            item.setTitle(privateValue);
            item.setAdvice("private");
            item.setChecked(true);
            item.setLabel(resolveString(R.string.scan_finish_item_risk_text_potential_risks));
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        v.clearAnimation();
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.listview_item_delect);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Because of the contains check, an animation end that arrives
                                // after the item is already gone changes nothing; refreshList
                                // still redraws.
                                if (items != null && items.contains(item)) {
                                    items.remove(item);
                                }
                                refreshList();
                            }
                        });
                        v.startAnimation(animation);
                        // The data is cleared as soon as the item is tapped; only the removal from
                        // the list waits for the animation to end.
                        clearPrivateData();
                    }
                }
            });
            items.add(item);
        }

    }

    /**
     * Keeps entries whose fileType is 1 and whose riskLevel is not -10001, in their original
     * order; when nothing matches, the result is an empty list.
     */
    private ArrayList<ScanInfo> filterRiskItems(ArrayList<ScanInfo> scanResults) {
        ArrayList<ScanInfo> list = new ArrayList<ScanInfo>();
        for (ScanInfo scanInfo : scanResults) {
            if (scanInfo.fileType == 1 && scanInfo.riskLevel != -10001) {
                list.add(scanInfo);
            }
        }
        return list;
    }

    // Lowers the stored security status and clears the private data
    protected void clearPrivateData() {
        // Lowers the stored status by 2 and writes it back only when the result is not negative.
        // For example, 5 becomes 3, but 1 would give -1, so the stored status stays at 1.
        int score = SecurityStatusStore.getSecurityStatus(context) - 2;
        if (score >= 0) {
            SecurityStatusStore.setSecurityStatus(context, score);
        }

        // clear browser bookmarks
        ContentResolver cr = context.getContentResolver();
        final String BOOKMARKS_URI = "content://browser/bookmarks";
        Uri url = Uri.parse(BOOKMARKS_URI);
        try {
            // With null selection arguments, the delete targets every row behind the URI. An
            // IllegalArgumentException, which the resolver throws for an unknown URI, is logged
            // and ignored; other exceptions are not caught here.
            cr.delete(url, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initContent() {

    }

    @Override
    public int getTitleResId() {
        return R.string.antivirus_scan_result_title;
    }

    @Override
    public int getAdPlacement() {
        return 12;
    }

    @Override
    protected View createHeaderView() {
        // The header is inflated without a parent, so no root layout parameters are applied to it.
        return LayoutInflater.from(this).inflate(R.layout.header_antivirus_finish_1, null);
    }
}
