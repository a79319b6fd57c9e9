/*
 * Edits the markers on one music track, which an EditMusicLabelsSeekBarView draws and stores. A
 * single button adds a label or deletes the selected one, depending on the delete mode the wave
 * view reports. A clear button asks for confirmation and removes every label. A switch applies or
 * removes automatic labels. Automatic labels are offered only for audio whose URI starts with the
 * SD card path and whose name NamedIntArray.find knows. Each edit calls changeListener with no
 * null check, so it must be set before the user can touch the view.
 */
package app.ui.musiclabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.InputDialog;
import app.logging.Logger;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.timeline.adjust.AudioItem;
import app.timeline.marker.NamedIntArray;
import app.util3.AppConfig;
import tools.common.android.util.RoundCornerUtils;

import jalverix.photomusic.slideshow.basecontent.View.music.label.EditMusicLabelsSeekBarView;

public class AutoLabelView extends ConstraintLayout {
    /**
     * Static accessor used by the dialog listeners; it returns the same musicWaveView field.
     */
    public static EditMusicLabelsSeekBarView musicWaveOf(AutoLabelView autoLabelView) {
        return autoLabelView.musicWaveView;
    }
    public View autoLabelContainer;
    public ImageView backView;

    public View clearLabelsButton;
    /**
     * Set by the wave view's delete listener; it decides whether the toggle button deletes or
     * adds.
     */
    public boolean deleteMode = false;
    public ImageView deleteIcon;

    public Switch autoLabelSwitch;
    // Set while restoring the saved switch state, so the resulting change event is ignored
    public boolean ignoreSwitchEvent;

    public EditMusicLabelsSeekBarView musicWaveView;
    public TextView autoLabelText;

    public TextView timeView, titleView;

    public boolean autoLabelEnabled = false;

    /** Told after each change of the labels, so the editor keeps them. */
    public Runnable changeListener;

    public AutoLabelView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Switches the icon between the delete and add drawables to match the mode.
     */
    private void setDeleteMode(boolean isDeleteMode) {
        this.deleteMode = isDeleteMode;
        deleteIcon.setImageResource(isDeleteMode ? ResourceIdsMain.ic_label_delete : ResourceIdsMain.ic_label_add);
    }

    /**
     * In delete mode it removes the selected label and clears the flag without changing the icon;
     * otherwise it adds a label. Either path then notifies changeListener.
     */
    private void toggleDeleteMode(View view) {
        if (deleteMode) {
            musicWaveView.deleteSelectedLabel();
            deleteMode = false;
        } else {
            musicWaveView.addLabel();
        }
        changeListener.run();
    }

    /**
     * When confirmed, labels are cleared before the switch is turned off. If the switch was on and
     * no ignore flag is pending, setChecked(false) also runs onAutoLabelChanged with false, which
     * calls removeLabelsOfMusic and changeListener a second time.
     */
    private void showClearDialog(Context context, View view) {
        InputDialog myDialog = new InputDialog(context);
        myDialog.setIcon(ResourceIdsMain.ic_dialog_clear_labels);
        myDialog.setTitle(context.getText(StringRes.clear_all_labels) + "?");

        myDialog.setPositiveText(context.getString(StringRes.clear));
        myDialog.setNeutralText(context.getString(StringRes.cancel));
        myDialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click() {
                musicWaveOf(AutoLabelView.this).clearLabels();
                autoLabelSwitch.setChecked(false);
                musicWaveOf(AutoLabelView.this).getmMusicItem().getAudio().setIsAutoLable(false);
                changeListener.run();
            }
        });
        myDialog.show();
    }

    /**
     * A pending ignoreSwitchEvent swallows exactly one change event and then resets, so the next
     * change is handled normally.
     */
    private void onAutoLabelChanged(Context context, CompoundButton buttonView, boolean isChecked) {
        if (ignoreSwitchEvent) {
            ignoreSwitchEvent = false;
            return;
        }
        if (isChecked) {
            // With no labels yet, auto labels are applied at once, without asking.
            if (musicWaveView.getmLabels() == null || musicWaveView.getmLabels().size() <= 0) {
                applyAutoLabel(true);
                musicWaveView.invalidate();
                return;
            }
            // Existing labels: ask whether to replace them or keep them
            InputDialog inputDialog = new InputDialog(context);
            inputDialog.setIcon(ResourceIdsMain.ic_dialog_auto_label);
            inputDialog.setTitle(context.getString(StringRes.auto_label));
            inputDialog.setPositiveText(context.getString(StringRes.replace_labels));
            inputDialog.setMessage(context.getString(StringRes.keep_labels));
            inputDialog.setNeutralText(context.getString(StringRes.cancel));
            inputDialog.setListener(new InputDialog.EmptyDialogListener() {
                @Override
                public void btn1Click() {
                    musicWaveOf(AutoLabelView.this).clearLabels();
                    applyAutoLabel(true);
                    musicWaveOf(AutoLabelView.this).invalidate();
                }

                @Override
                public void btn2Click() {
                    applyAutoLabel(false);
                    musicWaveOf(AutoLabelView.this).invalidate();
                }

                @Override
                public void btn3Click() {
                    // Cancel unchecks the switch, which re-enters this method with isChecked false
                    // and takes the removal path below.
                    autoLabelSwitch.setChecked(false);
                }
            });
            inputDialog.show();
            return;
        }
        // Turning the switch off clears the audio's auto-label flag when an audio exists, then
        // removes the track's labels and notifies.
        if (!(musicWaveView.getmMusicItem() == null || musicWaveView.getmMusicItem().getAudio() == null)) {
            musicWaveView.getmMusicItem().getAudio().setIsAutoLable(false);
        }
        musicWaveView.removeLabelsOfMusic();
        changeListener.run();
    }

    /**
     * Restores the saved flag; it runs from the post in setAudio.
     */
    private void syncAutoLabelSwitch(AudioItem audio) {
        autoLabelSwitch.setChecked(audio.getAudio().isAutoLable());
    }

    /**
     * Does nothing unless setAudio found auto labels available. Otherwise it asks the wave view
     * for the labels, marks the audio as auto-labelled when there is one, and notifies.
     */
    public void applyAutoLabel(boolean isAppend) {
        if (autoLabelEnabled) {
            musicWaveView.setLable(isAppend);
            if (!(musicWaveView.getmMusicItem() == null || musicWaveView.getmMusicItem().getAudio() == null)) {
                musicWaveView.getmMusicItem().getAudio().setIsAutoLable(true);
            }
            changeListener.run();
        }
    }

    /**
     * Final because the constructor calls it. Inflating attaches the layout straight into this
     * view.
     */
    public final void initViews(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_music_label, this, true);
        this.titleView = findViewById(ViewIds.title_text);
        this.musicWaveView = findViewById(ViewIds.music_wave_view);
        this.backView = findViewById(ViewIds.back_button);
        this.timeView = findViewById(ViewIds.time_text);
        this.deleteIcon = findViewById(ViewIds.delete_icon);
        this.autoLabelSwitch = findViewById(ViewIds.auto_label_switch);
        this.autoLabelText = findViewById(ViewIds.auto_label_text);
        this.autoLabelContainer = findViewById(ViewIds.auto_label_container);
        this.clearLabelsButton = findViewById(ViewIds.clear_labels_button);
        timeView.setTypeface(AppConfig.fontDefault);
        titleView.setTypeface(AppConfig.fontDefault);
        autoLabelText.setTypeface(AppConfig.fontDefault);
        // The wave view reports its delete state here, which keeps deleteMode and the icon in
        // step.
        musicWaveView.setDeleteListener(isDelete -> setDeleteMode(isDelete));
        View toggleDeleteMode = findViewById(ViewIds.label_toggle_button);
        RoundCornerUtils.setRoundCorner(toggleDeleteMode,
                AppConfig.dpToPx(5));
        toggleDeleteMode.setOnClickListener(view -> toggleDeleteMode(view));
        clearLabelsButton.setOnClickListener(view -> showClearDialog(context, view));
        autoLabelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoLabelChanged(context, buttonView, isChecked));
    }

    public ImageView getBack() {
        return this.backView;
    }

    public EditMusicLabelsSeekBarView getMusicWaveView() {
        return this.musicWaveView;
    }

    /**
     * Needs a non-null audio with a non-null URI, since both are read without checks. The music
     * item is set first, then auto-label availability is worked out from the URI and the name.
     */
    public void setAudio(AudioItem audio) {
        this.musicWaveView.setMusicItem(audio);
        if (audio.getAudio().getUri().startsWith(AppConfig.sdCardPath)) {
            autoLabelEnabled = NamedIntArray.find(audio.getAudio().getName()) != null;
        } else {
            autoLabelEnabled = false;
        }
        // If the switch is off and the audio is saved as auto-labelled, the flag is set so the
        // posted setChecked(true) fires no dialog or labelling. Example: switch off and
        // isAutoLable true gives a flag of true; the sync checks the switch, and the listener
        // consumes the flag and returns.
        if (!autoLabelSwitch.isChecked()) {
            ignoreSwitchEvent = audio.getAudio().isAutoLable();
        }
        Logger.log("isInitSet = " + ignoreSwitchEvent);
        // Posting runs the sync on the UI thread after the current message finishes.
        autoLabelSwitch.post(() -> syncAutoLabelSwitch(audio));

        // INVISIBLE rather than GONE keeps the space the container takes in the layout.
        autoLabelContainer.setVisibility(autoLabelEnabled ? VISIBLE : INVISIBLE);
    }

    public void setSeekBarListener(EditMusicLabelsSeekBarView.SeekListener seekListener) {
        this.musicWaveView.setSeekBarListener(seekListener);
    }

}
