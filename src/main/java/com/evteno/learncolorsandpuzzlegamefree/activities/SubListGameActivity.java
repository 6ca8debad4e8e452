/*
 * Shows a horizontal list of sub-game thumbnails, chosen by the "id_sub_list_game" extra, and
 * launches the one that is tapped. onCreate reads the launch extras, sizes the background bitmap
 * according to lowMemory, builds the SubGameItem list and hands it to a SubListAdapter, which
 * reports taps back through onItemClick. A tap records selectedIndex and plays buttonAnimation on
 * the tapped view. ButtonAnimationListener then toggles animating and, when the animation ends,
 * starts the selected game with currentLevel and that item's game type.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.adapters.SubListAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.SubGameItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

public class SubListGameActivity extends AppCompatActivity implements SubListAdapter.OnItemClickListener
{
    RecyclerView recyclerView;

    ImageButton closeButton;

    LinearLayoutManager layoutManager;
    SubListAdapter adapter;

    ArrayList<SubGameItem> subGames;

    // Game Animations
    Animation buttonAnimation;

    // Background bitmap sizes
    private final int smallWidth = 128;
    private final int smallHeight = 128;

    private final int largeWidth = 256;
    private final int largeHeight = 256;

    int bitmapWidth;
    int bitmapHeight;

    /**
     * ButtonAnimationListener sets this true when the animation starts and false when it ends.
     * While it is true, taps are dropped, so a second tap cannot overwrite selectedIndex before
     * the launch happens.
     */
    boolean animating = false;
    int selectedIndex = 0;

    ImageView backgroundImage;

    int currentLevel = 0;
    // Device's Memory
    boolean lowMemory = MainActivity.lowMemory;
    int rows = 1;
    int columns = 1;
    int pieceType = 0;

    int subListId = 0;

    /**
     * These are copied from MainActivity's static fields when the instance is created. onCreate
     * replaces them only when either static value is zero or negative.
     */
    private int screenWidth = MainActivity.screenWidth;
    private int screenHeight = MainActivity.screenHeight;

    @Override
    public void onItemClick(View v, int position)
    {
        // The position must fall inside the list: with two entries, a position of 2 or more is
        // ignored.
        if(subGames != null && subGames.size() > position)
        {
            if(!animating)
            {
                selectedIndex = position;
                doTouchFeedBack(v);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // currentLevel defaults to 0, and ButtonAnimationListener passes it on unchanged to the
        // launched game.
        currentLevel = intent.getIntExtra("current_level_game", 0);
        rows = intent.getIntExtra("rows", 1);
        columns = intent.getIntExtra("columns", 1);
        pieceType = intent.getIntExtra("piece_type", 0);

        subListId = intent.getIntExtra("id_sub_list_game", 0);

        setContentView(R.layout.activity_sub_list_game);

            // ---- read the display size if MainActivity has none ----- //
        if(MainActivity.screenHeight > 0 && MainActivity.screenWidth > 0)
        {
            // DO NOTHING
        }
        else
        {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        // -- create bitmap -- //
        bitmapWidth = lowMemory ? smallWidth : largeWidth;
        bitmapHeight = lowMemory ? smallHeight : largeHeight;

        recyclerView = findViewById(R.id.recyclerView);

        backgroundImage = findViewById(R.id.img_background);
        backgroundImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource( getResources(), R.drawable.ic_wall_21, bitmapWidth, bitmapHeight));

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new CloseClickListener(this));

        buttonAnimation = AnimationUtils.loadAnimation(SubListGameActivity.this, R.anim.button_clicked);
        // One animation and one listener serve every thumbnail, which is why the listener reads
        // selectedIndex rather than the clicked view.
        buttonAnimation.setAnimationListener(new ButtonAnimationListener(this));

        subGames = new ArrayList<SubGameItem>();

        // A subListId other than 0 or 1 leaves subGames empty, so onItemClick's size check rejects
        // every position.
        if(subListId == 0)
        {
            subGames.add(new SubGameItem(MemoryGameActivity.class, R.drawable.ic_sub_game_memory, 0));
            subGames.add(new SubGameItem(MemoryGameTextActivity.class, R.drawable.ic_sub_game_memory_text, 0));
        }
        else
        {
            if(subListId == 1)
            {
                subGames.add(new SubGameItem(MatchingGameActivity.class, R.drawable.ic_sub_game_match_color_ink, 1));
                // All three entries open MatchingGameActivity; only the thumbnail and the game type
                // passed on launch (1, 3, 0) differ.
                subGames.add(new SubGameItem(MatchingGameActivity.class, R.drawable.ic_sub_game_match_color_object, 3));
                subGames.add(new SubGameItem(MatchingGameActivity.class, R.drawable.ic_sub_game_match_color_text, 0));
            }
        }

        adapter = new SubListAdapter(subGames, this, screenWidth, lowMemory, subListId == 0 ? 2.0f : 2.4f);

        // Registers this activity so that taps in the adapter reach onItemClick.
        adapter.clickListener = this;

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void doTouchFeedBack(View v)
    {
        if (v != null)
        {
            // Apply the button click animation
            v.startAnimation(buttonAnimation);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // This runs on every resume, including the return from a launched game, not only after
        // onCreate.
        super.onResume();

        MainActivity.setFullscreen(this);
    }
}
