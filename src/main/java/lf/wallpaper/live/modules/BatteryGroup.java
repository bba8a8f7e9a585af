/*
 * Group of child modules whose layout is loaded from a "charge" or a "nocharge" subfolder of the
 * given path, chosen by battery status. It registers for BATTERY updates when built and reloads on
 * each refresh, but only when the chosen path differs from the one last loaded.
 */
package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.BatteryInfor;
import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.BaseModuleGroup;

import org.xmlpull.v1.XmlPullParser;

public class BatteryGroup extends BaseModuleGroup implements InforListener  {
    public BatteryGroup(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.BATTERY, this, this);
    }
    @Override
    public final void destroy() {
        InforCenter.getInstance((Context) null).unregister(Concern.BATTERY, this);
        super.destroy();
    }
    /**
     * Full path last passed to super.load; it is null until the first load, so the first call
     * always loads.
     */
    private String lastPath;
    @Override
    public final void load(String path,int theme) {
        int status = ((BatteryInfor)InforCenter.getInstance((Context) null).getInfor(Concern.BATTERY)).getStatus();
        // Status 1 selects nocharge; every other status selects charge.
        if(status==1){
            path = path+"/nocharge";
        }else{
            path = path+"/charge";
        }
        if(!path.equals(lastPath)){
            lastPath = path;
            super.load(path,theme);
        }
    }
    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        // Runs the status check again with theme 0.
        load(getPath(), 0);
    }
}
