/*
 * Runs a pairs-matching game over a list of ColorItem entries, taken from the launching intent or,
 * if none arrive, filtered from MainActivity.levels, and shuffled when asked. onCreate sets up the
 * views and calls onAllMatched once to build the first board; after that the activity is
 * registered as the MemoryCardAdapter's listener, and each onAllMatched call takes the next slice
 * of colors, makes two cards per color, shuffles them and gives them to the adapter with a
 * matching grid shape. When too few colors remain for the next slice, it plays applause and spawns
 * fourteen rockets or balloons, and the activity finishes once all of them are popped or have
 * floated off. One MediaPlayer field is shared by every sound, and the exiting flag, set by
 * quitting, Back or destroy, halts the floating items and any further board.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.MemoryCardAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MemoryGameTextActivity extends AppCompatActivity implements MemoryCardAdapter.MatchListener{

    final String TAG = MemoryGameTextActivity.class.getSimpleName();
    RecyclerView recyclerView;
    ImageButton quitButton;
    MemoryCardAdapter adapter;
    RelativeLayout memoryLayout;
    ImageView thumbView;

    /**
     * Group sizes, counted in colors per board; each color yields two cards, so a board holds
     * twice this many cards.
     */
    final int
            STEP_ZERO=0,
            STEP_PAIR=2,
            STEP_TRIPLE=3,
            STEP_SIX=6,
            STEP_TEN=10;

    /**
     * Items spawned per celebration; removedCount must reach this value before the activity
     * finishes, and the spawned buttons take tags 999 to 999 + BUBBLE_COUNT - 1.
     */
    private final int BUBBLE_COUNT = 14;
    /**
     * groupSize is the number of colors on the current board and is 0 before the first board;
     * groupOffset is the index in colors of that board's first color; removedCount counts
     * celebration items taken off the layout.
     */
    int groupSize=0, removedCount=0,groupOffset=0,currentLevel=0;

    ArrayList<MemoryCard> cards;
    ArrayList<ColorItem> colors;
    /**
     * busy is true while celebration items are on screen; exiting makes onAllMatched return at
     * once and makes the float animators stop moving their buttons.
     */
    boolean busy=false, exiting=false,randomizeItems=true,textAndImage=true,
            boughtByIaps = false,
            useSmallThumb = MainActivity.lowMemory;
    /**
     * useSmallThumb chooses between the two sizes when decoding the background bitmap: 256 x 256
     * on low-memory devices, 512 x 512 otherwise.
     */
    private int thumbWidth = 256, thumbHeight = 256,fullWidth=512,fullHeight=512;
    /**
     * Copied from MainActivity's statics when the activity is constructed; onCreate measures the
     * display itself if either value is zero or less.
     */
    private int screenHeight = MainActivity.screenHeight;
    private int screenWidth = MainActivity.screenWidth;
    float density = MainActivity.screenDensity;

    MediaPlayer mediaPlayer;
    /**
     * With density set to the screen density, the pivot sits 66 dp from the left edge and at the
     * top, so the view scales toward that point. A density of zero or less keeps the current pivot.
     */
    static void animateScale(View view, float scaleX, float scaleY, long duration, float density){
        if(density>0) {
            view.setPivotX(66 * density);
            view.setPivotY(0);
        }
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }

    /**
     * Spawns rockets or balloons that float up across the screen.
     * @param isRockets true for rockets, false for balloons.
     * @param layout RelativeLayout to contain the items.
     */
    private void spawnItems(final boolean isRockets, RelativeLayout layout){
        busy = true;
        removedCount=0;
        final int
                width = screenWidth,
                height = screenHeight;

        // Icons cycle through five drawables by i % 5, so with 14 items the first four designs
        // appear three times each and the fifth twice.
        for(int i = 0;i < BUBBLE_COUNT;i++){
            final ImageButton button = new ImageButton(this);
            // The tag of 999 or more marks this button as a celebration item, so onDestroy can
            // find and remove it.
            button.setTag(i+999);
            int icon = R.drawable.bg_selected_bubble_1;
            if(isRockets){
                switch (i%5){
                    case 0:
                    default:
                        icon = R.drawable.bg_selected_rocket_1;
                        break;
                    case 1:
                        icon = R.drawable.bg_selected_rocket_2;
                        break;
                    case 2:
                        icon = R.drawable.bg_selected_rocket_3;
                        break;
                    case 3:
                        icon = R.drawable.bg_selected_rocket_4;
                        break;
                    case 4:
                        icon = R.drawable.bg_selected_rocket_5;
                        break;
                }
            } else {
                switch (i%5){
                    case 0:
                    default:
                        icon = R.drawable.bg_selected_bubble_1;
                        break;
                    case 1:
                        icon = R.drawable.bg_selected_bubble_2;
                        break;
                    case 2:
                        icon = R.drawable.bg_selected_bubble_3;
                        break;
                    case 3:
                        icon = R.drawable.bg_selected_bubble_4;
                        break;
                    case 4:
                        icon = R.drawable.bg_selected_bubble_5;
                        break;
                }
            }
            button.setImageDrawable(ContextCompat.getDrawable(this,icon));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on an item already popping is ignored, so its removal is
                    // counted only once.
                    if(view.isSelected()) return;
                    view.setSelected(true);
                    // Only one sound plays at a time: the previous player is stopped and released
                    // before a new one is created, and create can return null, hence the check.
                    if(mediaPlayer!=null){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer=MediaPlayer.create(MemoryGameTextActivity.this,isRockets ? R.raw.effect_sound_comedy_missle_launch:R.raw.effect_balloon_blow);
                    if(mediaPlayer!=null&&(!mediaPlayer.isPlaying())) {
                        mediaPlayer.start();
                    }
                    // Rockets grow, fly to 300 px above the top and fade to half over 800 ms.
                    // Balloons swell and vanish in place over 250 ms.
                    view.animate().scaleX(1.50f).scaleY(1.50f).alpha(isRockets? 0.5f:0.0f).translationY(isRockets ? -300.0f: view.getTranslationY()).setDuration(isRockets? 800:250).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The parent check guards against double counting: the tap animation
                            // and the float animator can both try to remove the same button, and
                            // after the first removal getParent returns null.
                            ViewGroup parent = (ViewGroup) button.getParent();
                            if (parent != null) {
                                parent.removeView(button);

                                // The post-increment compares the old count, so the 14th removal
                                // (old value 13) finishes the activity.
                                if(removedCount++>=BUBBLE_COUNT-1){
                                    busy = false;
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            });
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Sized from the screen height only; for example, 1920 px tall gives buttons 320 px
            // wide and 640 px tall.
            button.setLayoutParams(new ViewGroup.LayoutParams(screenHeight/6,screenHeight/3));
            layout.addView(button);
            button.setBackgroundColor(Color.TRANSPARENT);
            Random random = new Random();
            // X is drawn from [256, width-256), which keeps items clear of the edges. A screen
            // 512 px wide or narrower keeps a quarter of its width on each side instead.
            final int margin = width > 512 ? 256 : width / 4;
            final int offsetX = random.nextInt(width-2*margin)+margin;
            // Each item rises over 4000 to 12999 ms after a start delay of 0 to 1999 ms, so the
            // items leave at staggered times.
            final int duration = new Random().nextInt(9000) + 4000;
            button.setTranslationX(offsetX);
            button.setTranslationY(height);

            // Animates translationY from the bottom edge to 300 px above the top; the interpolator
            // maps the last frame to exactly 1, so the value reaches exactly -300 and the equality
            // test below can detect the end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(height,-300.0f);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(duration);
            valueAnimator.setStartDelay(new Random().nextInt(2000));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the activity is exiting, updates no longer move or remove the button.
                    if(button!=null&&exiting){
                        if(button!=null) button.clearAnimation();
                        return;
                    }
                    float nextPos = (Float)animation.getAnimatedValue();
                    button.setTranslationY(nextPos);
                    if(nextPos==-300){
                        ViewGroup parent = (ViewGroup) button.getParent();
                        if(parent!=null){
                            parent.removeView(button);
                            // An item that drifts off screen counts toward removedCount just as a
                            // tapped one does, so the celebration also ends when nothing is
                            // tapped.
                            busy = false;
                            if(removedCount++>=BUBBLE_COUNT -1){
                                busy = false;
                                finish();
                            }
                        }
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Unchecked cast: the extra is expected to hold an ArrayList of ColorItem, and null or
        // empty falls through to the search below.
        colors = (ArrayList<ColorItem>) intent.getSerializableExtra("colors");
        currentLevel = intent.getIntExtra("current_level_game",0);
        randomizeItems = intent.getBooleanExtra("isRandomizeItems",true);
        textAndImage = intent.getBooleanExtra("isMemoryTextAndImage",true);
        boughtByIaps = intent.getBooleanExtra("bought_by_iaps",false);

        if(colors==null||colors.size()==0) {
            colors = new ArrayList<>();
            // With text-and-image mode the game uses items of type "Ink", otherwise those of type
            // "Bitmap"; null items and items with null types are skipped.
            String whatToSearch = textAndImage ? "Ink":"Bitmap";
            for (ColorItem item : MainActivity.levels) {
                if (item == null || item.type == null || !item.type.equals(whatToSearch)) continue;

                colors.add(item);
            }
        }
        // No colors from either source means no board can be built, so the activity closes before
        // inflating its layout.
        if(colors==null||colors.size()==0) {
            finish();
            return;
        }

        if(randomizeItems) Collections.shuffle(colors);
        setContentView(R.layout.activity_memory); //Set layout once colors are received.

        // The final sizes come from Display.getSize, which overrides the metrics values read
        // first; density is refreshed here as well.
        if(screenHeight<=0||screenWidth<=0) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            display.getMetrics(mDisplayMetrics);
            density = getResources().getDisplayMetrics().density;
            screenHeight = mDisplayMetrics.heightPixels;
            screenWidth = mDisplayMetrics.widthPixels;
            display.getMetrics(mDisplayMetrics);
            Point outSize = new Point();
            display.getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }

        memoryLayout = findViewById(R.id.rl_memoryGame);
        recyclerView = findViewById(R.id.recyclerView);
        thumbView = findViewById(R.id.iv_thumb_bg);
        if(thumbView!=null) thumbView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(),R.drawable.ic_wall_21,useSmallThumb?thumbWidth:fullWidth,useSmallThumb?thumbHeight:fullHeight));
        quitButton = findViewById(R.id.btn_quitGame);
        // The quit button needs two taps: the first slides it out, plays a sound and marks it
        // selected; the second sets exiting and finishes.
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(!quitButton.isSelected()) {
                    if(mediaPlayer!=null){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer=MediaPlayer.create(MemoryGameTextActivity.this,R.raw.effect_sound_slide_short);
                    if(mediaPlayer!=null) {
                        mediaPlayer.start();
                    }
                    quitButton.setSelected(true);
                    // For a button 200 px tall, max is 80, so over 500 ms it moves 80 px down and
                    // 20 px left.
                    final float
                            min = 0.0f,
                            max = view.getHeight()*0.4f;

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(min,max);
                    valueAnimator.setDuration(500);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float nextPos = (Float)animation.getAnimatedValue();
                            view.setTranslationX(-nextPos/4.0f);
                            view.setTranslationY(nextPos);
                        }
                    });
                    valueAnimator.start();
                    // Undoes the 0.75 shrink applied in onCreate and at the third board, restoring
                    // full size around the same pivot.
                    if(view.getScaleX()<1.0f) animateScale(view,1.0f,1.0f,500,density);
                } else {
                    MemoryGameTextActivity.this.exiting = true;
                    MemoryGameTextActivity.this.finish();
                }
            }
        });
        animateScale(quitButton,0.75f,0.75f,750,density);
        // groupSize is still 0 here, and onAllMatched adds groupSize to groupOffset before
        // choosing the next size, so the first board starts at color 0.
        groupOffset = -groupSize;
        // Builds the first board's cards before the adapter exists; the adapter branch inside is
        // skipped and the cards are passed to the constructor below.
        onAllMatched();

        adapter = new MemoryCardAdapter(cards,this,textAndImage,currentLevel>0,
                screenWidth,screenHeight,useSmallThumb,density);
        adapter.listener = this;
        // Two columns match the 2 x 2 grid of the first board; later boards replace the layout
        // manager with their own column count.
        recyclerView.setLayoutManager(new NoScrollGridLayoutManager(2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        MainActivity.adCounter++;
    }

    @Override
    public void onAllMatched(){
        // groupOffset advances by the size of the board just finished, before groupSize changes,
        // so the boards use consecutive slices of colors.
        if(exiting) return;
        groupOffset+=groupSize;
        int columns,rows;
        // Group sizes cycle 2, 3, 6, 10, then back to 2.
        switch (groupSize){
            case STEP_ZERO:
                groupSize = STEP_PAIR;
                columns=rows=2;
                break;
            case STEP_PAIR:
                groupSize = STEP_TRIPLE;
                columns=3;
                rows=2;
                break;
            case STEP_TRIPLE:
                groupSize = STEP_SIX;
                columns=4;
                rows=3;
                animateScale(quitButton,0.75f,0.75f,750,density);
                break;
            case STEP_SIX:
                groupSize = STEP_TEN;
                columns=5;
                rows=4;
                break;
            case STEP_TEN:
                groupSize = STEP_PAIR;
                columns=rows=2;
                break;
            default:
                columns=rows=2;
                break;
        }
        // Example with 10 colors: boards use colors 0-1, then 2-4; the next board needs 5 + 6 = 11
        // > 10, so the celebration starts instead.
        if(groupOffset+groupSize<=colors.size()) {
            cards = new ArrayList<>();
            for(int i = 0; i < groupSize; i++){
                ColorItem item = colors.get(groupOffset+i);
                // The two cards of a pair carry the same name, image and sound but ids i and i +
                // groupSize, so with 3 colors the pairs are (0,3), (1,4) and (2,5); only the
                // second card takes the textAndImage flag.
                cards.add(new MemoryCard(i,item.name,item.imageResId, item.soundResId,false));
                cards.add(new MemoryCard(i+groupSize,item.name,item.imageResId, item.soundResId,textAndImage));
            }

            Collections.shuffle(cards);
            if(adapter!=null&&recyclerView!=null) {
                recyclerView.setLayoutManager(new NoScrollGridLayoutManager(columns));
                adapter.cols = columns;
                adapter.rows = rows;
                adapter.items = cards;
                // Updates the existing adapter in place rather than creating a new one, so the
                // listener registration stays intact.
                adapter.itemCount = cards!=null?cards.size():0;
                adapter.notifyDataSetChanged();
            }
            if(mediaPlayer!=null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer=MediaPlayer.create(MemoryGameTextActivity.this,R.raw.effect_next);
            if(mediaPlayer!=null&&(!mediaPlayer.isPlaying())) {
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(null);
            }
        } else {
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer=MediaPlayer.create(MemoryGameTextActivity.this,R.raw.effect_sound_claps);
            if(mediaPlayer!=null&&(!mediaPlayer.isPlaying())) {
                mediaPlayer.start();
            }
            Random random = new Random();
            // nextInt(2) is 0 or 1, so rockets and balloons are equally likely.
            spawnItems(random.nextInt(2)%2==0,memoryLayout);
        }
    }

    // Grid layout manager with scrolling disabled.
    final class NoScrollGridLayoutManager extends GridLayoutManager {
        private boolean scrollEnabled;
        {
            scrollEnabled = false;
        }

        public NoScrollGridLayoutManager(int columns) {
            super(MemoryGameTextActivity.this, columns);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    @Override
    public void onBackPressed() {
        if(mediaPlayer!=null&&mediaPlayer.isPlaying())mediaPlayer.pause();
        // Setting exiting before closing makes the float animators stop moving their buttons and
        // makes onAllMatched ignore any late call.
        exiting = true;
        super.onBackPressed();
    }

    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Reapplied on every resume, since the activity can return from the background.
        MainActivity.setFullscreen(MemoryGameTextActivity.this);
    }
    @Override
    public void onDestroy() {
        exiting = true;
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(memoryLayout!=null) {
            // Walks the children backwards so that removing one does not shift the indices still
            // to be visited.
            for(int i = memoryLayout.getChildCount() - 1; i >= 0; i--){
                View v = memoryLayout.getChildAt(i);
                // Compares the tag's class before casting so that views with other tag types are
                // skipped rather than causing a ClassCastException.
                if(v!=null&&v.getTag() !=null && v.getTag().getClass() == Integer.class) {
                    if(((Integer)v.getTag())>=999){
                        v.clearAnimation();
                        memoryLayout.removeView(v);
                    }
                }
            }
        }
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}
