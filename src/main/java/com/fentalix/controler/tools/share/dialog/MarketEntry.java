/*
 * Holds one market app's package name; the MarketManager argument is not kept.
 */
package com.fentalix.controler.tools.share.dialog;

final class MarketEntry {
    String packageName;
    
    public MarketEntry(MarketManager marketManager, String packageName){
        this.packageName = packageName;
    }
}
