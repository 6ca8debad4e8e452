/*
 * Shows a grid of 11 colour circles, and tapping one plays a press animation whose end opens
 * PlayActivity with the chosen index and colour name, plus the level and transformer values from
 * the launching intent. Indices already opened are kept in SharedPreferences through saveIntList
 * and loadIntList. populateColorItems rebuilds the items from that history in onCreate and in each
 * onResume, clearing the history once every colour has been opened. The animation listener and the
 * resume path share state: animating blocks taps while the animation runs, and lastSelected with
 * highlightPending carry a newly opened index across the trip to PlayActivity so it can be
 * highlighted on return.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.ColorListAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem2;

import java.util.ArrayList;
import java.util.Random;

public class LearnListActivity extends AppCompatActivity implements ColorListAdapter.ItemClickListener{

    /**
     * Loaded in onCreate; its end callback launches the game, so a tap only starts it.
     */
    Animation clickAnimation;
    ImageButton homeButton;

    private RecyclerView recyclerView;
    private ColorListAdapter adapter;
    /**
     * Indices of colours already opened, mirrored to SharedPreferences under historyKey.
     */
    ArrayList<Integer> visitedItems;

    /**
     * Used both as the preferences file name and inside every stored key.
     */
    private final String historyKey = "LearnListActivityHistoryModelsType";
    /**
     * Matches the indices 0 to 10 handled by the three lookup switches below.
     */
    private final int colorCount = 11;
    /**
     * Set when onAnimationEnd records a new index, and consumed by populateColorItems after
     * returning.
     */
    boolean highlightPending = false;

    int lastSelected = 0;

    /**
     * Read from the launching intent and forwarded unchanged to PlayActivity.
     */
    int transformer = 0;
    
    int currentLevel = 0;

    boolean randomizeItems = false;
    boolean boughtByIaps = false;

    /**
     * True from animation start to end, during which onItemClick ignores taps.
     */
    boolean animating = false;
    int selectedPosition = 0;

    private ArrayList<ColorItem2> colorItems;

    private String logTag = LearnListActivity.class.getSimpleName();
    String currentTypeName = "Red";

    /**
     * Copied from MainActivity's static fields when the activity is constructed; onCreate measures
     * the display itself if either size is not positive.
     */
    private int screenHeight = MainActivity.screenHeight;
    private int screenWidth = MainActivity.screenWidth;
    private float density = MainActivity.screenDensity;

    @Override
    public void onItemClick(View view, int pos) {
        // Dropping taps mid-animation keeps a second tap from changing selectedPosition before the
        // pending launch reads it.
        if (animating) return;

        selectedPosition = pos;
        if (view != null) {
            // With a null view no animation starts, so the position is stored but nothing is
            // launched.
            view.startAnimation(clickAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shifts the index by one before switching, so index 4 hits case 5 and gives orange, while
     * index 0 and any value outside 0 to 10 fall back to red.
     */
    private static int getColorDrawable(int index) {
        int ret = R.drawable.shape_circle_color_red; //(the only default)
        switch (index + 1) {
            case 10:
                ret = R.drawable.shape_circle_color_white;
                break;
            case 11:
                ret = R.drawable.shape_circle_color_black;
                break;
            case 5:
                ret = R.drawable.shape_circle_color_orange;
                break;
            case 6:
                ret = R.drawable.shape_circle_color_yellow;
                break;
            case 2:
                ret = R.drawable.shape_circle_color_green;
                break;
            case 3:
                ret = R.drawable.shape_circle_color_blue;
                break;
            case 8:
                ret = R.drawable.shape_circle_color_purple;
                break;
            case 4:
                ret = R.drawable.shape_circle_color_pink;
                break;
            case 7:
                ret = R.drawable.shape_circle_color_brown;
                break;
            case 9:
                ret = R.drawable.shape_circle_color_gray;
                break;
        }
        return ret;
    }

    /**
     * Reads the count stored under "Count_" plus the key, then each value under "IntValue_" plus
     * the key and position, so key K with position 1 reads "IntValue_K1". A missing value defaults
     * to its position, and no stored count gives an empty list, never null.
     */
    static ArrayList<Integer> loadIntList(Context context, String key) {
        ArrayList<Integer> ret = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(key, 0);
        int size = prefs.getInt("Count_" + key, 0);

        for(int i = 0; i < size; i++){
            int val = prefs.getInt("IntValue_" + key + i, i);

            ret.add(val);
        }
        return ret;
    }

    /**
     * Writes the count and then every value synchronously with commit. Leftover values from a
     * longer earlier list stay in storage but are never read, because loadIntList stops at the
     * stored count.
     */
    static void saveIntList(Context context, String key, ArrayList<Integer> values) {
        if (values == null) return;

        SharedPreferences prefs = context.getSharedPreferences(key, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("Count_"+key, values.size());

        int i = 0;
        for(Integer x : values){
            editor.putInt("IntValue_" + key + i, x);
            i++;
        }
        editor.commit();
    }

    /**
     * Uses the same index shift as getColorDrawable, so index 9 gives "#FFFFFF" and unknown
     * indices give red.
     */
    private static String getColorHex(int i) {
        String ret = "#FF0000";

        switch (i + 1) {
            case 10:
                ret = "#FFFFFF";
                break;
            case 11:
                ret = "#000000";
                break;
            case 5:
                ret = "#FFA500";
                break;
            case 6:
                ret = "#FFFF00";
                break;
            case 2:
                ret = "#00FF00";
                break;
            case 3:
                ret = "#0000FF";
                break;
            case 8:
                ret = "#800080";
                break;
            case 4:
                ret = "#FFC0CB";
                break;
            case 7:
                ret = "#964B00";
                break;
            case 9:
                ret = "#808080";
                break;
        }
        return ret;
    }

    /**
     * Same mapping again; the returned name is sent to PlayActivity as "typeName".
     */
    static String getColorName(int i) {
        String val = "Red";
        switch (i + 1) {
            case 10:
                val = "White";
                break;
            case 11:
                val = "Black";
                break;
            case 5:
                val = "Orange";
                break;
            case 6:
                val = "Yellow";
                break;
            case 2:
                val = "Green";
                break;
            case 3:
                val = "Blue";
                break;
            case 8:
                val = "Purple";
                break;
            case 4:
                val = "Pink";
                break;
            case 7:
                val = "Brown";
                break;
            case 9:
                val = "Gray";
                break;
        }

        return val;
    }

    private void populateColorItems() {
        visitedItems = loadIntList(this, historyKey);
        if (visitedItems == null || visitedItems.size() == 0) {
            visitedItems = new ArrayList<>();
        }

        colorItems = new ArrayList<>();
        // A new list is built on every call, marking as visited each index found in the stored
        // history.
        for (int i = 0; i < colorCount; i++) {
            ColorItem2 item = new ColorItem2();
            if (visitedItems.contains(i)) {
                item.visited = true;
            }
            item.index = i;
            item.colorName = getColorName(i);
            item.colorHex = getColorHex(i);
            item.drawableResId = getColorDrawable(i);
            colorItems.add(item);
        }

        //Reset items list if ALL items were selected (i.e. mark updated visited status all as non visited)
        if (visitedItems != null && visitedItems.size() == colorItems.size()) {
            // The history has reached 11 entries (each colour opened once), so it is cleared and
            // saved empty, and every item is shown as unvisited again.
            visitedItems = new ArrayList<>();
            saveIntList(this, historyKey, visitedItems); //save new reset list
            for (ColorItem2 item : colorItems) {
                item.visited = false;
            }
            //update current adapter items
            if (adapter != null) {
                // During onCreate the adapter is still null, so only the list is rebuilt there.
                // The adapter is created from it afterwards.
                adapter.setItems(colorItems);
                adapter.notifyDataSetChanged();
            }
        } else if (highlightPending && adapter != null && colorItems.size() > lastSelected) { //if not reseting visited status
            // The size check keeps the get in range. setItems is needed because colorItems is a
            // new list, so the adapter would otherwise still hold the previous objects.
            ColorItem2 item = colorItems.get(lastSelected);
            item.highlighted = true;
            adapter.setItems(colorItems);
            adapter.highlightItem(lastSelected);
            highlightPending = false; //Reset highlight pending
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Missing extras default to false or 0.
        randomizeItems = intent.getBooleanExtra("isRandomizeItems", false);
        boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);
        currentLevel = intent.getIntExtra("current_level_game", 0);
        transformer = intent.getIntExtra("transformer", 0);

        setContentView(R.layout.activity_learn_list);

        //get current screen height/width
        if(screenHeight <= 0 || screenWidth <= 0) {
            // Fallback used when MainActivity had not yet stored a screen size.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            this.density = this.getResources().getDisplayMetrics().density;
        }

        //HomeButton
        this.homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home simply closes this screen and returns to whatever launched it.
                finish();
            }
        });

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.button_clicked);
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Copied once, so the launch uses the position tapped when the animation began.
                int position = selectedPosition;

                Intent launchGame = new Intent(LearnListActivity.this, PlayActivity.class);

                launchGame.putExtra("current_level_game", currentLevel);
                launchGame.putExtra("current_selected_puzzle", position);
                launchGame.putExtra("transformer", transformer);
                
                if (visitedItems == null) visitedItems = new ArrayList<Integer>();
                // Only the first visit of an index is recorded. This keeps duplicates out of the
                // history, so the reset test in populateColorItems counts distinct colours.
                if (!visitedItems.contains(position)) {
                    lastSelected = position;
                    visitedItems.add(position);
                    saveIntList(LearnListActivity.this, historyKey, visitedItems); //save new list
                    highlightPending = true; //For highlighting later onResume (upon return from PlayActivity (IMPORTANT))
                }

                currentTypeName = getColorName(position);

                launchGame.putExtra("typeName", currentTypeName);
                
                startActivity(launchGame);
                // The transition must be set right after startActivity so it applies to this
                // launch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        // Must run before the adapter is built, because the adapter takes colorItems and its size.
        populateColorItems();

        // The adapter gets the screen height minus 88 dp in pixels (1920 - 88 * 2.0 = 1744 at
        // density 2) and a random index from 0 to 10.
        recyclerView = findViewById(R.id.recyclerView);
        // set up the RecyclerView
        adapter = new ColorListAdapter(colorItems, this, screenHeight - (int)(88*density), (new Random()).nextInt(colorItems.size()), MainActivity.lowMemory);
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
        //Remove default item change animation
        recyclerView.setItemAnimator(null);

        // 4 columns grid
        ScrollLockGridLayoutManager layoutManager = new ScrollLockGridLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Four-column grid layout manager with scrolling turned off.
     */
    final class ScrollLockGridLayoutManager extends GridLayoutManager
    {
        /**
         * Both overrides combine this flag with the base answer using AND, so while it is false
         * the grid cannot scroll in either direction.
         */
        private boolean scrollEnabled = false;

        public ScrollLockGridLayoutManager()
        {
            // Four columns, so the 11 items fill rows of 4, 4 and 3.
            super(LearnListActivity.this, 4);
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
    public void onResume() {
        // Also runs right after onCreate, so populateColorItems runs twice on first start and the
        // adapter exists on the second run.
        super.onResume();
        MainActivity.setFullscreen(this);
        populateColorItems();
        if (adapter != null && adapter.itemCount > 0) {
            //find the first item that is not visited yet
            ColorItem2 foundItem = null;
            // The first colour not yet visited becomes the start position. If every item is
            // visited, the adapter's previous highlightedPosition is kept.
            for (ColorItem2 item : adapter.items) {
                if (item.visited == false) {
                    foundItem = item;
                    // The item comes from the same list, so indexOf returns its own position.
                    adapter.highlightedPosition = adapter.items.indexOf(foundItem);
                    break;
                }
            }
            //highlight initial item
            adapter.highlightItem(adapter.highlightedPosition);
        }
    }
}
