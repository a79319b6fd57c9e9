/*
 * Shows a fixed alphabet index of A to Z plus '#' as a list, dimming letters that are not in the
 * enabled set and passing taps on enabled letters to a listener. The letter list is static and
 * shared by every instance, so initLetters must run before the adapter is bound, because
 * getItemCount and onBindViewHolder read it directly. setEnabledLetters swaps the enabled set and
 * rebinds every row.
 */
package app.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class LetterIndexAdapter extends RecyclerView.Adapter<LetterIndexAdapter.LetterViewHolder> {

    public IndexedClickListener listener;
    public ArrayList<String> enabledLetters;
    /**
     * Shared by all instances and null until initLetters runs.
     */
    public static ArrayList<String> letters;

    /**
     * 初始化字母列表：A-Z + '#' 共 27 个字母
     */
    public static void initLetters() {
        // Repeated calls keep the existing list, so it is built only once.
        if (letters != null)
            return; // 已经初始化过

        String[] arr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        letters = new ArrayList<>(27);
        Collections.addAll(letters, arr);
    }

    /**
     * ViewHolder for a single letter.
     */
    public class LetterViewHolder extends RecyclerView.ViewHolder {
        public TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(ViewIds.letterText);
            letterView.setTypeface(AppConfig.fontSerif);
        }
    }

    @Override
    public void onBindViewHolder(LetterViewHolder holder, final int position) {
        holder.letterView.setText(letters.get(position));

        // 判断当前字母是否在可用列表中
        boolean enabled = enabledLetters == null
                ? false
                : enabledLetters.contains(letters.get(position));

        // 可用字母高亮，灰色显示不可用
        holder.itemView.setAlpha(enabled ? 1.0f : 0.4f);

        // Captured for the click handler; with a null enabled set every letter is dimmed to 0.4
        // alpha and its taps are ignored.
        final boolean finalEnabled = enabled;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnabled && listener != null) {
                    // The index passed is the letter's place within enabledLetters, not within the
                    // full alphabet: with enabled letters [B, M], tapping M (row 12) reports 1 and
                    // "M".
                    listener.Click(
                            enabledLetters.indexOf(letters.get(position)),
                            letters.get(position));
                }
            }
        });
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.letterItem, null);
        return new LetterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    public void setEnabledLetters(ArrayList<String> enabled) {
        this.enabledLetters = enabled;
        // Rebinds every row so dimming and click handling follow the new set.
        notifyDataSetChanged();
    }

    public void setListener(IndexedClickListener listener) {
        this.listener = listener;
    }
}
