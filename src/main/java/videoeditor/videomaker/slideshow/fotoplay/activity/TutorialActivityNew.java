/*
 * Shows an accordion list of tutorial questions, built from three parallel resource tables, under
 * a header that opens TutorialYoutubeActivity, and can enter and leave with a wave reveal
 * animation. init binds the views and reads the "LocationOnScreen" int array from the intent. It
 * then builds the list with createQuestionList and wires the back and icon buttons. Each
 * TutorialBean keeps an isOpen flag that toggleQuestion sets so that at most one question is open,
 * and QuestionAdapter rebuilds the open row's body as text, Glide images or looping VideoViews.
 * When location is set, onWindowFocusChanged plays the opening reveal once, and doBack snapshots
 * the root view and plays the closing reveal before finishing.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util3.ViewAnimations;
import app.util3.AppConfig;
import app.util3.AppPackages;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TutorialBean;
import jalverix.photomusic.slideshow.baselibs.view.waveRevealView.WaveRevealView;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class TutorialActivityNew extends app.base.BaseActivity {
    private View mTutorialBack;
    public TextView mTutorialTitle;
    private ImageView mTutorialIns;
    public FrameLayout getting_started_container;
    public WaveRevealView waveRevealView;
    /**
     * Set by setupRevaalBackground. onWindowFocusChanged runs again each time the window regains
     * focus, so this flag makes the opening reveal start only once.
     */
    public boolean hasAnimationStarted;
    /**
     * Created on the thread that builds the activity; used only to post the error toast in
     * toFacebookOrInstagram.
     */
    public Handler handler = new Handler();
    public QuestionAdapter questionAdapter;
    private ListView mQuestionList;

    @Override
    public int getview() {
        return R.layout.activity_tutorial_new;
    }

    @Override
    public int getRootView() {
        return R.id.root_view;
    }

    @Override
    public String getname() {
        return "TutorialActivity";
    }

    public View rootView;

    @Override
    public void init() {
        waveRevealView = findViewById(R.id.waveRevealView);
        mTutorialBack = findViewById(R.id.tutorial_back);
        mTutorialTitle = findViewById(R.id.tutorial_title);
        mTutorialIns = findViewById(R.id.tutorial_ins);
        getting_started_container = findViewById(R.id.getting_started_container);
        rootView = findViewById(R.id.root_view);

        mTutorialTitle.setTypeface(AppConfig.fontSerif);
        mTutorialTitle.setText(AppConfig.appContext.getText(R.string.tutorial));

        // Screen position from the launching intent, where both reveal animations start. When it
        // is null there is no animation: the content shows at once, the wave view is hidden, and
        // doBack simply finishes.
        location = getIntent().getIntArrayExtra("LocationOnScreen");

        app.logging.Logger.log("location = " + Arrays.toString(location));

        if (location == null) {
            rootView.setVisibility(View.VISIBLE);
            waveRevealView.setVisibility(View.GONE);
        }

        // createQuestionList stores the list in mQuestionList as well as returning it. Only the
        // field is used here, so it must be set before the addView below.
        createQuestionList();
        getting_started_container.addView(mQuestionList);


        initListener();

        sendfirebase("menu", "tutorial");
    }


    @Override
    public void dodestory() {


    }

    public int[] location;


    /**
     * One TutorialBean per entry of titles, in the same order. It is filled by createQuestionList
     * and read by the adapter and toggleQuestion.
     */
    private List<TutorialBean> datas;

    /**
     * Question titles, one per row. titles, cTitles and cPics are parallel: index i of each
     * describes the same question. Adding a question means adding an entry at the same index in
     * all three.
     */
    private int[] titles = new int[]{
            R.string.save_video_local,//1
            R.string.adjust_video_ratio,//2
            R.string.tutorial_title1,//3
            R.string.tutorial_title7,//4
            R.string.tutorial_title2,//5
            R.string.tutorial_title3,//6
            R.string.tutorial_title4,//7
            R.string.tutorial_title5,//8
            R.string.tutorial_title6,//9
            R.string.collect_music,//10
            R.string.adjust_volume_video,//11
            R.string.adjust_volume_music,//12
            R.string.tutorial_title8, //13
            R.string.tutorial_title9,//14
            R.string.apply_all_tran,//15
            R.string.use_full_screen,//16
            R.string.tutorial_title10, //17
            R.string.tutorial_title11,//18
            R.string.tutorial_title11_2,//19
            R.string.tutorial_title12,//20
            R.string.tutorial_title13,//21
            R.string.tutorial_title14,//22
            R.string.tutorial_title15,//23
    };


    /**
     * Text of the blocks in each question's expanded body; -1 means that block has no text. Each
     * inner array sets how many blocks the question has. For example, index 5 has two blocks, each
     * paired with the media at the same position in cPics[5].
     */
    private int[][] cTitles = new int[][]{

            new int[]{
                    -1
            },

            new int[]{
                    R.string.adjust_video_ratio_label,

            },

            new int[]{
                    R.string.tutorial_title1_1
            },

            new int[]{
                    R.string.tutorial_title7_1
            },

            new int[]{
                    -1
            },

            new int[]{
                    R.string.tutorial_title3_1,
                    R.string.tutorial_title3_2
            },

            new int[]{
                    R.string.tutorial_title4_1
            },

            new int[]{
                    R.string.tutorial_title5_1
            },

            new int[]{
                    R.string.tutorial_title6_1
            },

            new int[]{
                    -1,
                    R.string.collect_music_label
            },

            new int[]{
                    R.string.adjust_volume_video_label
            },

            new int[]{
                    R.string.adjust_volume_music_label
            },

            new int[]{
                    R.string.tutorial_title8_1
            },

            new int[]{
                    -1,
            },

            new int[]{
                    R.string.apply_all_tran_label
            },

            new int[]{
                    -1
            },

            new int[]{
                    R.string.tutorial_title10_1
            },

            new int[]{
                    R.string.tutorial_title11_1
            },

            new int[]{
                    -1,
            },

            new int[]{
                    R.string.tutorial_title12_1,
                    R.string.tutorial_title12_2,
            },


            new int[]{
                    R.string.tutorial_title13_1
            },

            new int[]{
                    R.string.tutorial_title14_1,
                    R.string.tutorial_title14_2,
                    R.string.tutorial_title14_3,
            },

            new int[]{
                    R.string.tutorial_title15_1
            },


    };

    /**
     * Media for each content block: R.drawable entries are shown as images, R.raw entries are
     * played as video, and -1 means no media. Each inner array must be at least as long as the
     * matching cTitles array, because createQuestionList reads rList[ii] for every ii of it.
     */
    private int[][] cPics = new int[][]{
            new int[]{
                    R.drawable.save_video_local
            },

            new int[]{
                    R.drawable.adjust_video_ratio
            },

            new int[]{
                    R.raw.tutorial_gif1
            },

            new int[]{
                    R.drawable.tutorial_pic7
            },

            new int[]{
                    R.raw.tutorial_gif2
            },

            new int[]{
                    R.raw.tutorial_gif3_1,
                    R.raw.tutorial_gif3_2
            },

            new int[]{
                    R.raw.tutorial_gif4
            },

            new int[]{
                    R.raw.tutorial_gif5
            },

            new int[]{
                    R.drawable.tutorial_pic6
            },

            new int[]{
                    R.drawable.collect_music,
                    R.drawable.collect_music_2,
            },

            new int[]{
                    R.drawable.adjust_volume_video
            },

            new int[]{
                    R.drawable.adjust_volume_music
            },

            new int[]{
                    R.drawable.tutorial_pic8
            },

            new int[]{
                    R.drawable.tutorial_pic9,
            },

            new int[]{
                    R.drawable.apply_all_tran
            },

            new int[]{
                    R.drawable.use_full_screen
            },

            new int[]{
                    R.raw.tutorial_gif10
            },

            new int[]{
                    R.drawable.tutorial_pic11
            },

            new int[]{
                    R.drawable.tutorial_pic12
            },

            new int[]{
                    R.drawable.tutorial_pic12_1,
                    R.drawable.tutorial_pic12_2,
            },

            new int[]{
                    R.drawable.tutorial_pic13
            },

            new int[]{
                    -1,
                    -1,
                    -1,
            },

            new int[]{
                    -1
            },
    };


    private ListView createQuestionList() {
        mQuestionList = new ListView(TutorialActivityNew.this);
        // With clipToPadding off, the 48dp bottom padding lets the last row scroll clear of the
        // bottom edge while rows still draw through the padded area.
        mQuestionList.setClipToPadding(false);
        mQuestionList.setPadding(0, 0, 0, AppConfig.dpToPx(48));
        mQuestionList.setVerticalScrollBarEnabled(false);

        datas = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            int title = titles[i];
            TutorialBean where = new TutorialBean();
            where.titleName = title;

            where.contentList = new ArrayList<>();
            int[] lList = cTitles[i];
            int[] rList = cPics[i];

            // Pairs text and media by position. For example, question 9 gets two blocks: (-1,
            // collect_music), shown as an image only, and (collect_music_label, collect_music_2),
            // shown as text then image.
            for (int ii = 0; ii < lList.length; ii++) {
                TutorialBean.Content content = new TutorialBean.Content();
                content.title = lList[ii];
                content.picRes = rList[ii];
                where.contentList.add(content);
            }

            // These are the questions whose cPics entries are R.raw clips (2, 4, 5, 6, 7 and 16),
            // so the adapter plays them in a VideoView instead of loading them with Glide. The
            // flag covers the whole question, so this index list must follow any reordering of the
            // tables.
            if (i == 2 || i == 4 || i == 5 || i == 6 || i == 7 || i == 16) {
                where.isMp4 = true;
            }

            datas.add(where);
        }
        questionAdapter = new QuestionAdapter();
        mQuestionList.setAdapter(questionAdapter);
        // Row clicks go through toggleQuestion, which corrects for the header row added below.
        mQuestionList.setOnItemClickListener((parent, view, position, id) -> toggleQuestion(parent, view, position, id));
        // The header takes list position 0 and shifts every question down by one in click and
        // scroll positions. Clicks on its a field open TutorialYoutubeActivity.
        p.a.a.b.a0.e_2 eHeaderView = new p.a.a.b.a0.e_2(this);
        eHeaderView.a.setOnClickListener(view -> onHeaderClick(view));
        mQuestionList.addHeaderView(eHeaderView);
        return mQuestionList;
    }

    private void toggleQuestion(AdapterView parent, View view, int position, long id) {
        // List positions count the header, so the first question arrives as 1 and becomes index 0.
        // A header tap becomes -1 and is ignored.
        position = position - 1;
        if (position < 0) {
            return;
        }
        // Tapping the open question closes it. Tapping any other question first closes all, then
        // opens that one, so at most one is open at a time.
        if (datas.get(position).isOpen) {
            datas.get(position).isOpen = false;
        } else {
            for (TutorialBean questionInfo : datas) {
                questionInfo.isOpen = false;
            }
            datas.get(position).isOpen = true;
        }
        // The adapter rebuilds the rows from the flags. The scroll adds 1 back so it targets the
        // tapped question's list position, header included.
        questionAdapter.notifyDataSetChanged();
        mQuestionList.smoothScrollToPosition(position + 1);
    }

    private void onHeaderClick(View view) {
        startActivity(new Intent(this, TutorialYoutubeActivity.class));
    }

    public class QuestionAdapter extends BaseAdapter {
        public MediaPlayer mediaPlayer;

        public class ViewHolder {
            public LinearLayout tutorial_content;
            public TextView tutorial_title;

            public ViewHolder(View root) {
                tutorial_content = root.findViewById(R.id.tutorial_content);
                tutorial_title = root.findViewById(R.id.tutorial_title);
                tutorial_title.setTypeface(AppConfig.fontDefault);
            }
        }

        @Override
        public int getCount() {
            // datas is null until createQuestionList runs, and the count is 0 until then.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder in the tag, so every property set below must be
            // reset on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(TutorialActivityNew.this).inflate(R.layout.question_item_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TutorialBean questionInfo = datas.get(position);
            viewHolder.tutorial_title.setText(questionInfo.titleName);
            // Each bind starts the title in the closed style (grey, default font), because a
            // recycled view may come from a row that was open.
            viewHolder.tutorial_title.setTextColor(Color.parseColor("#B3B3B3"));
            viewHolder.tutorial_title.setTypeface(AppConfig.fontDefault);

            if (questionInfo.isOpen) {

                viewHolder.tutorial_title.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tutorial_title.setTypeface(AppConfig.fontSerif);


                // The open body is rebuilt from scratch on each bind: a vertical layout holding,
                // for each content block, an optional text and then an optional image or clip.
                LinearLayout doubleLinearLayout = new LinearLayout(TutorialActivityNew.this);
                doubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
                for (TutorialBean.Content cc : questionInfo.contentList) {


                    if (cc.title != -1) {
                        TextView tv = new TextView(TutorialActivityNew.this);


                        // The last question's text gets two trailing newlines, leaving blank space
                        // at the foot of the list.
                        if (position == datas.size() - 1)
                            tv.setText(getText(cc.title) + "\n\n");
                        else
                            tv.setText(cc.title);
                        tv.setTypeface(AppConfig.fontDefault);
                        tv.setTextSize(14);
                        tv.setTextColor(Color.parseColor("#9A9A9A"));
                        int padding = AppConfig.dpToPx(6);
                        tv.setPadding(0, padding, 0, padding);
                        doubleLinearLayout.addView(tv);
                    }


                    if (cc.picRes != -1) {


                        if (!questionInfo.isMp4) {
                            ImageView image = new ImageView(TutorialActivityNew.this);
                            // Glide loads the drawable resource id straight into the new
                            // ImageView.
                            Glide.with(TutorialActivityNew.this).load(cc.picRes).into(image);
                            int padding = AppConfig.dpToPx(6);
                            image.setPadding(0, padding, 0, padding);
                            doubleLinearLayout.addView(image);

                        } else {

                            final VideoView mVideoView = new VideoView(TutorialActivityNew.this);
                            doubleLinearLayout.addView(mVideoView);


                            // Puts the video's surface on top of the window, so the clip is drawn
                            // above the list instead of behind it.
                            mVideoView.setZOrderOnTop(true);
                            // The params are non-null and of LinearLayout type only because the
                            // view was added to the LinearLayout just above. Moving that addView
                            // below this line would break the cast.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            // The height is half of AppConfig.getScreenWidth(). Width fills the row.
                            layoutParams.height = AppConfig.getScreenWidth() / 2;
                            mVideoView.setLayoutParams(layoutParams);

                            // Builds an android.resource URI from the package name and the numeric
                            // id of the raw clip.
                            String url = "android.resource://" + getPackageName() + "/" + cc.picRes;
                            mVideoView.setVideoPath(url);//设置要播放的路径
                            mVideoView.start();//开始播放
                            mVideoView.setFocusable(false);

                            // The earlier start() only requests playback. Once prepared, the
                            // player is started again and set to loop, so the clip repeats while
                            // the row stays open.
                            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    mediaPlayer.setLooping(true);  //设置是否循环播放
                                }
                            });

                        }

                    }


                    // Clears whatever a recycled row held before attaching the freshly built body.
                    viewHolder.tutorial_content.removeAllViews();
                    viewHolder.tutorial_content.addView(doubleLinearLayout);
                }


                // Runs on every bind of an open row, so the body fades in again each time the list
                // refreshes.
                ViewAnimations.fadeIn(viewHolder.tutorial_content);

                viewHolder.tutorial_content.setVisibility(View.VISIBLE);


            } else {


                // Closed rows drop their body views, so a recycled row never shows another
                // question's content or keeps its video views.
                viewHolder.tutorial_content.removeAllViews();
                viewHolder.tutorial_content.setVisibility(View.GONE);


            }

            return convertView;
        }

    }

    private void initListener() {

        mTutorialBack.setOnClickListener(view -> onBackClick(view));
        mTutorialIns.setOnClickListener(view -> onInsClick(view));
    }

    private void onBackClick(View view) {
        doBack();
    }

    private void onInsClick(View view) {
        // Passes the channel link and the YouTube package to toFacebookOrInstagram, which falls
        // back to any viewer if that app can't open it.
        toFacebookOrInstagram("https://www.youtube.com/channel/UC0000000000000000000000", AppPackages.youtubePackage);
    }

    /**
     * First tries the URL in the given package. If startActivity throws, for instance because that
     * app is absent, it retries with no package so any app that views URLs can take it. If that
     * also throws, it posts a toast with R.string.errortoast.
     */
    private void toFacebookOrInstagram(String url, String instagram) {
        try {
            Intent likeIng = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            likeIng.setPackage(instagram);
            startActivity(likeIng);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse(url);
            Intent likeIngIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(likeIngIntent);
            } catch (Exception ee) {
                ee.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String errortoast = TutorialActivityNew.this.getString(R.string.errortoast);
                        Toast.makeText(TutorialActivityNew.this, errortoast, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change. hasAnimationStarted and location limit the opening reveal to
        // the first gain of focus, and only when a position was passed.
        if (hasFocus && !hasAnimationStarted && location != null) {
            setupRevaalBackground(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to doBack instead of super.onKeyDown, so doBack alone decides between
        // the closing reveal and a plain finish.
        if (keyCode == event.KEYCODE_BACK) {
            doBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doBack() {
        if (location != null) {
            // Snapshots the current screen through the drawing cache; the wave view paints this
            // bitmap while it shrinks back toward location.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bit = rootView.getDrawingCache();
            waveRevealView.setFinish(true);
            // After 300 ms the root is hidden and the wave view takes over with the snapshot, then
            // plays the closing reveal.
            rootView.postDelayed(() -> showRevealBitmap(bit), 300);
        } else {
            finish();
        }
    }

    private void showRevealBitmap(Bitmap bit) {
        waveRevealView.setFillPaintBit(bit);
        rootView.setVisibility(View.INVISIBLE);
        waveRevealView.setVisibility(View.VISIBLE);
        setupRevaalBackground(false);
    }


    /**
     * toBig true plays the opening reveal from location, false the closing one. Both use a 300 ms
     * fill and the same colour, and both set hasAnimationStarted.
     */
    public void setupRevaalBackground(final boolean toBig) {
        waveRevealView.setOnStateChangeListener(new WaveRevealView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                // When the listener reports state 3, the closing run hides the wave view, clears
                // useanimfinish and finishes with no transition animation. The opening run shows
                // the root view and hides the wave view.
                if (state == 3) {
                    if (!toBig) {
                        waveRevealView.setVisibility(View.GONE);
                        TutorialActivityNew.this.useanimfinish = false;
                        finish();
                        TutorialActivityNew.this.overridePendingTransition(0, 0);
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                        waveRevealView.setVisibility(View.GONE);
                    }
                }
            }
        });
        waveRevealView.setFILL_TIME(300);
        waveRevealView.setFillPaintColor(Color.parseColor("#131415"));
        waveRevealView.startReveal(location, toBig);
        hasAnimationStarted = true;
    }


}
