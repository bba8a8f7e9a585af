/*
 * Draws an analog clock: a face image plus hour, minute and second hand images. Each hand is
 * rotated about the centre of a square built from the module's left, top and width. updateAngles
 * turns the current TIME info into degrees, and draw rotates the canvas by them. load reloads the
 * images from the module folder and, when a second hand exists, posts a ClockRefresher on a
 * Handler to run one second later; each TIME refresh updates the angles and posts that ticker
 * again.
 */
package lf.wallpaper.live.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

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

public class ClockWallModule extends CanvasModule implements InforListener{

    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;
    private Bitmap background;
    /**
     * Built from the face image size and used for all four images, so the hands are sampled over
     * the face's dimensions.
     */
    private Rect srcRect;

    public ClockWallModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.TIME, this,this);
        updateAngles((TimeInfor) InforCenter.getInstance((Context) null).getInfor(Concern.TIME));
    }

    void updateAngles(TimeInfor in1) {
        String hour = in1.getTimeField(Calendar.HOUR_OF_DAY);
        String minute = in1.getTimeField(Calendar.MINUTE);
        String second = in1.getTimeField(Calendar.SECOND);
        int h = Integer.valueOf(hour);
        int m = Integer.valueOf(minute);
        int s = Integer.valueOf(second);
        // 30 degrees per hour plus half a degree per minute, in whole steps; for example, 14:35:40
        // gives 420+17 = 437, which draws the same as 77.
        hourAngle = (h * 30 + m / 2);
        // 6 degrees per minute plus 1 per 10 seconds; for example, 35 min 40 s gives 210+4 = 214.
        minuteAngle = (m * 6 + s / 10);
        // 6 degrees per second; for example, 40 s gives 240.
        secondAngle = (s * 6);
    }

    @Override
    public final void destroy() {
        // Recycles each image and cancels the pending ticker post before unregistering from TIME.
        if(background!=null){
            background.recycle();
            background = null;
        }
        if(hourHand!=null){
            hourHand.recycle();
            hourHand= null;
        }
        if(minuteHand!=null){
            minuteHand.recycle();
            minuteHand = null;
        }
        if(secondHand!=null){
            secondHand.recycle();
            secondHand = null;
        }
        if(handler!=null&&ticker!=null){
            handler.removeCallbacks(ticker);
        }
        InforCenter.getInstance((Context) null).unregister(Concern.TIME, this);//取消时间信息的监听
    }

    @Override
    protected final void parseAttributes(XmlPullParser xml) {
    }

    @Override
    public final void onLayout() {
    }

    @Override
    protected final MyRect getRect() {
        MyRect rect = super.getRect();
        // Makes the rect square by setting its height to its width, starting from superLeft and
        // superTop; for example, left 10, top 20 and width 300 give 10,20,310,320, set on the
        // object that super.getRect() returned.
        rect.set(rect.superLeft(),rect.superTop(), rect.superLeft()+rect.width(),rect.superTop()+rect.width());
        return rect;
    }

    @Override
    public final void draw(Canvas canvas) {
        MyRect rect = getRect();
        if(background!=null){
            // The face fills the square, and each hand image covers the same square and turns
            // about its centre; since every angle is 0 at 0:00:00, hand images are drawn as
            // pointing up at angle 0.
            canvas.drawBitmap(background, srcRect, rect,getPaint());
        }
        if(hourHand!=null){
            // save and restore keep each rotation to its own hand.
            canvas.save();
            canvas.rotate(hourAngle, rect.centerX(), rect.centerY());
            canvas.drawBitmap(hourHand, srcRect, rect,getPaint());
            canvas.restore();
        }
        if(minuteHand!=null){
            canvas.save();
            canvas.rotate(minuteAngle, rect.centerX(), rect.centerY());
            canvas.drawBitmap(minuteHand, srcRect, rect,getPaint());
            canvas.restore();
        }
        if(secondHand!=null){
            canvas.save();
            canvas.rotate(secondAngle, rect.centerX(), rect.centerY());
            canvas.drawBitmap(secondHand, srcRect, rect,getPaint());
            canvas.restore();
        }
    }
    private int hourAngle;
    private int minuteAngle;
    private int secondAngle;
    Handler handler;
    Runnable ticker ;
    @Override
    public final void load(String path,int theme) {
        // Each image is recycled before its replacement loads, so a repeated load releases the
        // earlier bitmaps.
        if(background!=null){
            background.recycle();
        }
        background = getResourceLoader().loadBitmap(getPath()+"/clock_bg.png");
        if(hourHand!=null){
            hourHand.recycle();
        }
        hourHand = getResourceLoader().loadBitmap(getPath()+"/hand_hour.png");
        if(minuteHand!=null){
            minuteHand.recycle();
        }
        minuteHand = getResourceLoader().loadBitmap(getPath()+"/hand_min.png");
        if(secondHand!=null){
            secondHand.recycle();
        }
        secondHand = getResourceLoader().loadBitmap(getPath()+"/hand_sec.png");
        if(handler!=null&&ticker!=null){
            handler.removeCallbacks(ticker);
        }
        if(secondHand!=null){
            // A new Handler is created on every load; with the calling thread's Looper, the ticker
            // fires after one second. The ticker of an earlier load is stopped above.
            handler = new Handler();
            ticker= new  ClockRefresher(this);
            handler.postDelayed(ticker, 1000);
        }
        // srcRect stays null when the face image fails to load, and drawBitmap with a null source
        // draws the whole bitmap.
        if(background!=null){
            srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        }
    }
    @Override
    public void onInforRefresh(Concern concern, Infor in2) {
        updateAngles((TimeInfor) in2);
        // Only when a ticker exists and the hour hand has loaded, the delay is restarted, so the
        // ticker runs one second after the latest time update.
        if(hourHand!=null&&ticker!=null){
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        }
    }
}
