/*
 * Builds the share dialog's whole view tree, either in code or from an inflated layout whose parts
 * are found by resource id names, and wires it to its owning ShareDialog. The root is a vertical
 * column sized from the shorter screen side, with an optional title bar and a content area holding
 * a description, a grid of share items and a check row. While building, it stores titleBar,
 * contentArea, the owner's adapter and the owner's checked flag, which ShareDialog's setters and
 * the click listeners later use. Optional color and background resources are applied only when
 * they are found.
 */
package com.fentalix.controler.tools.share.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ShareDialogView extends RelativeLayout {
    private Drawable titleIcon;
    private int titleTextSize = 20;
    private String title;
    private ViewGroup rootLayout;
    /**
     * The dialog this view belongs to; listeners reach it through this field to cancel it or to
     * update its checked flag.
     */
    final ShareDialog owner;
    /**
     * Null when the config hides the title or an inflated layout has no layout_title view;
     * ShareDialog.setTitle and the title background skip it then.
     */
    View titleBar;
    /**
     * ShareDialog.setContent searches this area by tag for the description view.
     */
    View contentArea;

    public ShareDialogView(ShareDialog shareDialog, Context context) {
        super(context);
        owner = shareDialog;
        // An empty configured title falls back to a built-in default title.
        title = shareDialog.config.getTitle().equals("")?"分享":shareDialog.config.getTitle();
        titleIcon = shareDialog.config.getIcon();
        // A layoutResId of 0 means the views are built in code; any other value is inflated, and
        // its parts are looked up by resource id names below.
        if(owner.layoutResId == 0){
            rootLayout = new LinearLayout(getContext());
            ((LinearLayout)rootLayout).setOrientation(LinearLayout.VERTICAL);
        }else{
            rootLayout = (ViewGroup) View.inflate(getContext(), owner.layoutResId, null);
        }
        // Example: a minScreenSide of 1080 gives a root 1026 px wide, with its height wrapping the
        // content.
        LinearLayout.LayoutParams rootLayoutLayoutParams = new LinearLayout.LayoutParams((int)(owner.minScreenSide * 0.95), LayoutParams.WRAP_CONTENT);
        rootLayoutLayoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutLayoutParams);
        if(owner.config.isTitleVisible()){
            if(owner.layoutResId == 0){
                // 30 dp in pixels from the owner's metrics, e.g. 90 px at density 3; used for both
                // the icon and the close button.
                final int titleIconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, owner.metrics);
                titleBar = new RelativeLayout(getContext());
                titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                ImageView iconView = new ImageView(getContext());
                // Tags let ShareDialog.setTitle find views without ids; title_txt is the tag it
                // searches for.
                iconView.setTag("title_icon");
                LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(titleIconSize, titleIconSize);
                iconViewLayoutParams.gravity = 14;
                iconView.setLayoutParams(iconViewLayoutParams);
                // Without a config icon the view is set to GONE, so it takes no space instead of
                // leaving an empty box.
                if(titleIcon != null)
                    iconView.setBackgroundDrawable(titleIcon);
                else
                    iconView.setVisibility(View.GONE);
                TextView titleTextView = new TextView(getContext());
                titleTextView.setTag("title_txt");
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                titleTextView.setText(title);
                int titleColorId = com.fentalix.resource.ResourceHelper.getColorId(getContext(), "dialog_title_color");
                // A color id of 0 means the resource was not found, so the default text color
                // stays.
                if(titleColorId != 0)
                    titleTextView.setTextColor(getContext().getResources().getColor(titleColorId));
                RelativeLayout.LayoutParams titleTxtLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                // The title spans the bar's full width with centered text, so it stays centered
                // whether or not the icon and close button are there.
                titleTxtLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                titleTextView.setLayoutParams(titleTxtLayoutParams);

                ((RelativeLayout)titleBar).addView(iconView);
                ((RelativeLayout)titleBar).addView(titleTextView);

                ImageView closeImageView = new ImageView(getContext());
                // Tapping the close icon cancels the owning dialog.
                closeImageView.setOnClickListener(new CancelClickListener(this));
                closeImageView.setBackgroundResource(com.fentalix.resource.ResourceHelper.getDrawableId(getContext(), "image_close_1"));
                RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(titleIconSize, titleIconSize);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                ((RelativeLayout)titleBar).addView(closeImageView,closeLayoutParams);

                rootLayout.addView(titleBar);
            }else{
                // Each part of an inflated title is optional: a missing view is skipped, and a
                // missing layout_title leaves titleBar null.
                titleBar = (ViewGroup) rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_title"));
                View iconView = rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_title_icon"));
                if(iconView != null){
                    iconView.setTag("title_icon");
                    if(titleIcon != null)
                        iconView.setBackgroundDrawable(titleIcon);
                    else
                        iconView.setVisibility(View.GONE);
                }
                TextView titleTextView = (TextView) rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_title_txt"));
                if(titleTextView != null){
                    titleTextView.setTag("title_txt");
                    titleTextView.setText(title);
                    int titleColorId = com.fentalix.resource.ResourceHelper.getColorId(getContext(), "dialog_title_color");
                    if(titleColorId != 0)
                        titleTextView.setTextColor(getContext().getResources().getColor(titleColorId));
                }
                // The close view, if present, cancels the dialog the same way the built-in close
                // icon does.
                View closeView = rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_title_close"));
                if(closeView != null)
                    closeView.setOnClickListener(new CloseClickListener(this));
            }
        }
        if(owner.layoutResId == 0){
            contentArea = new LinearLayout(getContext());
            ((LinearLayout)contentArea).setOrientation(LinearLayout.VERTICAL);
                // Created here and stored on the owner, so ShareDialog.setItemListener can reach
                // it.
                owner.adapter = new com.fentalix.controler.tools.share.adapter.ShareAdapter(getContext(), owner.shareHelper.getShareItems(), owner.metrics, owner.wxApi);
                GridView view = new GridView(getContext());
                    view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    view.setGravity(Gravity.CENTER);
                    // Columns equal the item count capped at 5: 3 items give 3 columns, and 8
                    // items give 5 columns over two rows.
                    if(owner.adapter.getCount() < 5)
                        view.setNumColumns(owner.adapter.getCount());
                    else
                        view.setNumColumns(5);
                    view.setAdapter(owner.adapter);
                TextView txtView = new TextView(getContext());
                txtView.setSingleLine(false);
                // ShareDialog.setContent finds the description by this tag.
                txtView.setTag("content_describe");
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // A null or blank description hides the view; trim is used only for this test, and
                // otherwise the untrimmed text is shown.
                if(owner.config.getDescription() == null || "".equals(owner.config.getDescription().trim())){
                    txtView.setVisibility(View.GONE);
                }else{
                    txtView.setText(owner.config.getDescription());
                }
                int messageColorId = com.fentalix.resource.ResourceHelper.getColorId(getContext(), "dialog_message_color");
                if(messageColorId != 0)
                    txtView.setTextColor(getContext().getResources().getColor(messageColorId));
                LinearLayout.LayoutParams describeViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // 30 dp gap between the description and the grid below it.
                describeViewParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, owner.metrics);
                    ((LinearLayout)contentArea).addView(txtView, describeViewParams);
                    ((LinearLayout)contentArea).addView(view);
                    ((LinearLayout)contentArea).addView(createDontShowRow());
            // On screen the content reads top to bottom as description, item grid, then the check
            // row.
            rootLayout.addView(contentArea);
        }else{
            // In an inflated layout the content parts are found by id; a missing description or
            // grid is skipped, but the check row is added to layout_content unconditionally.
            contentArea = (ViewGroup) rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_content"));
            TextView txtView = (TextView) rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_content_desc"));
            if(txtView != null){
                if(owner.config.getDescription() == null || "".equals(owner.config.getDescription().trim())){
                    txtView.setVisibility(View.GONE);
                }else{
                    txtView.setText(owner.config.getDescription());
                }
                int messageColorId = com.fentalix.resource.ResourceHelper.getColorId(getContext(), "dialog_message_color");
                if(messageColorId != 0)
                    txtView.setTextColor(getContext().getResources().getColor(messageColorId));
            }

            GridView gridView = (GridView) rootLayout.findViewById(com.fentalix.resource.ResourceHelper.getViewId(getContext(),"layout_content_gird"));
            // Created whether or not the grid exists, so setItemListener has an adapter on this
            // path too.
            owner.adapter = new com.fentalix.controler.tools.share.adapter.ShareAdapter(getContext(), owner.shareHelper.getShareItems(), owner.metrics, owner.wxApi);
            if(gridView != null){
                gridView.setAdapter(owner.adapter);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                if(owner.adapter.getCount() < 5)
                    gridView.setNumColumns(owner.adapter.getCount());
                else
                    gridView.setNumColumns(5);
            }
            ((ViewGroup)contentArea).addView(createDontShowRow());
        }
        // Backgrounds come last so they apply to whichever title bar and content area were built
        // or found; each is set only when its drawable resource exists.
        int backgroundId = com.fentalix.resource.ResourceHelper.getDrawableId(getContext(), "dialog_bg");
        if(backgroundId != 0)
            setBackgroundResource(backgroundId);
        int dialog_title_bg = com.fentalix.resource.ResourceHelper.getDrawableId(getContext(), "dialog_title_bg");
        if(dialog_title_bg != 0 && titleBar != null)
            titleBar.setBackgroundResource(dialog_title_bg);
        int dialog_message_bg = com.fentalix.resource.ResourceHelper.getDrawableId(getContext(), "dialog_message_bg");
        if(dialog_message_bg != 0 && contentArea != null)
            contentArea.setBackgroundResource(dialog_message_bg);
        // The root column is this view's only child.
        addView(rootLayout);
    }

    /**
     * Builds a right-aligned row with a label and a 20 dp check image; a click anywhere on the row
     * toggles it through CheckToggleListener.
     */
    private View createDontShowRow() {
        final int checkBoxSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, owner.metrics);
        LinearLayout dontAutoOpenLayout = new LinearLayout(getContext());
        dontAutoOpenLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TextView dontAutoOpenTextView = new TextView(getContext());
        dontAutoOpenTextView.setText("下次不再显示");
        dontAutoOpenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int messageColorId = com.fentalix.resource.ResourceHelper.getColorId(getContext(), "dialog_message_color");
        if(messageColorId != 0)
            dontAutoOpenTextView.setTextColor(getContext().getResources().getColor(messageColorId));
        ImageView checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(checkBoxSize,checkBoxSize));
        // The images are read as class resources stored beside ShareDialog in its package, not as
        // Android resources.
        Drawable selectedDrawable = Drawable.createFromStream(ShareDialog.class.getResourceAsStream("cb_selected.png"), "cb_selected");
        Drawable unselectedDrawable = Drawable.createFromStream(ShareDialog.class.getResourceAsStream("cb_unselected.png"), "cb_unselected");
        checkBox.setBackgroundDrawable(unselectedDrawable);
        // Pairs with the unselected image: the flag is true while the image shows unselected, the
        // inverse relation that CheckToggleListener keeps on each click.
        owner.checked = true;
        dontAutoOpenLayout.addView(dontAutoOpenTextView);
        dontAutoOpenLayout.addView(checkBox);
        dontAutoOpenLayout.setOnClickListener(new CheckToggleListener(this, checkBox, selectedDrawable, unselectedDrawable) );
        return dontAutoOpenLayout;
    }
}
