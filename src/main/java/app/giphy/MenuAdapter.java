/*
 * Binds bottom-menu items to icon-and-name cells and shows a "new" badge on some of them until
 * they are tapped. Each bind first loads a per-position flag from a key store, defaulting to true.
 * Item id 3 then reloads the flag from a key based on the material version. A tap reports the item
 * id to the listener, writes false under the matching key, and rebinds the row, so the reloaded
 * flag hides the badge.
 */
package app.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.base.BaseActivity;
import app.log.MaterialConfig;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
	public List<MenuItem> items;
	public IndexedClickListener clickListener;
	public boolean checked = false;
	/**
	 * A per-position key is this prefix followed by the position; position 4, for example, uses
	 * the prefix plus "4".
	 */
	public String menuKeyPrefix = "Menukey" + AppConfig.getVersionCode();
	public List<Integer> enabledIds = new ArrayList<>();

	public MenuAdapter(List<MenuItem> items) {
		super();
		this.items = items;
	}

	private void onClick(MenuItem menuItem, int position, View view) {
		if (clickListener != null) {
			clickListener.Click(menuItem.getId(), "");
		}

		// Menu id 3 keeps its badge state under the material version key
		if (menuItem.getId() == 3) {
			AppConfig. getUpdateStore().putBoolean("" + MaterialConfig.getMaterialVersionCode(), false);
		} else if (enabledIds.contains(menuItem.getId())){
			AppConfig.getUpdateStore().putBoolean(menuKeyPrefix + position, false);
		}
		// notifyItemChanged rebinds the row, and the bind reloads checked from the store, which
		// now yields false.
		checked = false;
		notifyItemChanged(position);
	}

	@Override
	public void onBindViewHolder(final MenuViewHolder holder, final int position) {
		MenuItem item = items.get(position);
		holder.menuView.setMenuIcon(item.getIcon());
		holder.menuView.setMenuName(item.getName());

		loadItemState(position);
		if (item.getId() == 3) {
			loadGlobalState();
			if (BaseActivity.configVersionBeans.isEffectNew()) {
				holder.menuView.setSelectedIconVisible(MaterialConfig.hasMaterialVersionChanged() && checked);
			} else {
				holder.menuView.setSelectedIconVisible(false);
			}
		} else {
			holder.menuView.setSelectedIconVisible(AppConfig.isOldUser() && enabledIds.contains(item.getId()) && checked);
		}

		// The lambda captures the position at bind time, so the stored key is only correct while
		// the row keeps that position.
		holder.itemView.setOnClickListener(v -> onClick(item, position,v));
	}

	@Override
	public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = (LayoutInflater) AppConfig.appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent leaves the view without layout params, so they are set here
		// explicitly.
		View view = layoutInflater.inflate(LayoutIds.menu_item, null);
		// With slider branding the list of eligible ids is emptied, so no item other than id 3 can
		// show a badge. Otherwise ids 2 and 5 become eligible.
		if (AppConfig.isSliderBranding) {
			view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(60.0F), AppConfig.dpToPx(60.0F)));
			enabledIds.clear();
		} else {
			view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(55.0F), RecyclerView.LayoutParams.MATCH_PARENT));
			enabledIds.add(2);
			enabledIds.add(5);
		}
		return new MenuViewHolder(view);
	}

	public void setClickListener(IndexedClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null item list is treated as empty rather than failing.
		return items == null ? 0 : items.size();
	}

	public final void loadGlobalState() {
		// The stored flag defaults to true, so the badge shows until a tap writes false under this
		// key.
		checked = AppConfig.settingsStore.getBoolean(MaterialConfig.getMaterialVersionCode() + "", true);
		checked = AppConfig. getUpdateStore().getBoolean(MaterialConfig.getMaterialVersionCode() + "", true);
	}

	public final void loadItemState(int position) {
		checked = AppConfig.settingsStore.getBoolean(menuKeyPrefix + position, true);
		checked = AppConfig. getUpdateStore().getBoolean(menuKeyPrefix + position, true);
	}

	public class MenuViewHolder extends RecyclerView.ViewHolder {
		public BottomMenuSingleView menuView;

		public MenuViewHolder(View itemView) {
			super(itemView);
			menuView = itemView.findViewById(ViewIds.menu_view);
			TouchEffects.applyPressAnim(itemView);
		}
	}
}
