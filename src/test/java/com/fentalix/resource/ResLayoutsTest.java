package com.fentalix.resource;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fentalix.controler.tools.share.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 代码按名字打开的每个布局都能展开，并含有代码按名字找的视图，类型是代码转换成的类型。 */
@RunWith(RobolectricTestRunner.class)
public class ResLayoutsTest {
	private static final String[][] LAYOUTS = {
		{"activity_main", "main_layout_show", "main_layout_operation", "spdetail_layout_menu:LinearLayout",
			"main_show_turn_operation:ImageView", "main_image_icon:ImageView", "main_text_project_title:TextView",
			"android:tabhost:TabHost", "android:tabs:TabWidget", "android:tabcontent:FrameLayout"},
		{"tab_indicator", "tab_indicator_text:TextView"},
		{"layout_notification", "nofification_text_download:TextView"},
		{"activity_mywp", "mywp:GridView"},
		{"layout_gridview_item", "gridview_item_text:TextView", "gridview_item_image:ImageView",
			"gridview_item_delete:ImageView", "gridview_item_using:ImageView"},
		{"activity_wpnet_state", "wpnet_state_relativelayout:RelativeLayout"},
		{"activity_wpnet", "scrollview_show_combain", "wpnet_layout_web_closed", "wpnet_text_service_err:TextView",
			"acticity_combain_website:LinearLayout", "content_combain_progress_wait_loadweb:ProgressBar"},
		{"layout_wpnet_item_gallery", "wpnet_item_gallery_image1:ImageView", "wpnet_item_gallery_image2:ImageView",
			"wpnet_item_gallery_image3:ImageView", "wpnet_item_gallery_title1:TextView", "wpnet_item_gallery_title2:TextView",
			"wpnet_item_gallery_title3:TextView", "wpnet_item_gallery_download1:ImageView",
			"wpnet_item_gallery_download2:ImageView", "wpnet_item_gallery_download3:ImageView",
			"wpnet_item_gallery_relativelayout2:RelativeLayout", "wpnet_item_gallery_relativelayout3:RelativeLayout",
			"wpnet_item_gallery_relativelayout_more:RelativeLayout", "wpnet_item_gallery_relativelayout_more2:RelativeLayout"},
		{"activity_wpclass", "wpclass_layout_show", "wpclasee_layout_web_closed", "wpclass_layout_operation",
			"wpclass_listview:ListView", "wpclass_linearlayout_header:RelativeLayout", "wpclass_progress_wait:ProgressBar",
			"wpclass_progress_wait_more:ProgressBar", "wpclass_img_back:ImageView", "wpclass_image_turn_operation:ImageView",
			"wpclass_resource_type:ImageView", "wpclasee_text_service_err:TextView", "wpclass_textview_title:TextView",
			"wpclass_layout_title"},
		{"layout_resource_type", "resource_type_list:ListView"},
		{"layout_footerview", "footview_layout_loading", "footview_load_fail:TextView"},
		{"layout_item_gridview_wallpaper", "item_gridview_wallpaper_relative2", "item_gridview_wallpaper_relative3"},
		{"layout_resource_type_item", "resource_type_item_text_1:TextView", "resource_type_item_text_2:TextView",
			"resource_type_item_text_3:TextView", "resource_type_item_layoyt_1", "resource_type_item_layoyt_2",
			"resource_type_item_layoyt_3"},
		{"activity_lw_preview", "lw_preview_lw_view:lf.wallpaper.live.core.LWPreviewView", "lw_preview_set_wallpaper_btn",
			"lw_preview_test_wallpaper_btn"},
		{"activity_sp_details", "spdetails_layout_main", "spdetails_layout_operation", "spdetail_main_layout_show",
			"spdetail_main_back_or_more:ImageView", "spdetail_main_img_turn_layout_operation:ImageView",
			"spdetail_main_progress_downpercent:ProgressBar", "spdetail_main_btn_apply_wallpaper:Button",
			"spdetail_main_btn_broswer_wallpaper:Button", "spdetail_main_btn_try_use_wallpaper:Button",
			"spdetail_main_btn_down_resource:Button", "spdetail_main_title:TextView", "spdetail_main_text_downpercent:TextView",
			"spdetail_main_layout_message", "spdetail_text_download_unit:TextView", "spdetail_text_point:TextView",
			"spdetail_message_text_need_point:TextView", "spdetail_message_delete:ImageView",
			"spdetail_message_enjoy:ImageView", "spdetail_message_like:ImageView", "spdetail_message_text_like_time:TextView",
			"spdetail_message_layout_point", "spdetail_message_layout_like", "spdetail_message_layout_down",
			"spdetail_main_show_gallery:com.fentalix.view.tools.PanGallery"},
		{"layout_spdetail_gallery_item", "spdetail_gallery_item_img:ImageView", "gallery_item_layout",
			"gallery_item_table_message:TableLayout", "gallery_item_work_designer:TextView", "gallery_item_work_size:TextView",
			"gallery_item_work_modify_time:TextView"},
		{"layout_dialog_screen_broswer:LinearLayout"},
		{"layout_wait_title"},
		{"layout_wait_message:LinearLayout"},
		{"activity_about", "about_project_version_name:TextView", "about_project_version_values:TextView",
			"share_micro_channel_text:TextView", "share_micro_channel_layout", "share_install_new",
			"share_install_apk_text:TextView", "share_install_apk_layout", "share_evaluate_layout",
			"share_evaluate_text:TextView", "share_bluetooth_text:TextView", "share_bluetooth_layout",
			"share_attention_text:TextView", "share_attention_layout", "share_mircolog_text:TextView",
			"share_mircolog_text_values:TextView"},
		{"activity_help", "about_text_qq_commniucation:TextView", "about_layout_qq_commniucation",
			"list:ExpandableListView", "about_button_back:ImageView"},
		{"activity_feedback", "feedback_back_image:ImageView", "setting_feedback:RelativeLayout",
			"feedback_feedback_list:ListView"},
	};

	private static Class<?> type(String name) throws ClassNotFoundException {
		if (name == null) {
			return View.class;
		}
		return Class.forName(name.contains(".") ? name : "android.widget." + name);
	}

	@Test
	public void everyLayoutInflatesWithTheViewsItsCodeFinds() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		for (String[] spec : LAYOUTS) {
			String[] head = spec[0].split(":");
			int layout = ResourceHelper.getLayoutId(ctx, head[0]);
			assertNotEquals(head[0], 0, layout);
			View root = LayoutInflater.from(ctx).inflate(layout, null);
			assertTrue(head[0], type(head.length > 1 ? head[1] : null).isInstance(root));
			for (int i = 1; i < spec.length; i++) {
				String[] p = spec[i].split(":");
				boolean sys = p[0].equals("android");
				String name = sys ? p[1] : p[0];
				String cls = p.length > (sys ? 2 : 1) ? p[p.length - 1] : null;
				int id = sys ? ctx.getResources().getIdentifier(name, "id", "android") : ResourceHelper.getViewId(ctx, name);
				View v = root.findViewById(id);
				assertNotNull(head[0] + "/" + name, v);
				assertTrue(head[0] + "/" + name + " is " + v.getClass(), type(cls).isInstance(v));
			}
		}
		// ShareDialog 的样式和“下次不再显示”的两张勾选图
		assertNotEquals(0, ResourceHelper.getStyleId(ctx, "Theme_Spread_Dialog"));
		assertNotNull(ShareDialog.class.getResourceAsStream("cb_selected.png"));
		assertNotNull(ShareDialog.class.getResourceAsStream("cb_unselected.png"));
	}
}
