/*
 * Shows the alarm value as text and, in some cases, an alarm icon. The layout text is kept as a
 * template when the module is built. Each AlARM refresh rebuilds the text from that template and
 * the current AlarmInfor value, then loads the icon when the new text contains "image". The module
 * registers with InforCenter when built and unregisters in destroy.
 */
package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.AlarmInfor;
import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.TextImageModule;

import org.xmlpull.v1.XmlPullParser;

public class AlarmModule extends TextImageModule implements InforListener{

    /**
     * Layout text captured once after construction, where "time" marks the slot for the value;
     * setText never writes to it, so every refresh starts from the same template.
     */
    private String template;
    public AlarmModule(ModuleParent father, ModuleModel model,	XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.AlARM, this,this);
        // Must run after super(...) has applied the layout text and before the first updateText,
        // which overwrites getText().
        template = getText();
        AlarmInfor in = (AlarmInfor)InforCenter.getInstance((Context) null).getInfor(Concern.AlARM);
        updateText(in);
        updateImage(in);
    }
    private void updateText(AlarmInfor in){
        // An empty value clears the text, and updateImage then skips the icon.
        if("".equals(in.getValue())){
            setText("");
        }else{
            if("".equals(template)){
                // With no template a value v gives the text "image v", so updateImage then finds
                // "image" and loads the icon.
                setText("image "+(String)in.getValue());
            }else{
                setText(template.replaceAll("time", (String)in.getValue()));
            }
        }
    }
    private void updateImage(AlarmInfor in){
        if(!"".equals(in.getValue())){
            // Reads the text that updateText has just set, so updateText must run first.
            if(getText().contains("image")){
                setImage(getResourceLoader().loadBitmap(getPath()+"/alarm.png"));
            }
        }
    }
    @Override
    public final void destroy() {
        super.destroy();
        InforCenter.getInstance((Context) null).unregister(Concern.AlARM, this);
    }
    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        // The Infor passed in is ignored, and the current alarm info is read from InforCenter
        // again.
        AlarmInfor in1 = (AlarmInfor)InforCenter.getInstance((Context) null).getInfor(Concern.AlARM);
        updateText(in1);
        updateImage(in1);
    }
}
