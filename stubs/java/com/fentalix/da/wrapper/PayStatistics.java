// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): what a pay request is about.
package com.fentalix.da.wrapper;

public class PayStatistics {
	public String id;
	public int point;
	public String name;
	public String previewPath;
	public String path;
	public int type;
}
