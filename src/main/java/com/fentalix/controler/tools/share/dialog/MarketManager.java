/*
 * Detects which of a fixed set of app-market packages are installed, ranks them by the priority
 * lists in ShareConfig, and separately parses two XML formats into AdConfig objects. getInstance
 * builds one shared instance on its first call; that instance scans launcher activities once and
 * fills two TreeMaps keyed by priority, one for each priority list. getPrimaryPackage and
 * getSecondaryPackage then return the market with the lowest nonzero priority from those maps. The
 * two static parsers do not use the instance, and they return null for a null stream or for an
 * error that reaches their outer catch.
 */
package com.fentalix.controler.tools.share.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Xml;

import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.da.wrapper.AdConfig;
import com.fentalix.da.wrapper.LogUtil;
import com.fentalix.da.wrapper.WrapperConfig;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Finds the installed app markets and orders them by the priorities from the share config;
 * also parses the ad configuration XML.
 */
public class MarketManager {
    /**
     * Shared instance; the Context from the first getInstance call is the one kept, and contexts
     * passed to later calls are ignored.
     */
    private static MarketManager instance;
    private Context context;
    /**
     * Priority to MarketEntry, ascending because loadMarkets makes it a TreeMap; the raw Map type
     * is why reads cast keys and values.
     */
    private Map primaryEntries;
    private Map secondaryEntries;
    /**
     * Sets no context and no maps; only the private constructor runs loadMarkets, and the package
     * getters read the maps it fills.
     */
    public MarketManager(){}

    private MarketManager(Context context){
        this.context = context;
        // The scan runs only here, so markets installed after the first getInstance call are not
        // seen by this instance.
        loadMarkets();
    }

    /**
     * Returns the cached instance, creating it and scanning for markets on the first call.
     */
    public static MarketManager getInstance(Context context){
        if(instance == null){
            instance = new MarketManager(context);
        }
        return instance;
    }

    /**
     * Looks the market id up in both of the config's priority lists and puts the entry into each
     * map whose list has a priority for that id. If two markets share a priority, the one found
     * later in the app list replaces the earlier one under that key.
     */
    private void register(ShareConfig marketConfig, int id, MarketEntry marketEntry) {
        Integer priority = (Integer)marketConfig.getPrimaryMarketPriorities().get(id);
        if(priority != null)
            primaryEntries.put(priority, marketEntry);
        priority = (Integer)marketConfig.getSecondaryMarketPriorities().get(id);
        if(priority != null)
            secondaryEntries.put(priority, marketEntry);
    }

    private void loadMarkets(){
        // Fresh TreeMaps on each load, so the getters see priorities in ascending numeric order.
        primaryEntries = new TreeMap<Integer, MarketEntry>();
        secondaryEntries = new TreeMap<Integer, MarketEntry>();
        ShareConfig marketConfig = ShareConfig.getInstance(context);
        // The ids 1 to 9 passed to register below are the keys used to look these packages up in
        // the config's priority lists.
        MarketEntry qihu = new MarketEntry(this, "com.qihoo.appstore");
        MarketEntry hiapk = new MarketEntry(this, "com.hiapk.marketpho");
        MarketEntry qq = new MarketEntry(this, "com.tencent.android.qqdownloader");
        MarketEntry wandoujia = new MarketEntry(this, "com.wandoujia.phoenix2");//豌豆荚
        MarketEntry baidu = new MarketEntry(this, "com.baidu.appsearch");//百度手机助手
        MarketEntry goapk = new MarketEntry(this, "cn.goapk.market");//安智
        MarketEntry yingyonghui = new MarketEntry(this, "com.yingyonghui.market");//应用汇
        MarketEntry google = new MarketEntry(this, "com.android.vending");
        MarketEntry mappn = new MarketEntry(this, "com.mappn.gfan");
        // Queries launcher activities rather than all installed packages, so only markets with a
        // launcher entry are detected.
        final PackageManager pm = context.getPackageManager();
        Intent resolveIntent = new Intent();
        resolveIntent.setAction(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every launcher activity is returned, so one package can show up several times.
        // Repeats put the same entry under the same key again, which does not change the maps.
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        // 遍历已安装的应用程序的包名,匹配相应的market信息
        while (iterator.hasNext()) {
            // All nine package names differ, so each activity matches at most one entry.
            String packageName = iterator.next().activityInfo.packageName;
            if(packageName.equals(qihu.packageName))
                register(marketConfig, 1, qihu);
            if(packageName.equals(hiapk.packageName))
                register(marketConfig, 2, hiapk);
            if(packageName.equals(qq.packageName))
                register(marketConfig, 3, qq);
            if(packageName.equals(mappn.packageName))
                register(marketConfig, 4, mappn);
            if(packageName.equals(wandoujia.packageName))
                register(marketConfig, 5, wandoujia);
            if(packageName.equals(baidu.packageName))
                register(marketConfig, 6, baidu);
            if(packageName.equals(goapk.packageName))
                register(marketConfig, 7, goapk);
            if(packageName.equals(yingyonghui.packageName))
                register(marketConfig, 8, yingyonghui);
            if(packageName.equals(google.packageName))
                register(marketConfig, 9, google);
        }
    }

    /**
     * Walks the map in ascending key order and returns the package of the first entry whose
     * priority is not 0, so an entry under priority 0 is never returned. Example: keys {0: qq, 2:
     * baidu, 5: google} give the baidu package. Returns null when the map is empty or holds only
     * key 0.
     */
    public final String getSecondaryPackage(){
        if(secondaryEntries.size() != 0){
            Iterator iterator = secondaryEntries.entrySet().iterator();
                            Map.Entry entry;
            while(iterator.hasNext()){
                entry = (Map.Entry) iterator.next();
                if((Integer)entry.getKey() != 0)
                    return ((MarketEntry)entry.getValue()).packageName;
            }
        }
        return null;
    }

    /**
     * Same lookup over the primary list: keys {0, 3, 7} give the entry at 3; null when nothing, or
     * only key 0, is present.
     */
    public final String getPrimaryPackage(){
        if(primaryEntries.size() != 0){
            Iterator iterator = primaryEntries.entrySet().iterator();
                            Map.Entry entry;
            while(iterator.hasNext()){
                entry = (Map.Entry)iterator.next();
                if((Integer)entry.getKey() != 0)
                    return ((MarketEntry)entry.getValue()).packageName;
            }
        }
        return null;
    }

    /**
     * Reads waps_market elements, which carry per-market ad settings, and app elements whose
     * market_close children can switch ads off. Returns null for a null stream or on any
     * exception; this includes a missing or non-numeric attribute, because Integer.parseInt throws
     * NumberFormatException on null or bad text.
     */
    public static AdConfig parseMarketConfig(InputStream inputStream) {
        if(inputStream != null){
            AdConfig marketCfg = new AdConfig();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "utf-8");
                int eventType = parser.getEventType();
                // Whether the most recent app element's id equals the current market id; it stays
                // set for every market_close that follows until the next app element.
                boolean isConfigApp = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:

                            if ("waps_market".equals(parser.getName())) {
                                String id = parser.getAttributeValue(parser.getNamespace(), "id");
                                // Only a waps_market whose id equals WrapperConfig.marketId fills
                                // the config; a later matching element overwrites the earlier
                                // values.
                                if(WrapperConfig.marketId.equals(id)){
                                    marketCfg.showOffers = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_showOffers"));
                                    marketCfg.container = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_container"));
                                    marketCfg.pushExit = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_push_exit"));
                                    marketCfg.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "open_time"));
                                    marketCfg.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spend_point_count"));
                                }
                            }
                            if ("app".equals(parser.getName())) {
                                String appId = parser.getAttributeValue(parser.getNamespace(), "id");
                                isConfigApp = WrapperConfig.marketId.equals(appId);
                            }
                            if ("market_close".equals(parser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // END_TAG, so the parser.next() below continues after it.
                                String closeMarket = parser.nextText();
                                // Inside a matching app element, a market_close naming a different
                                // market zeroes showOffers, container and pushExit, while openTime
                                // and spendPointCount are kept. Example: with marketId "a", app id
                                // "a" and market_close "b" the three become 0; a market_close of
                                // "a" leaves them.
                                if(!WrapperConfig.marketId.equals(closeMarket) && isConfigApp){
                                    marketCfg.showOffers = 0;
                                    marketCfg.container = 0;
                                    marketCfg.pushExit = 0;
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                inputStream.close();
                return marketCfg;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reads btn elements, which set fields by their type attribute, and ad_control, which reports
     * a status text. Returns null for a null stream or when an exception reaches the outer catch;
     * otherwise it returns the AdConfig holding whatever fields were found.
     */
    public static AdConfig parseAdConfig(InputStream inputStream) {
        AdConfig adCfg = null;
        if (inputStream != null) {
            adCfg = new AdConfig();
            String cfgState;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("btn".equals(parser.getName())) {
                                int btnType = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "type"));
                                // Type 1 sets container and blacklist, type 2 sets showOffers,
                                // openTime and spendPointCount, and type 3 sets pushExit; each
                                // takes its main field from adButton, and any other type is
                                // ignored.
                                switch (btnType) {
                                    case 1:
                                        adCfg.container = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                                        // blacklist is true only when booleanBlacklist parses to
                                        // exactly 1.
                                        adCfg.blacklist = 1 == Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "booleanBlacklist"));
                                        break;
                                    case 2:
                                        adCfg.showOffers = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                                        adCfg.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "openTime"));
                                        adCfg.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spendPointCount"));
                                        break;
                                    case 3:
                                        adCfg.pushExit = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
                                        break;
                                }
                            }
                            if ("ad_control".equals(parser.getName())) {
                                // Has its own catch, so a failure reading the status text is
                                // ignored and does not discard fields already parsed.
                                try {
                                    cfgState = parser.nextText();
                                    // A "noset" status only logs a message; parsing carries on and
                                    // the config is still returned.
                                    if("noset".equals(cfgState)){
                                        LogUtil.log("", "acme后台没有这个应用或者没这个渠道，请核查");
                                    }
                                } catch (Exception e) {}
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                inputStream.close();
            } catch (Exception e) {
                // Any other failure, e.g. a btn with a non-numeric type, drops the partly filled
                // config.
                adCfg = null;
            }
        }
        return adCfg;
    }

}
