/*
 * Data holder for a package name, label and enabled flag; the constructor stores only the package
 * name.
 */
package com.fentalix.controler.tools.share.dialog;

import com.fentalix.controler.tools.share.ShareHelper;

final class MarketInfo {
    String packageName;
    String label;
    

    boolean enabled;
    
    public MarketInfo(ShareHelper shareHelper, String packageName){
        this.packageName = packageName;
    }
}
