/*
 * Builds a voice picker panel that inflates its layout into itself, shows one list row per voice,
 * and reports taps and the confirm action to a SpeechItemListener. Six voice options are described
 * by parallel arrays, which initViews zips by index into SpeechItem objects. Entry 0 has label
 * resource -1, rate and pitch -1 and an empty voice name, and never shows the playing animation.
 * Selection and playback live in selectedPos and playing; the setters and row clicks change them
 * and then rebind every row. The confirm icon sends the loop switch's checked state through ok.
 */
package app.speech.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class SpeechPickerView extends RelativeLayout {
    /**
     * Parallel arrays: index i of each one describes voice i, so all of them must keep the same
     * length and order. iconRes.length drives the loop in initViews.
     */
    public int[] iconRes = {ResourceIdsMain.voiceIconNone, ResourceIdsMain.voiceIconMale, ResourceIdsMain.voiceIconFemale, ResourceIdsMain.voiceIconSloth, ResourceIdsMain.voiceIconUkMale, ResourceIdsMain.voiceIconUkFemale};
    public String[] labels = {"none", "男", "女", "树懒", "英国男", "英国女"};
    /**
     * -1 marks no label resource; onBindViewHolder then shows an empty name instead of calling
     * getText.
     */
    public int[] labelRes = {-1, StringRes.voiceMale, StringRes.voiceFemale, StringRes.voiceSloth, StringRes.voiceUkMale, StringRes.voiceUkFemale};

    /**
     * Rate and pitch for each voice; entry 0 holds -1 in both.
     */
    public float[] speakingRates = {-1f, 1f, 1f, 0.52f, 1f, 0.85f};
    public float[] pitches = {-1f, -0.8f, 0.8f, -2.8f, 4.0f, -4.4f};
    public String[] voiceNames = {"", "en-us-wavenet-I", "en-us-wavenet-F", "en-us-standard-i", "en-GB-wavenet-D", "en-GB-wavenet-F"};
    public ImageView sureIcon;
    public TextView titleView, subtitleView, hintView;
    public Switch loopSwitch;

    public RecyclerView voiceList;
    public VoiceAdapter adapter;
    public List<SpeechItem> items = new ArrayList<>();   // 数据源
    /**
     * Row that shows the check mark; it starts at 0, the first entry, because Java zero-fills int
     * fields.
     */
    public int selectedPos;
    /**
     * Applied to every row on bind: true plays each row's animation and false cancels it.
     */
    public boolean playing;
    public SpeechItemListener listener;

    public static SpeechItemListener getListener(SpeechPickerView outer) {
        return outer.listener;
    }

    /**
     * A context that is not an Activity makes the cast after super throw ClassCastException, so
     * construction fails.
     */
    public SpeechPickerView(Context context) {
        super(context);
        // context must be an Activity
        Activity activity = (Activity) context;
        initViews();
    }

    /**
     * Exposes the confirm icon so callers can adjust it.
     */
    public ImageView getSureiv() {
        return sureIcon;
    }

    /**
     * Views must be found before the fonts, text and setupList use them. The adapter reads the
     * items field on every call rather than holding the list, so filling items after setupList
     * still reaches it.
     */
    public final void initViews() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root and attach set to true makes the layout's views its
        // children, so the findViewById calls below find them.
        inflater.inflate(LayoutIds.speechPickerLayout, this, true);

        titleView = findViewById(ViewIds.speechTitle);
        sureIcon = findViewById(ViewIds.speechSure);
        voiceList = findViewById(ViewIds.speechVoiceList);
        subtitleView = findViewById(ViewIds.speechSubtitle);
        hintView = findViewById(ViewIds.speechHint);
        loopSwitch = findViewById(ViewIds.speechLoopSwitch);

        hintView.setTypeface(AppConfig.fontDefault);
        subtitleView.setTypeface(AppConfig.fontDefault);
        titleView.setTypeface(AppConfig.fontSerif);

        sureIcon.setVisibility(View.VISIBLE);
        titleView.setText(StringRes.speechPickerTitle);

        setupList();

        // Confirm reads the loop switch at tap time and passes the value to ok; without a listener
        // the tap does nothing.
        sureIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(SpeechPickerView.this) != null) {
                    boolean isSelected = loopSwitch.isChecked();
                    getListener(SpeechPickerView.this).ok(isSelected);
                }
            }
        });


        // The list is replaced rather than appended to, so the six entries are never duplicated.
        items = new ArrayList<>();
        for (int i = 0; i < iconRes.length; i++) {
            items.add(new SpeechItem(labelRes[i], iconRes[i], speakingRates[i], pitches[i], voiceNames[i], labels[i]));
        }
    }

    public final void setupList() {
        AppConfig.setupRecyclerView(voiceList, true, false);
        // The adapter is created once here and reads the outer view's state on every bind.
        adapter = new VoiceAdapter();
        voiceList.setAdapter(adapter);
    }

    public void setOnSpeechItemClick(SpeechItemListener l) {
        this.listener = l;
    }

    /**
     * Changes playback for all rows and rebinds them so visible animations start or stop.
     */
    public void setPaly(boolean play) {
        playing = play;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Choosing a row from outside also stops playback, because playing is reset before the rebind.
     */
    public void setSelpos(int position) {
        selectedPos = position;
        playing = false;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * onSpeechItemClick fires after a row tap has already moved the selection; ok fires from the
     * confirm icon.
     */
    public interface SpeechItemListener {
        void onSpeechItemClick(SpeechItem item);

        void ok(boolean isLoop);
    }

    public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceViewHolder> {

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null root, attachToRoot has no effect, so explicit params are set. Width is
            // 60 * density truncated to int, so density 2.75 gives 165 px; height wraps the
            // content.
            LayoutInflater inflater = (LayoutInflater) SpeechPickerView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(LayoutIds.voiceItemLayout, null, true);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) (60 * AppConfig.density), RecyclerView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
            return new VoiceViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final VoiceViewHolder holder, final int position) {
            final SpeechItem item = items.get(position);
            holder.iconView.setImageResource(item.getIconRes());
            holder.nameView.setText(item.getLabelRes() == -1 ? "" : SpeechPickerView.this.getContext().getText(item.getLabelRes()));
            // The check mark follows selectedPos; the animation view shows only on a selected row
            // other than 0, so the first entry never animates.
            holder.checkView.setVisibility(selectedPos == position ? VISIBLE : GONE);
            holder.lottieView.setVisibility(selectedPos == position && selectedPos != 0 ? VISIBLE : GONE);

            // Playback is applied to every bound row, visible or hidden; rebinding with playing
            // false cancels it.
            if (playing)
                holder.lottieView.playAnimation();
            else
                holder.lottieView.cancelAnimation();

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the selection to this row and rebinds all rows before the
                    // listener hears of it. playing is left unchanged, so the current playback
                    // state carries over to the new row.
                    selectedPos = position;
                    notifyDataSetChanged();
                    if (getListener(SpeechPickerView.this) != null) {
                        getListener(SpeechPickerView.this).onSpeechItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null items list reports zero rows.
            return items == null ? 0 : items.size();
        }

        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            public LottieAnimationView lottieView;
            public ImageView iconView;
            public TextView nameView;
            public ImageView checkView;

            /**
             * Looks up the row views once per holder, applies the default font and cancels any
             * animation so a new holder starts idle.
             */
            public VoiceViewHolder(View itemView) {
                super(itemView);
                // 初始化你的子项 View 组件
                lottieView = itemView.findViewById(ViewIds.voiceItemLottie);
                checkView = itemView.findViewById(ViewIds.voiceItemCheck);
                iconView = itemView.findViewById(ViewIds.voiceItemIcon);
                nameView = itemView.findViewById(ViewIds.voiceItemName);
                nameView.setTypeface(AppConfig.fontDefault);
                lottieView.cancelAnimation();

            }
        }
    }
}
