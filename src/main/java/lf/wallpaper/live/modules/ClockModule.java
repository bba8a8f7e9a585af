/*
 * Draws a digital HH:MM clock from five images laid side by side: four digit images named by their
 * value and a colon image. updateDigits loads the four digit bitmaps for the current TIME info; it
 * is called when the module is built, from load and on each refresh. load also loads the colon and
 * takes its size as the source rectangle for all five images. onLayout splits the module rectangle
 * into five slots of equal width, and draw stretches each image into its slot.
 */
package lf.wallpaper.live.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.controler.tools.infor.TimeInfor;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.CanvasModule;
import com.fentalix.view.tools.anim.modules.MyRect;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class ClockModule extends CanvasModule implements InforListener{
    /**
     * Digit images from files such as "7.png" in the module folder; they are replaced on each time
     * update.
     */
    private Bitmap hourTens;
    private Bitmap hourOnes;
    private Bitmap colon;
    private Bitmap minuteTens;
    private Bitmap minuteOnes;

    private Rect hourTensRect;
    private Rect hourOnesRect;
    private Rect colonRect;
    private Rect minuteTensRect;
    private Rect minuteOnesRect;

    /**
     * Built from the colon's size and used for all five images, so each digit image is sampled
     * over the colon's dimensions.
     */
    private Rect digitSrcRect;
    
    public ClockModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.TIME, this,this);
        updateDigits(InforCenter.getInstance((Context) null).getInfor(Concern.TIME));
    }
    private void updateDigits(Infor in1){
        TimeInfor in = (TimeInfor) in1;
        // HOUR_OF_DAY is 0 to 23, e.g. 9 gives the images "0.png" and "9.png".
        int h = Integer.valueOf(in.getTimeField(Calendar.HOUR_OF_DAY));
        // Minutes from 0 to 59 are split the same way; for example, 5 gives "0.png" and "5.png".
        int m = Integer.valueOf(in.getTimeField(Calendar.MINUTE));
        
        // For example, hour 14 gives getPath()+"/1.png" for the tens and getPath()+"/4.png" for
        // the ones.
        String hourTensFile = getPath()+"/"+
                Integer.toString(h/ 10)+".png";
        String hourOnesFile = getPath()+"/"+
                Integer.toString(h% 10)+".png";
        String minuteTensFile = getPath()+"/"+
                Integer.toString(m / 10)+".png";
        String minuteOnesFile = getPath()+"/"+
                Integer.toString(m % 10)+".png";
        this.hourTens = getResourceLoader().loadBitmap(hourTensFile);
        this.hourOnes = getResourceLoader().loadBitmap(hourOnesFile);
        this.minuteTens = getResourceLoader().loadBitmap(minuteTensFile);
        this.minuteOnes = getResourceLoader().loadBitmap(minuteOnesFile);
    }
    @Override
    public final void destroy() {
        // Unregisters first, so no refresh reloads bitmaps while they are being recycled.
        InforCenter.getInstance((Context) null).unregister(Concern.TIME, this);
        if(this.hourTens!=null){
            this.hourTens.recycle();
            this.hourTens = null;
        }
        if(this.hourOnes!=null){
            this.hourOnes.recycle();
            this.hourOnes = null;
        }
        if(this.colon!=null){
            this.colon.recycle();
            this.colon = null;
        }
        if(this.minuteTens!=null){
            this.minuteTens.recycle();
            this.minuteTens = null;
        }
        if(this.minuteOnes!=null){
            this.minuteOnes.recycle();
            this.minuteOnes = null;
        }
        super.destroy();
    }
    @Override
    protected final void parseAttributes(XmlPullParser xml) {
    }

    @Override
    public final void onLayout() {
        // Each slot is a fifth of the width wide and the full height; for example, left 0 and
        // width 500 give the slots 0–100, 101–201, 202–302, 303–403 and 404–504.
        MyRect rect = getRect();
        // The rects are created on the first layout and updated in place after that, so draw
        // always uses the same objects.
        if(hourTensRect==null){
            hourTensRect = new Rect(rect.left,rect.top,(int)(rect.left+rect.width()/5f),rect.bottom);
        }else{
            hourTensRect.set(rect.left,rect.top,(int)(rect.left+rect.width()/5f),rect.bottom);
        }
        if(hourOnesRect==null){
            // Each slot starts one pixel after the right edge of the slot before it, so the five
            // slots together run 4 pixels past the module width.
            hourOnesRect = new Rect(hourTensRect.right+1,rect.top,(int)(hourTensRect.right+1+rect.width()/5f),rect.bottom);
        }else{
            hourOnesRect.set(hourTensRect.right+1,rect.top,(int)(hourTensRect.right+1+rect.width()/5f),rect.bottom);
        }
        if(colonRect==null){
            colonRect = new Rect(hourOnesRect.right+1,rect.top,(int)(hourOnesRect.right+1+rect.width()/5f),rect.bottom);
        }else{
            colonRect.set(hourOnesRect.right+1,rect.top,(int)(hourOnesRect.right+1+rect.width()/5f),rect.bottom);
        }
        if(minuteTensRect==null){
            minuteTensRect = new Rect(colonRect.right+1,rect.top,(int)(colonRect.right+1+rect.width()/5f),rect.bottom);
        }else{
            minuteTensRect.set(colonRect.right+1,rect.top,(int)(colonRect.right+1+rect.width()/5f),rect.bottom);
        }
        if(minuteOnesRect==null){
            minuteOnesRect = new Rect(minuteTensRect.right+1,rect.top,(int)(minuteTensRect.right+1+rect.width()/5f),rect.bottom);
        }else{
            minuteOnesRect.set(minuteTensRect.right+1,rect.top,(int)(minuteTensRect.right+1+rect.width()/5f),rect.bottom);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Needs onLayout and load to have run first, since the slot rects and digitSrcRect are
        // null until then.
        canvas.drawBitmap(hourTens, digitSrcRect, hourTensRect,getPaint());
        canvas.drawBitmap(hourOnes, digitSrcRect, hourOnesRect,getPaint());
        canvas.drawBitmap(colon, digitSrcRect, colonRect,getPaint());
        canvas.drawBitmap(minuteTens, digitSrcRect, minuteTensRect,getPaint());
        canvas.drawBitmap(minuteOnes, digitSrcRect, minuteOnesRect,getPaint());
    }

    @Override
    public final void load(String path,int theme) {
        // The colon is loaded here and not in updateDigits, because it does not change with the
        // time.
        colon = getResourceLoader().loadBitmap(getPath()+"/dot.png");
        digitSrcRect = new Rect(0, 0, colon.getWidth(), colon.getHeight());
        // Loads the digits again from getPath(), so they come from the same folder as the colon.
        updateDigits(InforCenter.getInstance((Context) null).getInfor(Concern.TIME));
    }
    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        // Loads all four digit bitmaps again on every refresh, even when only one digit has
        // changed.
        updateDigits(in);
    }
}
