// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): listener for the payment part's set-up
// (the app only ever passes null).
package com.fentalix.da.wrapper;

public interface PayInitListener {
}
