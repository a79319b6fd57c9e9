/*
 * Shows an overlay listing the premium transitions and animations a project uses, with an activate
 * button that opens the purchase screen and a close button. setData turns the project's ViData
 * list into deduplicated, counted ProMaterialItem rows for ProMaterialAdapter. setIsExport
 * switches the button text, the analytics labels and the tag between the export and create flows.
 * show and dismiss fade the view and its overlay in and out; choosing a row dismisses the view and
 * passes the item to the ExportClickListener.
 */
package app.music.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

import app.animation.transition.AnimationCatalog;
import app.animation.transition.PicAnimationInfo;
import app.core.BillingManager;
import app.logging.Logger;
import app.log.CrashLogger;
import app.media.thumb.TransitionCatalog;
import app.media.thumb.TransitionInfo;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.ViewAnimations;

public class ProMaterialView extends RelativeLayout {


    public boolean isExport = false;


    public ExportClickListener exportClickListener;

    public ProMaterialAdapter adapter;

    public View overlay;

    public TextView proTag;

    public TextView activateButton;

    public boolean isExportMode() {
        return isExport;
    }


    public ProMaterialView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.pro_material_layout, this, true);

        proTag = findViewById(ViewIds.tv_pro_tag);
        overlay = findViewById(ViewIds.act_pr_overlay);
        View close = findViewById(ViewIds.close);
        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        activateButton = findViewById(ViewIds.activate_pro_button);

        TextView activateHintText = findViewById(ViewIds.activate_pro_hint_text);

        activateHintText.setTypeface(AppConfig.fontJapanese);
        activateButton.setTypeface(AppConfig.fontChinese);
        proTag.setTypeface(AppConfig.fontChinese);


        // Colours the first "PRO" in the hint text, three characters starting where indexOf finds
        // it.
        String activateText = activateHintText.getText().toString();
        int proIndex =  activateText.indexOf("PRO");
        SpannableString proString = new SpannableString(activateText);
        proString.setSpan(new ForegroundColorSpan(Color.parseColor("#F769EF")), proIndex, proIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activateHintText.setText(proString);


        activateButton.setOnClickListener(this::onActivateClick);
        close.setOnClickListener(this::onCloseClick);
        AppConfig.setupRecyclerView(recyclerView,true,false);
        recyclerView.setAdapter(adapter = new ProMaterialAdapter(getContext()));
        adapter.setOnItemClickListener(this::onItemSelected);
    }


    /**
     * The fades run first, and the view is set GONE 300 ms later once they have had time to
     * finish.
     */
    public void dismiss(){
        ViewAnimations.fadeOut(overlay);
        ViewAnimations.fadeOut(this);
        postDelayed(this::hideView,300);
    }

    /**
     * The view is made VISIBLE before the fade-in starts, so the fade can be seen.
     */
    public void show(){
        setVisibility(View.VISIBLE);
        ViewAnimations.fadeIn(this);
        ViewAnimations.fadeIn(overlay);
    }

    private void hideView(){
        setVisibility(View.GONE);
    }

    private void onCloseClick(View close){
        AnalyticsLogger.logClickEvent("","try_pro",
                isExport ? "etry-close" : "ctry-close");
        CrashLogger.writeLog("close activatePro view");
        dismiss();
    }

    /**
     * Hides the view at once, with no fade, before opening the purchase activity. getContext() is
     * cast to Activity for that call.
     */
    private void onActivateClick(View v){
        setVisibility(View.GONE);

        AnalyticsLogger.logClickEvent("","try_pro",
                isExport ? "etry-join" : "ctry-join");

        AppConfig.isLowEnd = true;
        AppConfig.openBuyActivity((Activity) getContext());

        CrashLogger.writeLog("click activate button to pro page");
    }

    /**
     * Each ViData may add to a transition row, to an animation row, or to both. A new transition
     * row goes to the front and a new animation row goes to the end, and a repeated id only raises
     * that row's count. For example, tranA, tranA, animX, tranB give [tranB×1, tranA×2, animX×1].
     * Ids that the catalogs do not find are skipped.
     */
    public void setData(ArrayList<ViData> datas){
        List<ProMaterialItem> items = new ArrayList<>();
        for (ViData item : datas) {
                if(item.isTranPro()){
                    boolean b = false;
                    TransitionInfo tranItem = TransitionCatalog.findItem(item.getTranid());
                    if(tranItem != null){
                        for(ProMaterialItem materialItem : items){
                            if(materialItem.getTranItem() != null &&
                                    materialItem.getTranItem().getId() == tranItem.getId()){
                                materialItem.setCount(materialItem.getCount()+1);
                                b = true;
                            }
                        }
                        if(!b){
                            ProMaterialItem materialItem = new ProMaterialItem();
                            materialItem.setCount(1);
                            materialItem.setTranItem(tranItem);
                            items.add(0,materialItem);
                        }
                    }
                }
                if(item.isAnimationPro()){
                    boolean b = false;
                    PicAnimationInfo animItem = AnimationCatalog.findById(item.getAnimalId());
                    if(animItem == null){
                        // It is safe to skip the rest of the loop body here, because the animation
                        // check is the last step for this ViData.
                        continue;
                    }
                    for(ProMaterialItem materialItem : items){
                        if(materialItem.getAnimItem() != null &&
                                materialItem.getAnimItem().getId() == animItem.getId()){
                            materialItem.setCount(materialItem.getCount()+1);
                            b = true;
                        }
                    }
                    if(!b){
                        ProMaterialItem materialItem = new ProMaterialItem();
                        materialItem.setCount(1);
                        materialItem.setAnimItem(animItem);
                        items.add(materialItem);
                    }
                }
        }

        adapter.setDatas(items);
        CrashLogger.writeLog("use pro material "+items.size());
        // Builds a comma-separated list of the items' tags, with a trailing comma, for the crash
        // and debug logs.
        String tag = "";
        for(ProMaterialItem materialItem : items){
            if(materialItem.getTranItem() != null){
                tag += materialItem.getTranItem().getTag() + "," ;
            }else if(materialItem.getAnimItem() != null){
                tag += materialItem.getAnimItem().getTag() + "," ;
            }
        }
        CrashLogger.writeLog("use pro material tag " + tag);
        Logger.log("tag  = " + tag);

    }

    /**
     * Nothing happens unless an export listener is set; when one is, the view is dismissed, the
     * choice is logged, and the item is handed on. The method always returns false.
     */
    private boolean onItemSelected(int position,Object item){
        ProMaterialItem materialItem = (ProMaterialItem)item;
        if(exportClickListener != null){
            dismiss();
            AnalyticsLogger.logClickEvent("","try_pro",
                    isExport ? "etry-jump" : "ctry-jump");
            exportClickListener.onExportSelected(materialItem);
        }
        return false;
    }

    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
        BillingManager billingManager = BillingManager.getInstance();
        // Products are loaded before the free-trial check, which reads the billing state.
        billingManager.loadProducts();
        boolean isActivate = billingManager.isFreeTrialAvailable();
        activateButton.setText(isExport ? StringRes.activate_and_export : StringRes.activate_all_templates);

        // The tag always shows the item_major text while the holiday editor is active. Otherwise
        // it is shown only when a free trial is available, and it is hidden in every other case.
        if(AppConfig.isHolidayEditorActive()){
            proTag.setVisibility(VISIBLE);
            proTag.setText(StringRes.item_major);
        }else if(isActivate){
            if(!AppConfig.isHolidayEditorActive()){
                proTag.setVisibility(VISIBLE);
            }else {
                proTag.setVisibility(GONE);
            }
        }else{
            proTag.setVisibility(GONE);
        }
    }

    public void setOnExportClickListener(ExportClickListener listener){
        this.exportClickListener = listener;
    }

    public interface ExportClickListener{
        void onExportSelected(ProMaterialItem materialItem);

    }
}
