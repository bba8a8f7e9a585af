/*
 * Text module that shows the battery level, with its own text and color for charging and for not
 * charging. parseAttributes reads the two templates and the two colors. updateText picks one pair
 * by battery status, sets the paint color and puts the current value in place of the "battery"
 * placeholder. It registers for BATTERY when built and rebuilds the text on each refresh.
 */
package lf.wallpaper.live.modules;

import android.content.Context;
import android.graphics.Color;

import com.fentalix.controler.tools.infor.BatteryInfor;
import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.da.wrapper.activity.XmlAttrs;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.TextModule;

import org.xmlpull.v1.XmlPullParser;

public class BatteryModule extends TextModule implements InforListener{

    private int color;
    private int chargingColor;
    /**
     * Template used when status is 1; "battery" marks where the level goes.
     */
    private String text;
    /**
     * Template used for every other status; it defaults to text.
     */
    private String chargingText;
    public BatteryModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.BATTERY, this,this);
        updateText();
    }
    private void updateText(){
        BatteryInfor in = (BatteryInfor)InforCenter.getInstance((Context) null).getInfor(Concern.BATTERY);
        int status = in.getStatus();
        String text1;
        // Only status 1 counts as not charging; every other status takes the charging text and
        // color.
        if(status==1){
            text1 = text;
            getPaint().setColor(color);
        }else{
            text1 = chargingText;
            getPaint().setColor(chargingColor);
        }
        if(text1.contains("battery")){
            // Every "battery" is replaced; for example, "battery%" with value "80" becomes "80%".
            text1 = text1.replaceAll("battery", (String)in.getValue());
        }
        setText(text1);
    }

    @Override
    public final void destroy() {
        InforCenter.getInstance((Context) null).unregister(Concern.BATTERY, this);
        super.destroy();
    }

    @Override
    public final void parseAttributes(XmlPullParser xml) {
        // The texts are read first: a malformed color aborts the rest of the block, so the
        // colors after it keep their current values.
        try {
            text = XmlAttrs.getString(xml, "text", false,"电池电量:battery%");
            // Defaults to the plain text read just before, so it must be read after it.
            chargingText= XmlAttrs.getString(xml, "charging_text", false,text);
            color = Color.parseColor(XmlAttrs.getString(xml, "color", false, "#ffffff"));
            // When charging_color is missing, the normal color is used instead.
            String colorc = XmlAttrs.getNullableString(xml, "charging_color", false);
            if(colorc!=null){
                chargingColor = Color.parseColor(colorc);
            }else{
                chargingColor = color;
            }
        } catch (Exception e) {
        }
        // super.parseAttributes runs even when the block above throws.
        super.parseAttributes(xml);
    }
    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        updateText();
    }
}
