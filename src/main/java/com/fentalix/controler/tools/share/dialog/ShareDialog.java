/*
 * Share dialog that collects screen metrics, the share config and the share helper, then builds
 * its content view and offers small setters for the title, the description text and the item
 * callback. The content view it builds also creates the share adapter and sets the checked flag,
 * so both are ready once the constructor returns.
 */
package com.fentalix.controler.tools.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.controler.tools.share.ShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareDialog extends Dialog {
    IWXAPI wxApi;
    DisplayMetrics metrics;
    /**
     * Written by ShareDialogView and CheckToggleListener; true while the check image shows
     * unselected.
     */
    boolean checked;
    ShareConfig config;
    com.fentalix.controler.tools.share.adapter.ShareAdapter adapter;
    ShareHelper shareHelper;
    int minScreenSide;
    int layoutResId = 0;
    private ShareDialogView dialogView;

    /**
     * config, shareHelper, metrics and minScreenSide must be set before ShareDialogView is built,
     * because its constructor reads them.
     */
    public ShareDialog(Activity context, IWXAPI wxApi, int layoutResId) {
        super(context, com.fentalix.resource.ResourceHelper.getStyleId(context.getApplicationContext(), "Theme_Spread_Dialog"));
        this.wxApi = wxApi;
        config = ShareConfig.getInstance(context.getApplicationContext());
        shareHelper = ShareHelper.getInstance(context.getApplicationContext(), wxApi);
        metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Shorter screen side, e.g. 1080 for a 1080x1920 display; the view sizes its root from it.
        minScreenSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        setCanceledOnTouchOutside(true);
        dialogView = new ShareDialogView(this, getContext());
        setContentView(dialogView);
    }
    
    public final void setItemListener(ItemSelectListener itemSelectListener){
        adapter.setItemListener(itemSelectListener);
    }

    /**
     * Searches by the "title_txt" tag. If there is no title bar, such as when the title is hidden,
     * titleBar is null and nothing is set.
     */
    public final void setTitle(String title){
        TextView titleTextView = dialogView.titleBar == null ? null : (TextView) dialogView.titleBar.findViewWithTag("title_txt");
        if(titleTextView != null)
            titleTextView.setText(title);
    }
    public final boolean isChecked(){
        return checked;
    }
    /**
     * Finds the view by the content_describe tag, which the code-built layout sets, and makes it
     * visible even if an empty configured description had hidden it.
     */
    public final void setContent(String content){
        TextView txtView = (TextView) dialogView.contentArea.findViewWithTag("content_describe");
        if(txtView != null){
            txtView.setText(content);
            txtView.setVisibility(View.VISIBLE);
        }
    }
}
