// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): the ad switches MarketManager parses.
package com.fentalix.da.wrapper;

public class AdConfig {
	public int showOffers;
	public int container;
	public int pushExit;
	public int openTime;
	public int spendPointCount;
	public boolean blacklist;
}
