/*
 * Lists tutorial videos as a one-column grid of picture-and-title cards and opens the tapped
 * card's link, trying the YouTube app first. init binds the views and builds the grid with
 * createTutorialList. It then attaches the grid to tutorial_rl and wires the back button. The
 * tPic, tName and tUrl arrays are parallel: the adapter reads the picture and title, and the click
 * listener reads the link, at the same index. Back, from the button or the key, simply finishes
 * the activity.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util3.AppConfig;
import app.util3.AppPackages;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class TutorialYoutubeActivity extends app.base.BaseActivity {
    public RelativeLayout tutorial_rl;

    @Override
    public int getview() {
        return R.layout.activity_tutorial_youtube;
    }

    @Override
    public int getRootView() {
        return R.id.root_view;
    }

    @Override
    public String getname() {
        return "videoeditor.videomaker.slideshow.fotoplay.activity.TutorialActivity";
    }

    public View rootView;

    @Override
    public void init() {

        mTutorialBack = findViewById(R.id.tutorial_back);
        tutorial_rl = findViewById(R.id.tutorial_rl);
        rootView = findViewById(R.id.root_view);
        mTutorialTitle = findViewById(R.id.tutorial_title);

        mTutorialTitle.setTypeface(AppConfig.fontSerif);

        // createTutorialList sets mTutorialList as well as returning it; the field must be set
        // before the addView on the next line.
        createTutorialList();
        tutorial_rl.addView(mTutorialList);

        initListener();

    }


    @Override
    public void dodestory() {


    }


    public TextView mTutorialTitle;
    private View mTutorialBack;

    /**
     * Card pictures. Their count is the item count in TutorialAdapter.getCount, so tName and tUrl
     * need at least as many entries, in the same order.
     */
    private int[] tPic = new int[]{
            R.drawable.add_local_music,//1
            R.drawable.share2whatsapp,//2
            R.drawable.adjust_pic_duration,//3
            R.drawable.adjust_timeline,//4
            R.drawable.adjust_material_timeline,//5
            R.drawable.adjust_speed,//6
            R.drawable.extract_audio,//7
            R.drawable.import_font,//8
            R.drawable.how2feedback,//9
            R.drawable.move_water,//10
            R.drawable.cancel_subscri,//11
    };


    private int[] tName = new int[]{
            R.string.t_add_localmusic,//1
            R.string.share_WhatsApp,//2
            R.string.t_pic_duration,//3
            R.string.t_shijianzhou,//4
            R.string.t_material,//5
            R.string.t_speed,//6
            R.string.t_extract_music,//7
            R.string.t_add_font,//8
            R.string.t_feedback,//9
            R.string.t_move_water,//10
            R.string.t_unsub,//11
    };

    /**
     * Link opened for each card, indexed by the grid position of the tap. The grid has no header,
     * so position maps straight to the index: tapping the third card opens the third link.
     */
    private String[] tUrl = new String[]{
            "https://youtu.be/tutorial-video-01",
            "https://youtu.be/tutorial-video-02",
            "https://youtu.be/tutorial-video-03",
            "https://youtu.be/tutorial-video-04",
            "https://youtu.be/tutorial-video-05",
            "https://youtu.be/tutorial-video-06",
            "https://youtu.be/tutorial-video-07",
            "https://youtu.be/tutorial-video-08",
            "https://youtu.be/tutorial-video-09",
            "https://youtu.be/tutorial-video-10",
            "https://youtu.be/tutorial-video-11",
    };

    private GridView createTutorialList() {
        mTutorialList = new GridView(TutorialYoutubeActivity.this);
        // A transparent selector removes the default highlight drawn behind a pressed card.
        mTutorialList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mTutorialList.setGravity(Gravity.CENTER);
        mTutorialList.setPadding(
                AppConfig.dpToPx(8),
                AppConfig.dpToPx(18),
                AppConfig.dpToPx(8),
                0);
        mTutorialList.setVerticalScrollBarEnabled(false);
        // One column makes the grid lay out like a vertical list of cards.
        mTutorialList.setNumColumns(1);
        tutorialAdapter = new TutorialAdapter();
        mTutorialList.setAdapter(tutorialAdapter);
        mTutorialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = tUrl[position];
                toFacebookOrInstagram(url, AppPackages.youtubePackage);
            }
        });

        return mTutorialList;
    }

    public GridView mTutorialList;
    public TutorialAdapter tutorialAdapter;

    public class TutorialAdapter extends BaseAdapter {

        public class ViewHolder {
            public ImageView tutorial_item_iv;
            public TextView tutorial_item_name;

            public ViewHolder(View root) {
                tutorial_item_iv = root.findViewById(R.id.tutorial_item_iv);
                tutorial_item_name = root.findViewById(R.id.tutorial_item_name);
                tutorial_item_name.setTypeface(AppConfig.fontDefault);
            }
        }

        @Override
        public int getCount() {
            return tPic == null ? 0 : tPic.length;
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
            // Recycled cards carry their ViewHolder in the tag, so inflation and the findViewById
            // lookups happen only for new views.
            if (convertView == null) {
                convertView = LayoutInflater.from(TutorialYoutubeActivity.this).inflate(R.layout.tutorial_item_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image and title are both set on every bind, so a recycled card never shows an
            // earlier position's content.
            viewHolder.tutorial_item_iv.setImageResource(tPic[position]);
            viewHolder.tutorial_item_name.setText(tName[position]);
            return convertView;
        }

    }

    private void initListener() {

        mTutorialBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBack();
            }
        });
    }

    public Handler handler = new Handler();

    /**
     * First tries the link in the given package. If startActivity throws, for instance because
     * that app is absent, it retries with no package so any app that views URLs can open it. If
     * that also throws, it posts a toast with R.string.errortoast through the handler.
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
            }catch (Exception ee){
                ee.printStackTrace();
                //点击链接没反应提示吐丝
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String errortoast = TutorialYoutubeActivity.this.getString(R.string.errortoast);
                        Toast.makeText(TutorialYoutubeActivity.this, errortoast, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes to doBack instead of super.onKeyDown and returns false.
        if (keyCode == event.KEYCODE_BACK) {
            doBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * There is no reveal animation here; back simply finishes this activity.
     */
    public void doBack() {
        finish();
    }


}
