/*
 * Draws a battery gauge: a background image, with a foreground image cropped to the battery level
 * on top. Both images are chosen by charging status. The style attribute picks how the foreground
 * fills: 0 from left to right, 1 from bottom to top, 2 as a pie with a clip path around the
 * centre, and any other value draws the whole foreground. applyBatteryInfo reloads the bitmaps and
 * the level on each BATTERY refresh. setProgress turns a value from 0 to 100 into source and
 * destination rectangles, and onLayout reruns it for the new rectangle. While charging, draw
 * raises the progress each frame up to 100, holds it for 20 frames, then drops back to the real
 * level.
 */
package lf.wallpaper.live.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.fentalix.controler.tools.infor.BatteryInfor;
import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.da.wrapper.activity.XmlAttrs;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.CanvasModule;

import org.xmlpull.v1.XmlPullParser;

public class BatteryImageModule extends CanvasModule implements InforListener{

    /**
     * Read from the "style" attribute with default 0; setProgress gives the meaning of 0, 1 and 2.
     */
    private int style;
    private Bitmap foregroundBitmap;
    private Path clipPath;// 圆形样式下剪切前景图片
    private Rect foregroundRect;
    private RectF foregroundDestRect;

    private int level;// 电量
    private int frameCounter ;// 帧数计数器
    /**
     * Level currently drawn, from 0 to 100; it differs from level only while the charging
     * animation runs.
     */
    private float progress;
    private Bitmap backgroundBitmap;
    private Rect backgroundSrcRect;
    private boolean charging ;

    public BatteryImageModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {

        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.BATTERY, this,this);
        applyBatteryInfo(InforCenter.getInstance((Context) null).getInfor(Concern.BATTERY));
    }

    /**
     * Stores value and, when a foreground is loaded, rebuilds foregroundRect (source) and
     * foregroundDestRect (destination) from the module rectangle and the bitmap size.
     */
    private void setProgress(float value){
        progress = value;
        if(foregroundBitmap!=null){
            float ow = foregroundBitmap.getWidth();float oh = foregroundBitmap.getHeight();
            float left = getRect().left; float top = getRect().top; // 目标左上角
            float tw = getRect().width();float th = getRect().height();
            float srcTop;// 源图上边
            if(style==0){
                // For example, value 40 with an image 200 pixels wide and a rect 100 pixels wide
                // keeps a source width of 80 and draws it into the 40 leftmost pixels.
                ow = ow * value / 100f;// 从左向右充满，源图宽度跟着值变化
                srcTop = 0;
                tw = tw * value / 100f;
            }else if(style==1){
                // For example, value 25 with image height 200 and rect height 100 at top 10 gives
                // oh 50, srcTop 150, th 25 and top 10+100-25 = 85, so the bottom quarter of the
                // image fills the bottom quarter of the rect.
                oh = oh * value / 100f;// 从下向上充满，源图高度跟着值变化
                th = th * value / 100f;
                srcTop = foregroundBitmap.getHeight() - oh;
                // Moves the destination top down so the filled part stays anchored to the bottom
                // of the rect.
                top = (int) getRect().height() + top - th;
            }else{
                if(style==2){// 圆形样式，按电量生成扇形剪切路径
                    // The radius is half the longer side, so the circle covers the whole rect; the
                    // integer division drops the half pixel of an odd size.
                    int target = (int) (getRect().height()>getRect().width()?getRect().height():getRect().width());
                    float offsetX = getRect().centerX();
                    float offsetY = getRect().centerY();
                    float radius = target /2;
                    float startDegress = -90;
                    // The sweep starts at -90, straight up on the canvas, and covers
                    // 360*(100-value)/100 degrees clockwise, which is the empty part; for example,
                    // value 75 gives an end angle of -90+90 = 0, a quarter circle.
                    float degress = startDegress+360*(100-value)/100;
                    float dx;
                    float dy;
                    Path sweep = new Path();
                    // The path is a triangle from the centre to both ends of the arc, with the arc
                    // added to it; draw removes this region from the foreground with
                    // Region.Op.DIFFERENCE.
                    sweep.moveTo(offsetX, offsetY);
                    dx = (float) (offsetX + radius * Math.cos(startDegress * Math.PI / 180));
                    dy = (float) (offsetY + radius * Math.sin(startDegress * Math.PI / 180));
                    sweep.lineTo(dx, dy);
                    dx = (float) (offsetX + radius * Math.cos(degress * Math.PI / 180));
                    dy = (float) (offsetY + radius * Math.sin(degress * Math.PI / 180));
                    sweep.lineTo(dx, dy);
                    sweep.close();
                    sweep.addArc(
                            new RectF(offsetX - radius, 
                                    offsetY - radius, 
                                    offsetX + radius, 
                                    offsetY + radius),
                                    startDegress, 
                                    degress - startDegress);
                    clipPath = sweep;
                }
                // Style 2 and unknown styles use the full image and the full rect; in style 2 only
                // the clip limits what is shown.
                srcTop = 0;
            }
            foregroundRect= new Rect(0, (int) srcTop, (int) ow, (int) (oh + srcTop));
            foregroundDestRect = new RectF(left, top, tw + left, th + top);
        }
    }
    /**
     * Recycles the old bitmaps before replacing them. Status 0 loads the charge images, and every
     * other status loads the nocharge images. The value must be a decimal string, because
     * Integer.valueOf throws otherwise.
     */
    private void applyBatteryInfo(Infor in1){
        BatteryInfor in = (BatteryInfor)in1;
        if(foregroundBitmap!=null){
            foregroundBitmap.recycle();
        }
        if(backgroundBitmap!=null){
            backgroundBitmap.recycle();
        }
        if(in.getStatus()==0){//充电
            foregroundBitmap = getResourceLoader().loadBitmap(getPath()+"/charge.png");//充电时的前景图
            backgroundBitmap = getResourceLoader().loadBitmap(getPath()+"/charge_bg.png");//充电时的背景图
            charging = true;
        }else{
            charging  = false;
            foregroundBitmap = getResourceLoader().loadBitmap(getPath()+"/nocharge.png");//未充电时的前景图，代表当前电池电量
            backgroundBitmap = getResourceLoader().loadBitmap(getPath()+"/nocharge_bg.png");//未充电时的背景图
        }
        // setProgress must come after the foreground bitmap has loaded, since it reads that
        // bitmap's size; it also resets progress to the real level, which restarts the charging
        // animation.
        level = Integer.valueOf(((String)in.getValue()));
        setProgress(level);
        if(backgroundBitmap!=null){
            // The source covers the whole background image, which draw stretches over the module
            // rect.
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
    }

    @Override
    public final void destroy() {
        InforCenter.getInstance((Context) null).unregister(Concern.BATTERY, this);
        if(foregroundBitmap!=null){
            foregroundBitmap.recycle();
            foregroundBitmap = null;
        }
        if(backgroundBitmap!=null){
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        super.destroy();
    }

    @Override
    public final void onLayout() {//布局完毕，按新的矩形区域重新计算
        // Passes progress, not level, so a running charge animation keeps its place.
        setProgress(progress);
    }

    @Override
    public final void draw(Canvas canvas) {
        if(charging){
            if(progress<100){
                // The step gets smaller as the level rises: level 0 adds 2 per frame (50 frames),
                // level 50 adds 50/40 = 1.25 (40 frames), level 90 adds 10/32 ≈ 0.31 (32 frames);
                // in general it takes about 50 - level/5 frames to reach 100.
                progress += (100-level)/(50-level/5f);//电池充电动画效果，从当前电量到100
                if(progress>100){
                    progress = 100;
                }
                setProgress(progress);
            }else{
                // At 100 the full image stays up for 20 frames, then setProgress(level) drops back
                // so the animation starts again.
                if(frameCounter<20){// 充满后，等待20帧
                    frameCounter++;
                }else{
                    frameCounter=0;
                    setProgress(level);// 恢复到实际电量
                }
            }
        }
        if(backgroundBitmap!=null){
            canvas.drawBitmap(backgroundBitmap,backgroundSrcRect , getRect(),getPaint());// 绘制背景
        }
        if(foregroundBitmap!=null){
            if(style==2){
                // save and restore keep the clip from affecting later drawing on the same canvas.
                canvas.save();
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                canvas.drawBitmap(foregroundBitmap, foregroundRect, foregroundDestRect, getPaint());
                canvas.restore();
            }else{
                canvas.drawBitmap(foregroundBitmap, foregroundRect, foregroundDestRect,getPaint());//按电量裁剪后的前景图
            }
        }
    }

    @Override
    public final void load(String path,int theme) {
    }


    @Override
    public final void parseAttributes(XmlPullParser xml) {
        // If reading the attribute throws, style keeps its current value.
        try {
            style = XmlAttrs.getInt(xml, "style", false, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        applyBatteryInfo(in);
    }
}
