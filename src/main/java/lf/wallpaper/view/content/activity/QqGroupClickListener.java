/*
 * Copies the group number string resource to the clipboard on click and shows a short toast. Both
 * strings are looked up by resource name through ResourceHelper, so those names must exist in the
 * app's resources.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fentalix.resource.ResourceHelper;

/**
 * 复制 QQ 群号到剪贴板。
 */
final class QqGroupClickListener implements View.OnClickListener {
	private HelpProject project;

	QqGroupClickListener(HelpProject project) {
		this.project = project;
	}

	@Override
	public final void onClick(View v) {
		String number = project.getString(ResourceHelper.getStringId(project, "wpdetail_operation_layout_qq_value"));
		((android.text.ClipboardManager) project.getSystemService(Context.CLIPBOARD_SERVICE)).setText(number);
		Toast.makeText(project, project.getString(ResourceHelper.getStringId(project, "toast_qq_copied")), Toast.LENGTH_SHORT).show();
	}
}
