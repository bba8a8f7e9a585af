/*
 * Click handler that cancels the dialog owning the given view; attached to the close view found in
 * an inflated layout.
 */
package com.fentalix.controler.tools.share.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private ShareDialogView owner;

    CloseClickListener(ShareDialogView owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.owner.cancel();
    }
}
