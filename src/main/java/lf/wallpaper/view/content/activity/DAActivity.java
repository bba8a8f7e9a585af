/*
 * Abstract base activity that connects subclasses to the payment wrapper. The constructor creates
 * a PayCallbackHandler bound to this activity, and onCreate prepares a PayStatistics with a fixed
 * path and type 0. onResume registers the callback and resumes PayManager, and
 * onRestoreInstanceState initialises PayManager again with no init listener. Subclasses supply
 * payStart and payOver.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * integrated DA statistics
 */
public abstract class DAActivity extends Activity{

	protected com.fentalix.da.wrapper.PayCallback payCallback;
	protected com.fentalix.da.wrapper.PayStatistics payStatistics;

	/**
	 * under this activity call when pay begin now
	 */
	public abstract void payStart();
	

	public abstract void payOver();
	
	public DAActivity(){
		// The callback is made in the constructor, so it already exists when onResume registers
		// it.
		payCallback = new PayCallbackHandler(this);
	}
	

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);		
		com.fentalix.da.wrapper.PayManager.getInstance(this).init((Context) this, (com.fentalix.da.wrapper.PayInitListener) null);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			com.fentalix.da.wrapper.PayManager.getInstance(this).setPayCallback(payCallback);
			com.fentalix.da.wrapper.PayManager.getInstance(this).resume();
		} catch(NullPointerException e){
			com.fentalix.da.wrapper.PayManager.getInstance(this).init((Context) this, (com.fentalix.da.wrapper.PayInitListener) null);
		}
	}
	
	/**
	 * integrated DA
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payStatistics = new com.fentalix.da.wrapper.PayStatistics();
		payStatistics.path = "point/pay_guide";
		payStatistics.type = 0;	
	}
}
