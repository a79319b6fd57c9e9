/*
 * A RelativeLayout panel offering masks in a five-column grid, with a title and a confirm view
 * exposed through getSureiv. initView inflates the layout and builds fourteen MaskBean entries:
 * the no-mask entry and masks 1 to 13, whose files are under mask/. It hands that list to
 * MaskAdapter. setShowMaskId marks a selection from outside, while the adapter changes the same
 * list on clicks, so both work on one shared list object.
 */
package app.lanrorex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class LanroRexView extends RelativeLayout {

    public List<MaskBean> masks;

    public View sureView;

    public RecyclerView recyclerView;

    public MaskAdapter adapter;

    public LanroRexView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.lanroRex, this, true);
        sureView=findViewById(ViewIds.maskSure);
        recyclerView=findViewById(ViewIds.maskRecycler);
        // With fourteen entries, the rows hold 5, 5 and 4 cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        ((TextView)findViewById(ViewIds.maskTitle)).setTypeface(AppConfig.fontDefault);
        ((TextView)findViewById(ViewIds.maskTitle)).setText(StringRes.maskTitle);
        // This list is passed to MaskAdapter and kept there, so selection changes made here show
        // up in the adapter.
        this.masks=new ArrayList<>();
        // setShowMaskId(-1) selects this entry.
        this.masks.add(new MaskBean(-1, "",ResourceIdsMain.maskNone, ResourceIdsMain.maskNoneSelected));
        this.masks.add(new MaskBean(1, "mask/mask_1.png",ResourceIdsMain.mask1,ResourceIdsMain.mask1Selected));
        this.masks.add(new MaskBean(2, "mask/mask_2.png",ResourceIdsMain.mask2, ResourceIdsMain.mask2Selected));
        this.masks.add(new MaskBean(3, "mask/mask_3.png",ResourceIdsMain.mask3, ResourceIdsMain.mask3Selected));
        this.masks.add(new MaskBean(4, "mask/mask_4.png",ResourceIdsMain.mask4, ResourceIdsMain.mask4Selected));
        this.masks.add(new MaskBean(5, "mask/mask_5.png",ResourceIdsMain.mask5, ResourceIdsMain.mask5Selected));
        this.masks.add(new MaskBean(6, "mask/mask_6.png",ResourceIdsMain.mask6, ResourceIdsMain.mask6Selected));
        this.masks.add(new MaskBean(7, "mask/mask_7.png",ResourceIdsMain.mask7, ResourceIdsMain.mask7Selected));
        this.masks.add(new MaskBean(8, "mask/mask_8.png",ResourceIdsMain.mask8, ResourceIdsMain.mask8Selected));
        this.masks.add(new MaskBean(9, "mask/mask_9.png",ResourceIdsMain.mask9, ResourceIdsMain.mask9Selected));
        this.masks.add(new MaskBean(10, "mask/mask_10.png",ResourceIdsMain.mask10, ResourceIdsMain.mask10Selected));
        this.masks.add(new MaskBean(11, "mask/mask_11.png",ResourceIdsMain.mask11, ResourceIdsMain.mask11Selected));
        this.masks.add(new MaskBean(12, "mask/mask_12.png",ResourceIdsMain.mask12, ResourceIdsMain.mask12Selected));
        this.masks.add(new MaskBean(13, "mask/mask_13.png",ResourceIdsMain.mask13, ResourceIdsMain.mask13Selected));
        this.adapter = new MaskAdapter(getContext(), this.masks);
        this.recyclerView.setAdapter(this.adapter);
    }

    public View getSureiv() {
        return this.sureView;
    }

    /**
     * Marks every bean whose id matches and clears all others. The ids are unique, so at most one
     * is selected, and an unknown id leaves none selected.
     */
    public void setShowMaskId(int maskId) {
        if (this.masks != null) {
            for (MaskBean picMaskBean : this.masks) {
                if (picMaskBean.getMaskId() == maskId) {
                    picMaskBean.setSelected(true);
                } else {
                    picMaskBean.setSelected(false);
                }
            }
            // Every row is rebound so each cell picks its selected or unselected icon again.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // android.view.View
    public void setVisibility(int i) {
        super.setVisibility(i);
    }

    /**
     * The listener receives the clicked position and its MaskBean.
     */
    public void setrecClick(IndexedClickListener listener) {
        MaskAdapter maskAdapter = this.adapter;
        if (maskAdapter != null) {
            maskAdapter.setItemClickListener(listener);
        }
    }
}
