/*
 * Click handler that cancels the dialog owning the given view; the built-in title bar's close icon
 * uses it.
 */
package com.fentalix.controler.tools.share.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private ShareDialogView owner;

    CancelClickListener(ShareDialogView owner){
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.owner.cancel();
    }
}
