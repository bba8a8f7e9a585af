/*
 * Shows the date as text, using a template taken from the layout text when the module is built, or
 * the raw DATE value when that template is empty. The "month_en", "month" and "day" placeholders
 * are replaced with date fields in that order. It registers for DATE updates when built and
 * rebuilds the text on each refresh.
 */
package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.DateInfor;
import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.TextModule;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class DateModule extends TextModule implements InforListener {

    private String format;

    public DateModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.DATE, this,this);
        format = getText();
        updateText();
    }

    private void updateText(){
        DateInfor in = (DateInfor)InforCenter.getInstance((Context) null).getInfor(Concern.DATE);
        if("".equals(format)){
            setText((String)in.getValue());
        }else{
            String text = format;
            // "month_en" must be replaced before "month"; otherwise the "month" inside it would be
            // replaced first and leave a stray "_en".
            if(text.contains("month_en")){
                text = text.replaceAll("month_en", in.getDateField(-1));
            }
            if(text.contains("month")){
                // The text returned by getDateField is used as it is.
                text = text.replaceAll("month", in.getDateField(Calendar.MONTH));
            }
            if(text.contains("day")){
                // This runs on text that already holds the month values, so any "day" inside them
                // is replaced too.
                text = text.replaceAll("day",in.getDateField(Calendar.DAY_OF_MONTH));
            }
            setText(text);
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        InforCenter.getInstance((Context) null).unregister(Concern.DATE, this);
    }

    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        // Ignores the info passed in and reads DATE from InforCenter again.
        updateText();
    }
}
