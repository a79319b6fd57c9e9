/*
 * Shows a permission prompt with a title, body text and cancel and ok labels, all inflated and
 * styled once from the constructor. The title, cancel and ok texts come from string resources
 * here, while the body text is left for callers to set through getPermission_content.
 */
package app.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util3.AppConfig;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;

public class PermissionView extends RelativeLayout {
    public TextView title, content, cancel, ok;

    public PermissionView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_permission, this, true);
        title = findViewById(ViewIds.permission_title);
        content = findViewById(ViewIds.permission_content);
        cancel = findViewById(ViewIds.permission_cancel);
        ok = findViewById(ViewIds.permission_ok);
        // The title uses the shared serif font and the other three labels use the shared default
        // font from AppConfig.
        title.setTypeface(AppConfig.fontSerif);
        content.setTypeface(AppConfig.fontDefault);
        cancel.setTypeface(AppConfig.fontDefault);
        ok.setTypeface(AppConfig.fontDefault);
        title.setText(StringRes.permission_title);
        cancel.setText(StringRes.cancel);
        ok.setText(StringRes.ok);
    }

    public TextView getPermission_cancel() {
        return cancel;
    }

    public TextView getPermission_content() {
        return content;
    }

    public TextView getPermission_ok() {
        return ok;
    }

    public TextView getPermission_title() {
        return title;
    }
}
