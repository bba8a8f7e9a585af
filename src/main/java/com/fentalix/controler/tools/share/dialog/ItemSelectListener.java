/*
 * Callback taking an int index; ShareDialog.setItemListener hands it to the share adapter.
 */
package com.fentalix.controler.tools.share.dialog;

public interface ItemSelectListener {
    public void onItemSelected(int index);
}
