/*
 * Shows a two-page help screen: page 0 is a two-column grid of tutorials that open external video
 * links, and page 1 is an expandable list of questions whose answers show text, images or looping
 * raw videos. A ViewPager with TutorialPagerAdapter builds each page lazily. A RadioGroup of two
 * tabs is kept in step with the pager through listeners on both sides. Question content comes from
 * the parallel arrays titles, cTitles and cPics, which are turned into TutorialBean items in
 * datas, and the built answer views are cached in lls by position. When the launching intent
 * carries a LocationOnScreen array, the screen opens and closes with a WaveRevealView animation
 * driven by that array; otherwise it is shown and finished directly.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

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

public class TutorialActivity extends app.base.BaseActivity {
    /**
     * Question headings, one per question. Index i here also selects row i of cTitles and cPics,
     * so all three arrays must have the same number of rows (16 now).
     */
    private int[] titles={
            R.string.tutorial_title1,R.string.tutorial_title2,R.string.tutorial_title3,R.string.tutorial_title4,
            R.string.tutorial_title5,R.string.tutorial_title6,R.string.tutorial_title7,R.string.tutorial_title8,
            R.string.tutorial_title9,R.string.tutorial_title10,R.string.tutorial_title11,R.string.tutorial_title11_2,
            R.string.tutorial_title12,R.string.tutorial_title13,R.string.tutorial_title14,R.string.tutorial_title15,
    };
    /**
     * Body text ids for each question, one entry per content block. -1 marks a block with no text,
     * as in row 1, which then shows only its media.
     */
    private int[][] cTitles={
            {R.string.tutorial_title1_1},{-1},{R.string.tutorial_title3_1, R.string.tutorial_title3_2},
            {R.string.tutorial_title4_1},{R.string.tutorial_title5_1},{R.string.tutorial_title6_1},
            {R.string.tutorial_title7_1},{R.string.tutorial_title8_1},{-1},{R.string.tutorial_title10_1},
            {R.string.tutorial_title11_1},{-1},{R.string.tutorial_title12_1, R.string.tutorial_title12_2},
            {R.string.tutorial_title13_1},{R.string.tutorial_title14_1, R.string.tutorial_title14_2, R.string.tutorial_title14_3},
            {R.string.tutorial_title15_1}
    };
    /**
     * Media for each content block, paired by index j with cTitles[i][j]. Each row must be at
     * least as long as its cTitles row, or createQuestionList throws
     * ArrayIndexOutOfBoundsException. Rows flagged isMp4 hold raw video ids and the other rows
     * hold drawables. -1 shows nothing, as for all three blocks of row 14.
     */
    private int[][] cPics={
            {R.raw.tutorial_gif1},{R.raw.tutorial_gif2},{R.raw.tutorial_gif3_1, R.raw.tutorial_gif3_2},{R.raw.tutorial_gif4},
            {R.raw.tutorial_gif5},{R.drawable.tutorial_pic6},{R.drawable.tutorial_pic7},{R.drawable.tutorial_pic8},
            {R.drawable.tutorial_pic9},{R.raw.tutorial_gif10},{R.drawable.tutorial_pic11},{R.drawable.tutorial_pic12},
            {R.drawable.tutorial_pic12_1, R.drawable.tutorial_pic12_2},{R.drawable.tutorial_pic13},
            {-1,-1,-1},{-1},
    };
    /**
     * One TutorialBean per question, built in createQuestionList. Its isOpen flags decide which
     * rows show their content.
     */
    private List<TutorialBean> datas;
    private ListView mQuestionList;
    public GridView mTutorialList;
    private View mTutorialBack;
    private ImageView mTutorialIns;
    public RadioGroup tutorial_tab;
    public RadioButton tutorial_tab_1;
    public RadioButton tutorial_tab_2;
    public ViewPager tutorial_pager;
    public QuestionAdapter questionAdapter;
    public TutorialAdapter tutorialAdapter;

    /**
     * Builds page 1: turns the arrays into datas, reserves a null slot in lls for each question,
     * and wires taps to open one answer at a time. Called from instantiateItem, which keeps the
     * returned list in mQuestionList.
     */
    private ListView createQuestionList(){
        mQuestionList=new ListView(this);
        mQuestionList.setVerticalScrollBarEnabled(false);
        datas=new ArrayList<>();
        for(int i=0;i<titles.length;i++){
            int titleId=titles[i];
            TutorialBean info=new TutorialBean();
            info.titleName=titleId;
            info.contentList=new ArrayList<>();

            int[] arr = cTitles[i];
            int[] pics = cPics[i];
            for (int j=0;j<arr.length;j++){
                TutorialBean.Content content=new TutorialBean.Content();
                content.title=arr[j];
                content.picRes=pics[j];
                info.contentList.add(content);
            }
            // Rows 0-4 and 9 hold raw video ids in cPics, so they must render with VideoView.
            // These indices have to change if cPics rows are reordered.
            if(i==0||i==1||i==2||i==3||i==4||i==9) {
                info.isMp4 = true;
            }
            datas.add(info);
            // Keeps lls the same length as datas, so getView can call lls.get(position) for every
            // row. A null slot means the answer views are not built yet.
            lls.add(null);
        }
        questionAdapter = new QuestionAdapter();
        mQuestionList.setAdapter(questionAdapter);
        mQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an open row closes it. Tapping a closed row first closes every row, so
                // at most one answer is open.
                if(datas.get(position).isOpen) {
                    datas.get(position).isOpen = false;
                }else {
                    for (TutorialBean info : datas) {
                        info.isOpen = false;
                    }
                    datas.get(position).isOpen = true;
                }

                questionAdapter.notifyDataSetChanged();

                // With 16 questions this covers positions 10-15: the list scrolls one row further
                // so the newly shown answer comes into view.
                if(position>=datas.size()-6) {
                    mQuestionList.smoothScrollToPosition(position+1);
                }
            }
        });
        return mQuestionList;
    }

    /**
     * Grid icons for page 0. tName and tUrl are indexed by the same position, so all three arrays
     * must keep the same order and length (11 entries).
     */
    private int[] tPic={
            R.drawable.share2whatsapp, R.drawable.adjust_timeline, R.drawable.add_local_music,
            R.drawable.extract_audio,  R.drawable.adjust_pic_duration, R.drawable.adjust_material_timeline,
            R.drawable.adjust_speed,  R.drawable.import_font, R.drawable.move_water,
            R.drawable.how2feedback, R.drawable.cancel_subscri,
    };
    private int[] tName={
            R.string.share_WhatsApp,  R.string.t_shijianzhou,R.string.t_add_localmusic,
            R.string.t_extract_music,  R.string.t_pic_duration,R.string.t_material,
            R.string.t_speed,R.string.t_add_font,R.string.t_move_water,
            R.string.t_feedback,R.string.t_unsub,
    };
    private String[] tUrl={
            "https://youtu.be/UgvhOkR_u2k","https://youtu.be/4wtJ8ghvI-s","https://youtu.be/ArUl-3hWq5Y",
            "https://youtu.be/oJ39D6qneeY","https://youtu.be/oop74P_7ZjQ","https://youtu.be/ZPC_bhhG74I",
            "https://youtu.be/lFgMvEW0epk","https://youtu.be/oEhvQoglGH4","https://youtu.be/uF18_wfDdbY",
            "https://youtu.be/VWL-bxvAYpw", "https://youtu.be/18mk5lOlvv8",
    };

    /**
     * Cached answer layout per question position. It is built the first time a row is opened and
     * reattached afterwards, so each answer's images and VideoViews are created once.
     */
    public List<LinearLayout> lls=new ArrayList<>();

    /**
     * Feeds datas to the question list. Open rows get their answer layout from lls, while closed
     * rows have their content container emptied and hidden.
     */
    public class QuestionAdapter extends BaseAdapter{

        public MediaPlayer mediaPlayer;
        @Override
        public int getCount() {
            return datas==null?0:datas.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder=null;
            if(view==null){
                view= LayoutInflater.from(TutorialActivity.this)
                        .inflate(R.layout.question_item_layout,parent,false);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(ViewHolder) view.getTag();
            }

            TutorialBean info=datas.get(position);
            holder.tutorial_title.setText(info.titleName);
            if(info.isOpen){

                // First open of this row: builds a vertical LinearLayout holding, for each content
                // block, an optional TextView followed by an optional image or video.
                if(lls.get(position) == null){
                LinearLayout ll=new LinearLayout(TutorialActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                for(TutorialBean.Content content:info.contentList){
                    lls.remove(position);
                    lls.add(position,ll);
                    if(content.title!=-1) {
                        TextView text = new TextView(TutorialActivity.this);
                        // The last question's text gets two trailing line breaks, which leaves
                        // blank space below it at the end of the list. getText is needed here
                        // because the resource id is joined with a string.
                        if(position == datas.size()-1) {
                            text.setText(getText(content.title)+"\n\n");
                        }else {
                            text.setText(content.title);
                        }
                        text.setTypeface(AppConfig.fontDefault);
                        text.setTextSize(14);
                        text.setTextColor(Color.parseColor("#9A9A9A"));
                        text.setPadding(0,AppConfig.dpToPx(6.0f),0,AppConfig.dpToPx(6.0f));
                        ll.addView(text);
                    }
                    if(content.picRes!=-1){
                        if(!info.isMp4) {
                            ImageView image = new ImageView(TutorialActivity.this);
                            // Glide loads the drawable id into the ImageView.
                            Glide.with(TutorialActivity.this).load(content.picRes).into(image);
                            image.setPadding(0, AppConfig.dpToPx(6.0f), 0, AppConfig.dpToPx(6.0f));
                            ll.addView(image);
                        }else{
                            VideoView videoView = new VideoView(TutorialActivity.this);
                            // The VideoView is added before its layout params are read: addView
                            // gives it LinearLayout.LayoutParams, so the cast works and params is
                            // not null.
                            ll.addView(videoView);
                            videoView.setZOrderOnTop(true);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                            params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                            // Height is half the screen width, e.g. 540 px on a 1080 px wide
                            // screen.
                            params.height =  AppConfig.getScreenWidth()/2;
                            videoView.setLayoutParams(params);
                            videoView.setVideoPath("android.resource://"+getPackageName()+"/"+content.picRes);
                            videoView.start();
                            videoView.setFocusable(false);
                            // Once prepared, the clip starts and loops, so the demo keeps playing
                            // while the row stays open.
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    mediaPlayer.setLooping(true);

                                }
                            });
                        }
                    }
                    // Clears whatever a recycled row view held before attaching this question's
                    // layout.
                    holder.tutorial_content.removeAllViews();
                    holder.tutorial_content.addView(ll);
                }
                }else{
                    // Already built: reattaches the cached layout from lls instead of creating new
                    // views.
                    holder.tutorial_content.removeAllViews();
                    holder.tutorial_content.addView(lls.get(position));
                }

                ViewAnimations.fadeIn(holder.tutorial_content);
                holder.tutorial_content.setVisibility(View.VISIBLE);
            }else{
                // Closed rows remove their content, so a recycled view never shows another
                // question's answer.
                holder.tutorial_content.removeAllViews();
                holder.tutorial_content.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder{
            public TextView tutorial_title;
            public LinearLayout tutorial_content;
            public ViewHolder(View view){
                tutorial_content=view.findViewById(R.id.tutorial_content);
                tutorial_title=view.findViewById(R.id.tutorial_title);
                tutorial_title.setTypeface(AppConfig.fontDefault);
            }
        }

    }

    /**
     * Feeds the icon grid on page 0. The count comes from tPic, and each cell pulls its icon and
     * label by position.
     */
    public class TutorialAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return tPic==null?0:tPic.length;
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if(view==null){
                view= LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_item_layout,parent,false);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            holder.tutorial_item_iv.setImageResource(tPic[position]);
            holder.tutorial_item_name.setText(tName[position]);
            return view;
        }

        public class ViewHolder{
            public ImageView tutorial_item_iv;
            public TextView tutorial_item_name;
            public ViewHolder(View view) {
                tutorial_item_iv=view.findViewById(R.id.tutorial_item_iv);
                tutorial_item_name=view.findViewById(R.id.tutorial_item_name);
                tutorial_item_name.setTypeface(AppConfig.fontDefault);
            }
        }
    }

    /**
     * Supplies the two pager pages: position 0 is the tutorial grid and any other position is the
     * question list. Each page is created on first use and kept in its field, so a page removed by
     * destroyItem is re-added later as the same view.
     */
    public class TutorialPagerAdapter extends androidx.viewpager.widget.PagerAdapter{
        private int size;
        public TutorialPagerAdapter(int size) {
            this.size=size;
        }
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The field still holds it for the next instantiateItem.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position==0) {
                if(mTutorialList==null) {
                    mTutorialList=createTutorialList();
                }
                container.addView(mTutorialList);
                return mTutorialList;
            }else {
                if(mQuestionList==null) {
                    mQuestionList=createQuestionList();
                }
                container.addView(mQuestionList);
                return mQuestionList;
            }
        }
    }

    public WaveRevealView waveRevealView;
    public View rootView;
    /**
     * Array passed in the intent as LocationOnScreen. When it is null, both the opening and the
     * closing reveal are skipped.
     */
    public int[] location;
    public Handler handler = new Handler();
    /**
     * Set by setupRevaalBackground, so onWindowFocusChanged starts the opening reveal only once.
     */
    public boolean hasAnimationStarted = false;

    /**
     * Builds page 0 as a two-column grid of tutorials. Tapping cell n opens tUrl[n], preferring
     * the app named by AppPackages.youtubePackage.
     */
    private GridView createTutorialList(){
        mTutorialList=new GridView(this);
        mTutorialList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mTutorialList.setGravity(Gravity.CENTER);
        mTutorialList.setPadding(AppConfig.dpToPx(8.0f),AppConfig.dpToPx(18.0f),AppConfig.dpToPx(8.0f),0);
        mTutorialList.setVerticalScrollBarEnabled(false);
        mTutorialList.setNumColumns(2);
        tutorialAdapter = new TutorialAdapter();
        mTutorialList.setAdapter(tutorialAdapter);

        mTutorialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url=tUrl[position];
                toFacebookOrInstagram(url,AppPackages.youtubePackage);
            }
        });
        return mTutorialList;
    }

    /**
     * Connects the tabs, the pager, the back button and the channel button. Must run after init
     * has looked up these views.
     */
    private void initListener(){

        tutorial_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Moves the pager to match the checked tab and restyles both tabs. Tab text
                // colours are set only here and in init, not in onPageSelected.
                if(checkedId==R.id.tutorial_tab_1) {
                    tutorial_pager.setCurrentItem(0);
                    tutorial_tab_1.setBackgroundResource(R.drawable.img_tablayout_select);
                    tutorial_tab_2.setBackgroundResource(R.drawable.img_tablayout_unselect);
                    tutorial_tab_1.setTextColor(Color.WHITE);
                    tutorial_tab_2.setTextColor(Color.parseColor("#808080"));
                }else {
                    tutorial_pager.setCurrentItem(1);
                    tutorial_tab_1.setBackgroundResource(R.drawable.img_tablayout_unselect);
                    tutorial_tab_2.setBackgroundResource(R.drawable.img_tablayout_select);
                    tutorial_tab_1.setTextColor(Color.parseColor("#808080"));
                    tutorial_tab_2.setTextColor(Color.WHITE);
                }
            }
        });

        tutorial_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching tab. setChecked fires the group listener above,
                // which also sets the text colours and calls setCurrentItem for the page already
                // shown.
                if(position==0){
                    tutorial_tab_1.setChecked(true);
                    tutorial_tab_1.setBackgroundResource(R.drawable.img_tablayout_select);
                    tutorial_tab_2.setBackgroundResource(R.drawable.img_tablayout_unselect);
                }else{
                    tutorial_tab_2.setChecked(true);
                    tutorial_tab_1.setBackgroundResource(R.drawable.img_tablayout_unselect);
                    tutorial_tab_2.setBackgroundResource(R.drawable.img_tablayout_select);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mTutorialBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBack();
            }
        });

        mTutorialIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed channel link with the same app-first fallback as the grid cells.
                toFacebookOrInstagram("https://www.youtube.com/channel/UCcuOHuIBr7dXNVqsIT3NjEw",AppPackages.youtubePackage);
            }
        });
    }

    /**
     * Opens url in the app named by packageName. If startActivity throws, as when that app is not
     * installed, it retries with a plain view intent any app may handle. If that also fails, it
     * shows the errortoast string.
     */
    private void toFacebookOrInstagram(String url,String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            //判断没有下载应用FB或者ins
            e.printStackTrace();
            Uri uri = Uri.parse(url);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(localIntent);
            }catch (Exception e1){
                e1.printStackTrace();
                // The toast is posted through handler, which was created with the activity on the
                // main thread, so it shows on the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String text=getString(R.string.errortoast);
                        Toast.makeText(TutorialActivity.this,text,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Leaves the screen. With a location, it snapshots rootView into a bitmap, waits 300 ms, then
     * shows that bitmap in waveRevealView and runs the closing reveal, whose end calls finish.
     * Without a location it finishes at once.
     */
    public void doBack(){
        if(location != null){
            rootView.setDrawingCacheEnabled(true);
            final Bitmap bit = rootView.getDrawingCache();
            waveRevealView.setFinish(true);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waveRevealView.setFillPaintBit(bit);
                    rootView.setVisibility(View.INVISIBLE);
                    waveRevealView.setVisibility(View.VISIBLE);
                    // With toBig false, the reveal's end state hides the wave view and finishes
                    // the activity without a transition.
                    setupRevaalBackground(false);
                }
            },300);

        }else {
            finish();
        }
    }

    @Override
    public int getRootView() {
        return R.id.root_view;
    }

    @Override
    public String getname() {
        // Fixed fully qualified class name. It must be edited by hand if the class is moved or
        // renamed.
        return "videoeditor.videomaker.slideshow.fotoplay.activity.TutorialActivity";
    }

    @Override
    public void dodestory() {

    }

    @Override
    public int getview() {
        return R.layout.activity_tutorial;
    }

    /**
     * Looks up the views, checks tab 1 and styles it as selected, attaches the two-page adapter
     * and reads the reveal origin from the intent. initListener runs last because it uses the
     * views found here.
     */
    @Override
    public void init() {
        waveRevealView = findViewById(R.id.waveRevealView);
        mTutorialBack=findViewById(R.id.tutorial_back);
        mTutorialIns=findViewById(R.id.tutorial_ins);
        rootView = findViewById(R.id.root_view);

        tutorial_pager=findViewById(R.id.tutorial_pager);
        tutorial_tab = findViewById(R.id.tutorial_tab);
        tutorial_tab_1=findViewById(R.id.tutorial_tab_1);
        tutorial_tab_2=findViewById(R.id.tutorial_tab_2);
        tutorial_tab_1.setTypeface(AppConfig.fontDefault);
        tutorial_tab_2.setTypeface(AppConfig.fontDefault);

        // Tab 1 is checked before any listener is set, so this does not trigger onCheckedChanged.
        // The styling here must match what that listener applies for tab 1.
        tutorial_tab_1.setChecked(true);
        tutorial_tab_1.setBackgroundResource(R.drawable.img_tablayout_select);
        tutorial_tab_2.setBackgroundResource(R.drawable.img_tablayout_unselect);
        tutorial_tab_1.setTextColor(Color.WHITE);

        tutorial_pager.setAdapter(new  TutorialPagerAdapter(2));
        location = getIntent().getIntArrayExtra("LocationOnScreen");
        app.logging.Logger.log("location = " + Arrays.toString(location));
        // Without a location there is no opening reveal, so the content is shown directly and the
        // wave view is hidden.
        if(location == null){
            rootView.setVisibility(View.VISIBLE);
            waveRevealView.setVisibility(View.GONE);
        }
        initListener();

        sendfirebase("menu","tutorial");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through doBack so the closing reveal can run. Returning false without calling
        // super skips the default back handling, which would finish at once.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            doBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The opening reveal starts on the first focus gain. hasAnimationStarted stops it from
        // repeating on later focus changes.
        if (hasFocus && !hasAnimationStarted && location != null) {
            setupRevaalBackground(true);
        }
    }

    /**
     * Runs a reveal from location: toBig is true on open and false on close, with a dark fill over
     * 300 ms. When the view reports state 3, opening shows rootView and hides the wave view.
     * Closing hides the wave view, clears useanimfinish and finishes with no transition animation.
     */
    public void setupRevaalBackground(final boolean toBig) {
        waveRevealView.setOnStateChangeListener(new WaveRevealView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 3) {
                    if(!toBig){
                        waveRevealView.setVisibility(View.GONE);
                        useanimfinish = false;
                        finish();
                        overridePendingTransition(0,0);
                    }else {
                        rootView.setVisibility(View.VISIBLE);
                        waveRevealView.setVisibility(View.GONE);
                    }
                }
            }
        });
        waveRevealView.setFILL_TIME(300);
        waveRevealView.setFillPaintColor(Color.parseColor("#131415"));
        waveRevealView.startReveal(location,toBig);
        hasAnimationStarted = true;
    }
}
