/*
 * Group that loads its child modules from a background layout file under the given path, trying
 * "/bgs.xml" first and "/bg.xml" when that cannot be opened; when neither opens nothing is loaded,
 * and theme is ignored.
 */
package lf.wallpaper.live.modules;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.BaseModuleGroup;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class BgGroup extends BaseModuleGroup
{
  public BgGroup(ModuleParent parent, ModuleModel model, XmlPullParser xml)
  {
    super(parent, model, xml);
  }

  @Override
  public final void load(String path ,int theme)
  {
    InputStream in = getResourceLoader().openStream("/bgs.xml", 
      path);
    if (in == null) {
      in = getResourceLoader().openStream("/bg.xml", 
        path);
    }
    if (in != null) {
      loadModules(in);
    }
  }
}
