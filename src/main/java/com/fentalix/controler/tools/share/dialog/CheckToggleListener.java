/*
 * Switches a check image between two drawables on each click and writes the inverse of the shown
 * state into the owning ShareDialog's checked flag, so that flag is true while the image shows
 * unselected.
 */
package com.fentalix.controler.tools.share.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class CheckToggleListener implements View.OnClickListener {
    private ShareDialogView owner;
    private final Drawable selectedDrawable;
    private final Drawable unselectedDrawable;
    private final ImageView checkBox;
    /**
     * Shown state; starts false to match the unselected image that createDontShowRow sets first.
     */
    private boolean checked;

    CheckToggleListener(ShareDialogView owner, ImageView checkBox, Drawable selectedDrawable, Drawable unselectedDrawable){
        this.owner = owner;
        this.checkBox = checkBox;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        checked = false;
    }

    @Override
    public final void onClick(View v) {
        checked = !checked;
        // Stored inverted: after the first click the image shows selected and
        // ShareDialog.isChecked() returns false.
        owner.owner.checked = !checked;
        if(checked){
            checkBox.setBackgroundDrawable(selectedDrawable);
        }else{
            checkBox.setBackgroundDrawable(unselectedDrawable);
        }
    }
}
