/*
 * Lists the risky apps handed over in the "uninstall_apps" intent extra, under a header with their
 * count, and gives each row an uninstall button. initContent loads that list into risks, and both
 * the header and the adapter read it, so it has to be set before they are built. The adapter
 * reuses row views through a RiskAppViewHolder kept in each view's tag. bind fills a row from one
 * ScanInfo, turning the engine's description and suggestion codes into joined resource strings,
 * and its button asks the system to uninstall that package.
 */
package com.torteren.antivirus.security.security.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.tcl.security.virusengine.entry.ScanInfo;
import com.tcl.security.virusengine.utils.VirusDescriptionUtil;

import java.util.ArrayList;
import java.util.List;

public class SecurityRiskAppsActivity extends CleanFinishActivity
{
    private ArrayList<ScanInfo> risks;
    private TextView countView;

    @Override
    public void initContent() {
        // No null check follows: the header and adapter call size() on this list, so callers must
        // always supply the extra.
        this.risks = this.getIntent().getParcelableArrayListExtra("uninstall_apps");
    }

    @Override
    public int getTitleResId() {
        return R.string.antivirus_scan_app_risks;
    }

    @Override
    public int getAdPlacement() {
        return 12;
    }

    @Override
    protected View createHeaderView()
    {
        View root = LayoutInflater.from(this).inflate(R.layout.header_antivirus_finish_1,null);

        TextView title = root.findViewById(R.id.txt1);
        title.setText(R.string.uninstall_title);

        countView = root.findViewById(R.id.txt2);

        // Zero risks shows a fixed message instead of a count; with 3 risks, issue_count is
        // formatted with 3.
        if (this.risks.size() > 0) {
            countView.setText(this.getResources().getString(R.string.issue_count,
                    this.risks.size()));
        }else {
            countView.setText("this device is very clean");
        }

        return root;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new BaseAdapter()
        {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final RiskAppViewHolder holder;
                // A recycled view is reused only when its tag is a holder of this type; otherwise
                // a new row is inflated and its holder is stored as the tag so the next recycle
                // finds it.
                if(view != null && view.getTag() instanceof RiskAppViewHolder){
                    holder = (RiskAppViewHolder)view.getTag();

                }else{
                    holder = new RiskAppViewHolder();
                    view = holder.createView(viewGroup.getContext(), viewGroup);
                    view.setTag(holder);
                }

                holder.bind(getItem(i));
                return view;
            }

            @Override
            public long getItemId(int i) {
                // The position doubles as the id.
                return i;
            }

            @Override
            public Object getItem(int i) {
                return risks.get(i);
            }

            @Override
            public int getCount() {
                return risks.size();
            }
        };
    }

    private class RiskAppViewHolder
    {
        ImageView icon;
        TextView scoreView;
        TextView nameView;
        TextView adviceView;
        TextView summaryView;
        Button actionButton;
        private Context context;

        public View createView(Context context, ViewGroup root)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_uninstall_risk_apps,
                    root, false);
            // Kept so bind can reach the package manager and start the uninstall screen.
            this.context = context;
            icon = view.findViewById(R.id.uninstall_app_icon);
            scoreView = view.findViewById(R.id.uninstall_app_score);
            nameView = view.findViewById(R.id.uninstall_app_name);
            adviceView = view.findViewById(R.id.uninstall_advice_content);
            summaryView = view.findViewById(R.id.uninstall_virus_summary);
            actionButton = view.findViewById(R.id.uninstall_app_btn);

            return view;
        }

        public void bind(Object data)
        {
            final ScanInfo scanInfo = (ScanInfo) data;
            icon.setImageDrawable(loadAppIcon(context.getPackageManager(),
                    scanInfo.packageName));
            scoreView.setText(scanInfo.virusName);
            nameView.setText(scanInfo.fileName);

            // Each description resource is appended with a "; " separator, so two codes give "A;
            // B; ".
            List<Integer> descriptionIds = com.tcl.security.virusengine
                    .utils.VirusDescriptionUtil.getDescriptionResList(SecurityRiskAppsActivity.this, scanInfo.virusDescription);
            StringBuilder builder = new StringBuilder();
            for(Integer desc : descriptionIds) {
                builder.append(SecurityRiskAppsActivity.this.getResources().getString(desc))
                        .append("; ");
            }
            String description = builder.toString();
            // No description codes leave the builder empty, so the virus name stands in.
            if (TextUtils.isEmpty(description)||description.equals("[]"))
            {
                description = scanInfo.virusName;
            }

            String warnText;
            // The generic not-safe string from the application instance appears only if the virus
            // name is also empty.
            if (!TextUtils.isEmpty(description)) {
                warnText = description;
            } else {
                warnText = NewSecurityApplication.instance.getString(R.string.basefinishadapter_not_safe);
            }
            summaryView.setText(warnText);

            // Suggestions are joined the same way; an empty list leaves the advice text blank.
            List<Integer> suggest = VirusDescriptionUtil.getSuggestResList(scanInfo.suggest);
            builder = new StringBuilder();
            for(Integer sug : suggest) {
                builder.append(SecurityRiskAppsActivity.this.getResources().getString(sug))
                        .append("; ");
            }

            adviceView.setText(builder.toString());

            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent();
                    // ACTION_DELETE with a package: URI opens the system uninstall prompt for that
                    // package, so the user still confirms.
                    intent.setAction(android.content.Intent.ACTION_DELETE);
                    intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                    Uri packageURI = Uri.parse("package:" +scanInfo.packageName);// 要删除的软件的包名
                    intent.setData(packageURI);
                    // The new-task flag lets the start work from the stored context even if it is
                    // not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Returns the installed app's icon, or the fallback drawable when the package manager does
         * not know the package.
         */
        private Drawable loadAppIcon(PackageManager packageManager, String packageName)
        {
            Drawable icon = null;
            try
            {
                icon = packageManager.getApplicationIcon(packageName);
            }catch(PackageManager.NameNotFoundException e){
                icon = getResources().getDrawable(R.drawable.ic_not_installation, null);
            }

            return icon;
        }
    }
}
