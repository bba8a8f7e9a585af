/*
 * Shows the preview wallpaper in an ordinary view. resume loads the theme once; while running, a
 * posted runnable then invalidates the view every FRAME_DELAY milliseconds, and onDraw paints
 * black followed by the modules. pause stops the loop, and release also destroys the modules so
 * that the next resume loads again.
 */
package lf.wallpaper.live.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.livewallpaper.controler.content.WallpaperPaths;
import com.fentalix.view.tools.anim.ModuleParent;

/**
 * 预览视图：绘制解压在 WallpaperPaths.getPreviewDir() 中的壁纸；resume 时加载并开始刷新，
 * pause 停止刷新，release 销毁模块
 */
public class LWPreviewView extends View {

    private final ModuleParent anim;
    private boolean loaded;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running) {
                postDelayed(this, LiveWallpaperService.FRAME_DELAY);
            }
        }
    };

    public LWPreviewView(Context context) {
        this(context, null);
    }

    public LWPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        anim = new ModuleParent(context);
    }

    public void resume() {
        if (!loaded) {
            // With a null id, findThemeDir takes the first theme directory it finds in the preview
            // folder.
            loaded = anim.load(LiveWallpaperService.findThemeDir(WallpaperPaths.getPreviewDir(), null));
            anim.setSize(getWidth(), getHeight());
        }
        running = true;
        // Removing the runnable before posting keeps repeated resume calls from starting a second
        // frame loop.
        removeCallbacks(frame);
        post(frame);
    }

    public void pause() {
        running = false;
        removeCallbacks(frame);
    }

    public void release() {
        pause();
        anim.destroy();
        loaded = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        anim.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        anim.draw(canvas);
    }
}
