/*
 * Bottom-menu item that inflates its own layout and keeps handles to the icon, label,
 * selected-mark and new-badge views. It fills these views from XML attributes at construction.
 * After that, the setters change the icon and text and the visibility of the two marks.
 * setMenuName(int) resolves the string and passes it to setMenuName(String).
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util3.AppConfig;
import app.core.AttrRes;
import app.core.IdRes;
import app.core.LayoutRes;

public class BottomMenuSingleView extends RelativeLayout {

    public ImageView menuIcon;
    public TextView menuName;
    public ImageView selectedIcon;
    public ImageView newIcon;

    public BottomMenuSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated, so every view field stays null there.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(LayoutRes.bottomMenuSingle, this, true);

        RelativeLayout menuContainer = findViewById(IdRes.menuContainer);
        menuIcon = findViewById(IdRes.menuIcon);
        menuName = findViewById(IdRes.menuName);
        selectedIcon = findViewById(IdRes.menuSelect);
        newIcon = findViewById(IdRes.menuNewIcon);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrRes.bottomMenuSingleView);

            boolean showMenuSelect = typedArray.getBoolean(AttrRes.bottomMenuShowSelect, false);
            boolean showMenuNewIcon = typedArray.getBoolean(AttrRes.bottomMenuShowNewIcon, false);
            // -1 marks an attribute that was not given, so the layout's own icon or text stays in
            // place.
            int menuIconId = typedArray.getResourceId(AttrRes.bottomMenuIcon, -1);
            int menuNameId = typedArray.getResourceId(AttrRes.bottomMenuName, -1);
            // All values are read out before recycle, since the TypedArray must not be used
            // afterwards.
            typedArray.recycle();

            if (menuIconId != -1) {
                menuIcon.setImageResource(menuIconId);
            }
            if (menuNameId != -1) {
                menuName.setText(menuNameId);
            }

            // Both marks default to hidden when their attribute is absent.
            selectedIcon.setVisibility(showMenuSelect ? VISIBLE : GONE);
            newIcon.setVisibility(showMenuNewIcon ? VISIBLE : GONE);
        }

        // This runs with or without attributes, so the label font is set whenever the layout was
        // inflated.
        menuName.setTypeface(AppConfig.fontDefault);
    }


    public void setNewIconVisible(boolean visible) {
        newIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Same effect as setNewIconVisible.
     */
    public void showTag(boolean visible) {
        setNewIconVisible(visible);
    }

    public void setSelectedIconVisible(boolean visible) {
        selectedIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuIcon(int resId) {
        menuIcon.setImageResource(resId);
    }

    /**
     * Text is passed through AppConfig.capitalize; the resource overload also goes through here.
     */
    public void setMenuName(String menuText) {

        menuName.setText(AppConfig.capitalizeFirst(menuText));
    }

    public void setShowMenuNewIcon(int icon) {
        newIcon.setImageResource(icon);
    }

    public void setMenuName(int stringResId) {

        setMenuName(getContext().getString(stringResId));
    }
}
