/*
 * Image module that shows the current network state and keeps it current. The constructor
 * registers for network updates and then draws the present state once. Each later update arrives
 * through onInforRefresh, and both paths pick the frame with loadFrame. destroy removes the
 * registration before calling the parent's destroy.
 */
package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.controler.tools.infor.NetInfor;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.ImageModule;

import org.xmlpull.v1.XmlPullParser;

/**
 * 网络状态
 * 
 */
public class NetModule extends ImageModule implements InforListener
{
    /**
     * 构造方法
     * 
     * @param anim
     *            所属动画
     * @param model
     *            所属模型
     * @param parser
     *            配置文件解析
     */
    public NetModule(ModuleParent anim, ModuleModel model, XmlPullParser parser)
    {
        super(anim, model, parser);
        // 注册网络监听
        InforCenter.getInstance((Context) null).register(Concern.NET, this, this);
        // 读取网络状态并改变显示图片
        NetInfor inforStatus = (NetInfor) InforCenter
                .getInstance((Context) null).getInfor(Concern.NET);
        loadFrame(inforStatus);
    }
    
    /**
     * Value 0 clears the image. Any other value n loads frame n - 1 from the module path, so 1
     * gives path/0.png and 3 gives path/2.png. The value is unboxed, so it must be a non-null
     * Integer.
     */
    private void loadFrame(NetInfor inforStatus)
    {
        int type = (Integer) (inforStatus.getValue());
        if (type == 0)
        {
            // 没网络
            setImage(null);
        }
        else
        {
            setImage(getResourceLoader().loadBitmap(getPath() + "/" + (type - 1) + ".png"));
        }
    }
    
    @Override
    public final void destroy()
    {
        InforCenter.getInstance((Context) null).unregister(Concern.NET, this);
        super.destroy();
    }

    @Override
    public void onInforRefresh(Concern concern, Infor newInfor)
    {
        NetInfor inforStatus = (NetInfor) newInfor;
        loadFrame(inforStatus);
    }
}
