/*
 * Runs a color-naming quiz: each round shows a picture to match and two or four color names, and
 * the child taps the name that fits. onCreate loads the color list, picks the easy or hard layout
 * from the level, wires the option and quit taps, and after a short delay starts the first round
 * with randomizeGuessingEasyItems or randomizeGuessingItems. A tap goes to checkCorrectAnswer,
 * which compares the tapped slot's color with answerIndex. A right answer plays a chime, then the
 * color's own sound, and the end of that sound starts the next round. pickedColors records each
 * asked color so no color is asked twice; once all are asked, showCelebration floats tappable
 * bubbles or rockets and finishes the activity when they are gone. The exiting flag, set on back,
 * quit and destroy, stops these chained sound and animation callbacks.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;
import com.evteno.learncolorsandpuzzlegamefree.views.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GuessingGameActivity extends AppCompatActivity {
	static final String TAG = "GuessingGameActivity";

	/**
	 * Colors this game asks about; every index in choices, answerIndex and pickedColors points
	 * into this list.
	 */
	ArrayList<ColorItem> colors;
	/**
	 * Plays the round-start effect and, after a right answer, the color's own sound; the end of
	 * that sound starts the next round.
	 */
	MediaPlayer nextPlayer;
	/**
	 * Chime or wrong-answer sound of the latest tap; released before the next tap's sound is
	 * created.
	 */
	MediaPlayer feedbackPlayer;
	/**
	 * Applause when all colors are done, later reused for the pop or launch sound of a tapped
	 * celebration button; back pauses it.
	 */
	MediaPlayer clapPlayer;
	// The quit button's own sound, so arming it leaves the round's sounds playing.
	MediaPlayer slidePlayer;
	/**
	 * Full picture of the asked color; kept invisible until the right name is tapped, then dropped
	 * in from above.
	 */
	ImageView thumbImage;
	/**
	 * Picture the child matches to a name; starts at a tenth of its size and grows to full size in
	 * the first round.
	 */
	ImageView guessImage;
	/**
	 * Name labels; each one's tag holds the position in choices that it shows, set anew each
	 * round.
	 */
	TextView label1;
	TextView label2;
	TextView label3;
	TextView label4;
	/**
	 * Right or wrong marks beside the labels, hidden at the start of each round and on each tap.
	 */
	ImageView imgResult1;
	ImageView imgResult2;
	ImageView imgResult3;
	ImageView imgResult4;
	/**
	 * Tappable rows around the labels; the third and fourth may be absent from the layout, so
	 * every use checks for null.
	 */
	CheckableRelativeLayout option1Layout;
	CheckableRelativeLayout option2Layout;
	CheckableRelativeLayout option3Layout;
	CheckableRelativeLayout option4Layout;
	ImageButton quitButton;

	/**
	 * Decode bounds for pictures: 256 px when lowMemory is set, 512 px otherwise.
	 */
	private final int smallThumbWidth = 256;
	private final int smallThumbHeight = 256;
	private final int largeThumbWidth = 512;
	private final int largeThumbHeight = 512;
	int thumbWidth = largeThumbWidth;
	int thumbHeight = largeThumbHeight;

	/**
	 * Names offered per round: two when level is 0 or below, four otherwise; also the least number
	 * of colors a game needs.
	 */
	private final int easyChoiceCount = 2;
	private final int hardChoiceCount = 4;

	/**
	 * Least slide-in time of a label; each label adds a random 0 to 599 ms, so slides take 600 to
	 * 1199 ms.
	 */
	private final int slideDurationMs = 600;
	/**
	 * Celebration buttons per finish; the activity closes after this many have been removed.
	 */
	private final int bubbleCount = 14;

	/**
	 * Read from the intent; 0 or below selects the two-name game.
	 */
	int level = 0;

	boolean boughtByIaps = false;

	/**
	 * Color indexes offered this round, in choice order; a label's tag is a position in this
	 * array.
	 */
	int[] choices;
	int choice1, choice2, choice3, choice4;
	/**
	 * Index in colors of the color asked this round; -1 only while a round is being chosen.
	 */
	int answerIndex = -1;

	boolean randomizeItems = false;
	/**
	 * Indexes of colors already asked, one added per round; the game ends once its size reaches
	 * the size of colors.
	 */
	List<Integer> pickedColors;
	/**
	 * Set by back, quit and onDestroy; checked by sound and animation callbacks so they stop
	 * starting rounds or moving views.
	 */
	boolean exiting = false;
	RelativeLayout mainLayout;
	/**
	 * False while a label slides in; option taps are ignored then.
	 */
	boolean clickable = true;
	boolean animating = false;
	/**
	 * Chooses the small picture bounds in onCreate when set.
	 */
	boolean lowMemory = MainActivity.lowMemory;

	/**
	 * Copied from MainActivity when the activity is built; onCreate measures the display itself
	 * when either size is 0 or below.
	 */
	int screenWidth = MainActivity.screenWidth;
	int screenHeight = MainActivity.screenHeight;
	float density = MainActivity.screenDensity;
	/**
	 * Celebration buttons removed so far, counted by both the tap path and the rise path.
	 */
	int bubblesDone = 0;

	// Picks a random index below bound that is not one of the excepted values.
	static int pickRandomIndex(int[] excepts, int bound) {
		// On a hit with an excepted value the loop draws again and rescans all excepts, so the
		// result avoids every one of them. It ends only while at least one value below bound is
		// not excepted, which callers keep by excepting fewer values than bound.
		Random random = new Random();
		// Example: bound 4, excepts {2, 0}: a draw of 2 is redrawn, say to 0, which is redrawn
		// again, say to 3, and 3 is returned.
		int index = random.nextInt(bound);
		if(excepts != null && excepts.length > 0) {
			boolean found;
			do {
				found = false;
				for(int except : excepts) {
					if(except == index) {
						index = random.nextInt(bound);
						found = true;
						break;
					}
				}
			} while(found);
			return index;
		}
		// With no excepts any value from 0 to bound - 1 can come back; bound must be positive or
		// nextInt throws.
		return index;
	}

	/**
	 * Animates the view's scale to the given values over one second after startDelay. A shrink is
	 * undone at its end, the view jumping back to full size, so a shrink shows as a brief pulse.
	 */
	final void animateScale(final View view, final float scaleX, final float scaleY, long startDelay) {
		view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(1000).setStartDelay(startDelay)
				.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// a shrink is only shown temporarily
				if(scaleX < 1.0f || scaleY < 1.0f) {
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		}).start();
	}

	/**
	 * Scales around a point 66 dp in from the left at the top edge: with density 2 the pivot is x
	 * 132 px, y 0. A density of 0 or below leaves the pivot where it was.
	 */
	static void animatePivotScale(View view, float scaleX, float scaleY, long duration, float density) {
		if(density > 0.0f) {
			view.setPivotX(density * 66.0f);
			view.setPivotY(0.0f);
		}
		view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
	}

	// Slides the view in horizontally; options are not clickable while it runs.
	final void slideIn(View view, int duration, boolean fromRight) {
		if(view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);

		// Starts one view width off to the right or left and ends at its laid-out place; a width
		// of 0, before layout, gives no visible slide.
		TranslateAnimation animation = new TranslateAnimation(fromRight ? view.getWidth() : -view.getWidth(), 0.0f, 0.0f, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
		view.startAnimation(animation);
		// Each slide's start clears clickable and its end sets it; with several labels sliding at
		// once, taps come back when the shortest slide ends.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				clickable = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				clickable = false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the applause is paused here; exiting keeps pending completions from starting a new
		// round or more sounds.
		if(clapPlayer != null && clapPlayer.isPlaying())
			clapPlayer.pause();

		exiting = true;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The cast expects an ArrayList of ColorItem under the colors key; a missing extra gives
		// null, which is handled below.
		colors = (ArrayList<ColorItem>) intent.getSerializableExtra("colors");
		randomizeItems = intent.getBooleanExtra("isRandomizeItems", false);
		level = intent.getIntExtra("current_level_game", 0);
		boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);

		// Level 0 or below is the easy game with two names; any higher level needs four.
		int requiredCount = hardChoiceCount;
		if(level <= 0)
			requiredCount = easyChoiceCount;

		thumbWidth = lowMemory ? smallThumbWidth : largeThumbWidth;
		thumbHeight = lowMemory ? smallThumbHeight : largeThumbHeight;

		// Without colors from the intent, every MainActivity level item whose type is Ink is used,
		// in shuffled order.
		if(colors == null || colors.size() == 0) {
			colors = new ArrayList<ColorItem>();
			for(int i = 0; i < MainActivity.levels.size(); i++) {
				ColorItem ci = MainActivity.levels.get(i);
				if(ci != null && ci.type != null) {
					if(ci.type.equals("Ink"))
						colors.add(ci);
				}
			}

			Collections.shuffle(colors);
		}

		// Too few colors for one round, for example three in the four-name game, closes the
		// activity before any layout is set.
		if(colors == null || colors.size() < requiredCount) {
			this.finish();
			return;
		}

		if(level <= 0)
			setContentView(R.layout.activity_guessing_game_easy);
		else
			setContentView(R.layout.activity_guessing_game);

		// The sizes drive text size and celebration placement, so they are measured here when
		// MainActivity had none; density is only refreshed in this case.
		if(screenHeight <= 0 || screenWidth <= 0) {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			this.density = getResources().getDisplayMetrics().density;
		}

		// Optional extra shuffle; a list built from levels above is already shuffled.
		if(randomizeItems)
			Collections.shuffle(colors);

		mainLayout = findViewById(R.id.mainLayout);
		ImageView img = this.findViewById(R.id.img_background);
		img.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_wall_21, thumbWidth, thumbHeight));
		option1Layout = findViewById(R.id.rl1);
		// Each row toggles itself, clears the other rows, and checks an answer only when it ends
		// up checked, so a second tap on the same row just unchecks it. A round must have set the
		// label's tag before the first tap.
		option1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!clickable)
					return;

				option1Layout.setChecked(!option1Layout.isChecked());
				option2Layout.setChecked(false);
				if(option3Layout != null)
					option3Layout.setChecked(false);
				if(option4Layout != null)
					option4Layout.setChecked(false);

				// The tag is a position in choices, not a color index; checkCorrectAnswer maps it
				// to the color.
				if(option1Layout.isChecked() && label1 != null && ((Integer) label1.getTag()) >= 0)
					checkCorrectAnswer(((Integer) label1.getTag()).intValue());
			}
		});

		option2Layout = findViewById(R.id.rl2);
		option2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!clickable)
					return;

				option2Layout.setChecked(!option2Layout.isChecked());
				option1Layout.setChecked(false);
				if(option3Layout != null)
					option3Layout.setChecked(false);
				if(option4Layout != null)
					option4Layout.setChecked(false);

				if(option2Layout.isChecked() && label2 != null && ((Integer) label2.getTag()) >= 0)
					checkCorrectAnswer(((Integer) label2.getTag()).intValue());
			}
		});

		option3Layout = findViewById(R.id.rl3);
		// Rows three and four are wired only when the layout has them.
		if(option3Layout != null && clickable) {
			option3Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!clickable)
						return;

					if(option3Layout != null)
						option3Layout.setChecked(!option3Layout.isChecked());
					option1Layout.setChecked(false);
					option2Layout.setChecked(false);
					if(option4Layout != null)
						option4Layout.setChecked(false);

					if(option3Layout != null && option3Layout.isChecked() && label3 != null && ((Integer) label3.getTag()) >= 0)
						checkCorrectAnswer(((Integer) label3.getTag()).intValue());
				}
			});
		}

		option4Layout = findViewById(R.id.rl4);
		if(option4Layout != null && clickable) {
			option4Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!clickable)
						return;

					if(option4Layout != null)
						option4Layout.setChecked(!option4Layout.isChecked());
					option1Layout.setChecked(false);
					option2Layout.setChecked(false);
					if(option3Layout != null)
						option3Layout.setChecked(false);

					if(option4Layout != null && option4Layout.isChecked() && label4 != null && ((Integer) label4.getTag()) >= 0)
						checkCorrectAnswer(((Integer) label4.getTag()).intValue());
				}
			});
		}

		guessImage = findViewById(R.id.thumbGuessing);
		// Shrunk to a tenth so the first round's animateScale grows it to full size.
		if(guessImage != null) {
			guessImage.setScaleX(0.1f);
			guessImage.setScaleY(0.1f);
		}

		thumbImage = findViewById(R.id.thumb0);

		label1 = findViewById(R.id.txtView1);
		float textSizeDivisor = 12.0f;

		// Text size in sp is the screen height in dp divided by 12: a 1920 px screen at density
		// 3.0 gives 640 dp and 53.3.
		float textSize = screenHeight / density / textSizeDivisor;
		if(label1 != null) {
			label1.setTextSize(textSize);
		}

		label2 = findViewById(R.id.txtView2);
		if(label2 != null) {
			label2.setTextSize(textSize);
		}

		label3 = findViewById(R.id.txtView3);
		if(label3 != null) {
			label3.setTextSize(textSize);
		}

		label4 = findViewById(R.id.txtView4);
		if(label4 != null) {
			label4.setTextSize(textSize);
		}

		imgResult1 = findViewById(R.id.img_result1);
		// Marks start hidden; a tap shows the one beside the tapped label.
		if(imgResult1 != null && imgResult1.getVisibility() != View.INVISIBLE) {
			imgResult1.setVisibility(View.INVISIBLE);
		}

		imgResult2 = findViewById(R.id.img_result2);
		if(imgResult2 != null && imgResult2.getVisibility() != View.INVISIBLE) {
			imgResult2.setVisibility(View.INVISIBLE);
		}

		imgResult3 = findViewById(R.id.img_result3);
		if(imgResult3 != null && imgResult3.getVisibility() != View.INVISIBLE) {
			imgResult3.setVisibility(View.INVISIBLE);
		}

		imgResult4 = findViewById(R.id.img_result4);
		if(imgResult4 != null && imgResult4.getVisibility() != View.INVISIBLE) {
			imgResult4.setVisibility(View.INVISIBLE);
		}

		quitButton = findViewById(R.id.btn_quitGame);
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// first tap arms the button, second tap quits
				if(!quitButton.isSelected()) {
					// Any earlier slide sound is released before a new one is made, so only one
					// player is held.
					if(slidePlayer != null) {
						slidePlayer.stop();
						slidePlayer.release();
						slidePlayer = null;
					}

					slidePlayer = MediaPlayer.create(GuessingGameActivity.this, R.raw.effect_sound_slide_short);
					if(slidePlayer != null)
						slidePlayer.start();
					quitButton.setSelected(true);

					final View view = quitButton;
					// The button slides down by 40% of its height and left by a quarter of that: a
					// 100 px button moves 40 px down and 10 px left.
					float slideDistance = v.getHeight() * 0.4f;
					ValueAnimator animator = ValueAnimator.ofFloat(0, slideDistance);
					animator.setDuration(500);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float offset = (Float) animation.getAnimatedValue();
							view.setTranslationX(-offset / 4);
							view.setTranslationY(offset);
						}
					});
					animator.start();

					// Restores full size from the 0.75 set in onCreate, around the same top pivot.
					animatePivotScale(view, 1.0f, 1.0f, 500, density);
				}
				else {
					// Second tap: exiting is set before finish so pending callbacks stop.
					exiting = true;
					GuessingGameActivity.this.finish();
				}
			}
		});

		// Starts the quit button at three quarters size; arming it grows it back.
		animatePivotScale(quitButton, 0.75f, 0.75f, 750, density);

		// The first round is posted 55 ms later rather than run here; slideIn reads label widths,
		// which are 0 until the views are laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(level > 0)
					randomizeGuessingItems(GuessingGameActivity.this);
				else
					randomizeGuessingEasyItems(GuessingGameActivity.this);
			}
		}, 55);

		// Counted once per game that gets this far; an early finish for too few colors returns
		// before this line.
		MainActivity.adCounter += 1;
	}

	/**
	 * Sets up one four-name round: chooses four distinct colors, picks one not yet asked as the
	 * answer, spreads them over the four labels in random order, shows the answer's pictures and
	 * resets the rows and marks. Runs from the delayed post in onCreate and from the end of the
	 * color sound after a right answer.
	 */
	static void randomizeGuessingItems(final GuessingGameActivity activity) {
		int answerSlot = 0;
		activity.answerIndex = -1;
		int itemCount = activity.colors.size();
		if(activity.pickedColors == null)
			activity.pickedColors = new ArrayList<Integer>();

		// Finishes when all colors were asked; this also keeps the later pickRandomIndex over
		// pickedColors able to end, since at least one index stays free.
		if(itemCount < activity.hardChoiceCount || activity.pickedColors.size() == itemCount) {
			activity.finish();
			return;
		}

		// Four distinct color indexes, each drawn while excepting the ones before it.
		activity.choice1 = pickRandomIndex(null, itemCount);
		activity.choice2 = pickRandomIndex(new int[] {activity.choice1}, itemCount);
		activity.choice3 = pickRandomIndex(new int[] {activity.choice1, activity.choice2}, itemCount);
		activity.choice4 = pickRandomIndex(new int[] {activity.choice1, activity.choice2, activity.choice3}, itemCount);

		activity.choices = new int[] {activity.choice1, activity.choice2, activity.choice3, activity.choice4};

		// After the first round the answer is the first choice, in order, that was not asked yet.
		if(activity.pickedColors != null && activity.pickedColors.size() > 0) {
			if(!activity.pickedColors.contains(activity.choice1)) {
				activity.answerIndex = activity.choice1;
			}
			else if(!activity.pickedColors.contains(activity.choice2)) {
				activity.answerIndex = activity.choice2;
			}
			else if(!activity.pickedColors.contains(activity.choice3)) {
				activity.answerIndex = activity.choice3;
			}
			else if(!activity.pickedColors.contains(activity.choice4)) {
				activity.answerIndex = activity.choice4;
			}
		}
		else {
			// First round: answerSlot is nextInt(3), so 0, 1 or 2, and the answer is that choice.
			answerSlot = pickRandomIndex(null, activity.hardChoiceCount - 1);
			activity.answerIndex = activity.choices[answerSlot];
		}

		// every choice was already asked: replace the last one with an unasked color
		if(activity.answerIndex < 0) {
			int[] excepts = new int[activity.pickedColors.size()];

			for(int i = 0; i < activity.pickedColors.size(); i++) {
				excepts[i] = activity.pickedColors.get(i).intValue();
			}

			// The excepts hold every asked index, which here includes choices one to three, so the
			// new fourth choice is unasked and differs from the other three.
			activity.choice4 = pickRandomIndex(excepts, itemCount);
			activity.choices = new int[] {activity.choice1, activity.choice2, activity.choice3, activity.choice4};

			activity.answerIndex = activity.choice4;
		}

		// Recorded as soon as it is chosen, before the child answers.
		activity.pickedColors.add(Integer.valueOf(activity.answerIndex));

		// slot1..slot4 form a permutation of 0..3, so the four labels show the four choices in
		// shuffled order and each slot appears once.
		int slot1 = pickRandomIndex(null, activity.hardChoiceCount);
		int slot2 = pickRandomIndex(new int[] {slot1}, activity.hardChoiceCount);
		int slot3 = pickRandomIndex(new int[] {slot1, slot2}, activity.hardChoiceCount);
		int slot4 = pickRandomIndex(new int[] {slot1, slot2, slot3}, activity.hardChoiceCount);

		// Each label shows choices[slot] and keeps that slot as its tag, so a tap sends the slot
		// and checkCorrectAnswer looks up the color. Labels one and three slide in from the left,
		// two and four from the right.
		ColorItem choiceItem1 = activity.colors.get(activity.choices[slot1]);
		if(choiceItem1 != null && activity.label1 != null) {
			activity.label1.setVisibility(View.VISIBLE);
			activity.label1.setText(choiceItem1.name);
			activity.label1.setTag(Integer.valueOf(slot1));
			activity.slideIn(activity.label1, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, false);
		}

		ColorItem choiceItem2 = activity.colors.get(activity.choices[slot2]);
		if(choiceItem2 != null && activity.label2 != null) {
			activity.label2.setVisibility(View.VISIBLE);
			activity.label2.setText(choiceItem2.name);
			activity.label2.setTag(Integer.valueOf(slot2));
			activity.slideIn(activity.label2, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, true);
		}

		ColorItem choiceItem3 = activity.colors.get(activity.choices[slot3]);
		if(choiceItem3 != null && activity.label3 != null) {
			activity.label3.setVisibility(View.VISIBLE);
			activity.label3.setText(choiceItem3.name);
			activity.label3.setTag(Integer.valueOf(slot3));
			activity.slideIn(activity.label3, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, false);
		}

		ColorItem choiceItem4 = activity.colors.get(activity.choices[slot4]);
		if(choiceItem4 != null && activity.label4 != null) {
			activity.label4.setVisibility(View.VISIBLE);
			activity.label4.setText(choiceItem4.name);
			activity.label4.setTag(Integer.valueOf(slot4));
			activity.slideIn(activity.label4, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, true);
		}

		// Pictures and sounds are skipped while exiting, so a round started during shutdown
		// creates no new player.
		ColorItem thumbItem = activity.colors.get(activity.answerIndex);
		if(!activity.exiting && thumbItem != null) {
			// The color sound whose end started this round is done with.
			if(activity.nextPlayer != null)
				activity.nextPlayer.release();
			activity.nextPlayer = MediaPlayer.create(activity, R.raw.effect_next);
			if(activity.nextPlayer != null)
				activity.nextPlayer.start();

			if(activity.thumbImage != null) {
				// The full picture is loaded hidden; checkCorrectAnswer shows it on a right tap.
				activity.thumbImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), thumbItem.imageResId, activity.thumbWidth, activity.thumbHeight));
				if(activity.thumbImage.getVisibility() != View.INVISIBLE)
					activity.thumbImage.setVisibility(View.INVISIBLE);
			}

			if(activity.guessImage != null) {
				activity.guessImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), thumbItem.matchImageResId, activity.thumbWidth, activity.thumbHeight));

				// Grows the picture from the 0.1 set in onCreate; a scale already at 1 is left
				// alone.
				if(activity.guessImage.getScaleX() != 1 || activity.guessImage.getScaleY() != 1)
					activity.animateScale(activity.guessImage, 1.0f, 1.0f, 0);
			}
		}

		// Re-enables rows that a right answer disabled and clears their checks.
		if(activity.option1Layout != null) {
			activity.option1Layout.setChecked(false);
			activity.option1Layout.setEnabled(true);
		}
		if(activity.option2Layout != null) {
			activity.option2Layout.setChecked(false);
			activity.option2Layout.setEnabled(true);
		}
		if(activity.option3Layout != null) {
			activity.option3Layout.setChecked(false);
			activity.option3Layout.setEnabled(true);
		}
		if(activity.option4Layout != null) {
			activity.option4Layout.setChecked(false);
			activity.option4Layout.setEnabled(true);
		}

		// Marks are hidden and label backgrounds set back to normal for the new round.
		if(activity.imgResult1 != null && activity.imgResult1.getVisibility() != View.INVISIBLE)
			activity.imgResult1.setVisibility(View.INVISIBLE);

		if(activity.label1 != null) {
			activity.label1.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult2 != null && activity.imgResult2.getVisibility() != View.INVISIBLE)
			activity.imgResult2.setVisibility(View.INVISIBLE);
		if(activity.label2 != null) {
			activity.label2.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult3 != null && activity.imgResult3.getVisibility() != View.INVISIBLE)
			activity.imgResult3.setVisibility(View.INVISIBLE);
		if(activity.label3 != null) {
			activity.label3.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult4 != null && activity.imgResult4.getVisibility() != View.INVISIBLE)
			activity.imgResult4.setVisibility(View.INVISIBLE);
		if(activity.label4 != null) {
			activity.label4.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}
	}

	/**
	 * Judges a tap on the label whose tag is slot: clears all marks, then either shows the right
	 * answer and chains the sounds that lead to the next round, or marks the tap wrong and leaves
	 * the rows enabled for another try.
	 */
	void checkCorrectAnswer(int slot) {
		// Stops and frees the previous tap's sound so quick taps in a row never hold two feedback
		// players.
		if(feedbackPlayer != null) {
			feedbackPlayer.stop();
			feedbackPlayer.reset();
			feedbackPlayer.release();
			feedbackPlayer = null;
		}

		if(label1 != null)
			label1.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		if(imgResult1 != null)
			imgResult1.setVisibility(View.INVISIBLE);
		if(label2 != null)
			label2.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		if(imgResult2 != null)
			imgResult2.setVisibility(View.INVISIBLE);
		if(label3 != null)
			label3.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		if(imgResult3 != null)
			imgResult3.setVisibility(View.INVISIBLE);
		if(label4 != null)
			label4.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		if(imgResult4 != null)
			imgResult4.setVisibility(View.INVISIBLE);

		// A slot past the end of choices, such as 2 in the two-name game, leaves every mark
		// cleared and plays nothing.
		if(choices == null || choices.length <= slot)
			return;

		// choices[slot] maps the tapped slot to a color index. A match with answerIndex is the
		// right answer.
		if(answerIndex == choices[slot]) {
			if(thumbImage != null) {
				if(thumbImage.getVisibility() != View.VISIBLE)
					thumbImage.setVisibility(View.VISIBLE);

				View view = thumbImage;
				// Drops the full picture in from one picture height above its place over one
				// second.
				Animation animation = new TranslateAnimation(0.0f, 0.0f, -view.getHeight(), 0.0f);
				animation.setDuration(1000);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				view.startAnimation(animation);
			}

			if(guessImage != null)
				animateScale(guessImage, 0.5f, 0.5f, 100);

			// The chime comes first; its end starts the color's own sound, and that sound's end
			// starts the next round.
			feedbackPlayer = MediaPlayer.create(this, R.raw.effect_ting_ting);
			feedbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(exiting)
						return;

					if(colors != null) {
						if(nextPlayer != null) {
							nextPlayer.stop();
							nextPlayer.release();
							nextPlayer = null;
						}

						// speak the color, then go on to the next round
						nextPlayer = MediaPlayer.create(GuessingGameActivity.this, colors.get(answerIndex).soundResId);
						if(nextPlayer != null) {
							nextPlayer.start();
							nextPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Cleared first so this player's completion runs the
									// next-round step once.
									nextPlayer.setOnCompletionListener(null);
									if(exiting)
										return;
									// No next round once every color has been asked; the
									// celebration below takes over.
									if(pickedColors != null && pickedColors.size() >= colors.size())
										return;
									if(exiting)
										return;

									if(level > 0)
										randomizeGuessingItems(GuessingGameActivity.this);
									else
										randomizeGuessingEasyItems(GuessingGameActivity.this);
								}
							});
						}

						// all colors asked: applaud and show the celebration
						if(pickedColors != null && pickedColors.size() == colors.size()) {
							if(clapPlayer != null) {
								clapPlayer.stop();
								clapPlayer.release();
								clapPlayer = null;
							}

							clapPlayer = MediaPlayer.create(GuessingGameActivity.this, R.raw.effect_sound_claps);
							if(clapPlayer != null)
								clapPlayer.start();

							// Chooses rockets or bubbles with equal odds; this runs right after
							// the color sound starts, so both play together.
							showCelebration(GuessingGameActivity.this, new Random().nextInt(2) % 2 == 0, mainLayout);
						}
					}
				}
			});
			feedbackPlayer.start();

			// Only the label whose tag equals slot is marked; tags differ between labels within a
			// round.
			if(label1 != null && ((Integer) label1.getTag()).intValue() == slot) {
				label1.setBackgroundResource(R.drawable.bg_rounded_check_correct_right);
				if(imgResult1 != null) {
					imgResult1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct));
					imgResult1.setVisibility(View.VISIBLE);
				}
			}
			else if(label2 != null && ((Integer) label2.getTag()).intValue() == slot) {
				label2.setBackgroundResource(R.drawable.bg_rounded_check_correct_right);
				if(imgResult2 != null) {
					imgResult2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct));
					imgResult2.setVisibility(View.VISIBLE);
				}
			}
			else if(label3 != null && ((Integer) label3.getTag()).intValue() == slot) {
				label3.setBackgroundResource(R.drawable.bg_rounded_check_correct_right);
				if(imgResult3 != null) {
					imgResult3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct));
					imgResult3.setVisibility(View.VISIBLE);
				}
			}
			else if(label4 != null && ((Integer) label4.getTag()).intValue() == slot) {
				label4.setBackgroundResource(R.drawable.bg_rounded_check_correct_right);
				if(imgResult4 != null) {
					imgResult4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct));
					imgResult4.setVisibility(View.VISIBLE);
				}
			}

			// All rows are disabled until the next round re-enables them, so further taps on them
			// do nothing.
			if(option1Layout != null)
				option1Layout.setEnabled(false);
			if(option2Layout != null)
				option2Layout.setEnabled(false);
			if(option3Layout != null)
				option3Layout.setEnabled(false);
			if(option4Layout != null)
				option4Layout.setEnabled(false);
			return;
		}

		// Wrong answer: the rows stay enabled, so the child can try another name.
		feedbackPlayer = MediaPlayer.create(this, R.raw.effect_wrong6);
		feedbackPlayer.start();

		// The tapped label gets the fail background and a cross mark; the other labels were reset
		// above.
		if(label1 != null && ((Integer) label1.getTag()).intValue() == slot) {
			label1.setBackgroundResource(R.drawable.bg_rounded_check_correct_fail);
			if(imgResult1 != null) {
				imgResult1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wrong));
				imgResult1.setVisibility(View.VISIBLE);
			}
		}
		else if(label2 != null && ((Integer) label2.getTag()).intValue() == slot) {
			label2.setBackgroundResource(R.drawable.bg_rounded_check_correct_fail);
			if(imgResult2 != null) {
				imgResult2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wrong));
				imgResult2.setVisibility(View.VISIBLE);
			}
		}
		else if(label3 != null && ((Integer) label3.getTag()).intValue() == slot) {
			label3.setBackgroundResource(R.drawable.bg_rounded_check_correct_fail);
			if(imgResult3 != null) {
				imgResult3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wrong));
				imgResult3.setVisibility(View.VISIBLE);
			}
		}
		else if(label4 != null && ((Integer) label4.getTag()).intValue() == slot) {
			label4.setBackgroundResource(R.drawable.bg_rounded_check_correct_fail);
			if(imgResult4 != null) {
				imgResult4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wrong));
				imgResult4.setVisibility(View.VISIBLE);
			}
		}
	}

	// Floats rockets or bubbles up the screen; tags of 999 and above mark them for cleanup.
	static void showCelebration(final GuessingGameActivity activity, final boolean rockets, RelativeLayout layout) {
		// Resets the count so each finish needs all of this call's buttons to end.
		activity.animating = true;
		activity.bubblesDone = 0;
		int width = activity.screenWidth;
		int height = activity.screenHeight;
		for(int i = 0; i < activity.bubbleCount; i++) {
			final ImageButton button = new ImageButton(activity);
			// Tags 999 to 1012, all at or above the 999 mark that onDestroy removes.
			button.setTag(Integer.valueOf(i + 999));
			// Each button takes one of five drawables by i % 5, so with 14 buttons kinds 0 to 3
			// appear three times and kind 4 twice.
			int kind = i % 5;
			int drawableId = R.drawable.bg_selected_bubble_1;
			if(rockets) {
				if(kind == 1)
					drawableId = R.drawable.bg_selected_rocket_2;
				else if(kind == 2)
					drawableId = R.drawable.bg_selected_rocket_3;
				else if(kind == 3)
					drawableId = R.drawable.bg_selected_rocket_4;
				else if(kind == 4)
					drawableId = R.drawable.bg_selected_rocket_5;
				else
					drawableId = R.drawable.bg_selected_rocket_1;
			}
			else if(kind == 1)
				drawableId = R.drawable.bg_selected_bubble_2;
			else if(kind == 2)
				drawableId = R.drawable.bg_selected_bubble_3;
			else if(kind == 3)
				drawableId = R.drawable.bg_selected_bubble_4;
			else if(kind == 4)
				drawableId = R.drawable.bg_selected_bubble_5;

			button.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Selection marks a button as popped so a second tap does nothing.
					if(view.isSelected())
						return;

					view.setSelected(true);
					// Only one effect player is kept, so each pop stops the last pop or the
					// applause.
					if(activity.clapPlayer != null) {
						activity.clapPlayer.stop();
						activity.clapPlayer.release();
						activity.clapPlayer = null;
					}

					activity.clapPlayer = MediaPlayer.create(activity,
							rockets ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
					if(activity.clapPlayer != null && !activity.clapPlayer.isPlaying())
						activity.clapPlayer.start();

					// Rockets head for translationY -300, above the top, fading to half alpha over 800 ms.
					// Bubbles fade out in place over 250 ms. The button is removed when this ends.
					view.animate().scaleX(1.5f).scaleY(1.5f).alpha(rockets ? 0.5f : 0.0f)
							.translationY(rockets ? -300.0f : view.getTranslationY()).setDuration(rockets ? 800 : 250)
							.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							// The parent check makes each button count once: whichever of this
							// path and the rise path removes it first counts it, and the other
							// finds no parent.
							ViewGroup parent = (ViewGroup) button.getParent();
							if(parent != null) {
								parent.removeView(button);
								// bubblesDone is compared before it grows, so the 14th removal,
								// seeing 13, finishes the activity.
								if(activity.bubblesDone++ >= activity.bubbleCount - 1) {
									activity.animating = false;
									activity.finish();
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animator animator) {
						}

						@Override
						public void onAnimationStart(Animator animator) {
						}
					});
				}
			});
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Sized from the screen height: 1920 px gives buttons 320 px wide and 640 px tall.
			button.setLayoutParams(new ViewGroup.LayoutParams(activity.screenHeight / 6, activity.screenHeight / 3));
			layout.addView(button);
			button.setBackgroundColor(0);

			// Keeps the start 256 px from either edge: a width of 1080 gives 256..823. A width of
			// 512 or less keeps a quarter of it on each side instead.
			int margin = width > 512 ? 256 : width / 4;
			int startX = new Random().nextInt(width - 2 * margin) + margin;
			// Each rise takes 4000 to 12999 ms after a delay of 0 to 1999 ms, so buttons leave at
			// different times.
			int duration = new Random().nextInt(9000) + 4000;
			button.setTranslationX(startX);
			float startY = height;
			button.setTranslationY(startY);

			// Rises from the screen's bottom edge to 300 px above the top.
			ValueAnimator animator = ValueAnimator.ofFloat(startY, -300.0f);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(duration);
			animator.setStartDelay(new Random().nextInt(2000));
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// While exiting the update stops here, so no view is moved, removed or
					// counted.
					if(button != null && activity.exiting) {
						if(button != null)
							button.clearAnimation();
						return;
					}

					float value = (Float) animation.getAnimatedValue();
					button.setTranslationY(value);
					// The last frame's value equals the end value -300, which removes the button
					// and counts it unless a tap already removed it.
					if(value == -300) {
						ViewGroup parent = (ViewGroup) button.getParent();
						if(parent != null) {
							parent.removeView(button);
							activity.animating = false;
							if(activity.bubblesDone++ >= activity.bubbleCount - 1) {
								activity.animating = false;
								activity.finish();
							}
						}
					}
				}
			});
			animator.start();
		}
	}

	/**
	 * Two-name form of randomizeGuessingItems, with the same steps over choice1 and choice2 and
	 * only labels one and two filled.
	 */
	static void randomizeGuessingEasyItems(final GuessingGameActivity activity) {
		int answerSlot = 0;
		activity.answerIndex = -1;
		int itemCount = activity.colors.size();
		if(activity.pickedColors == null)
			activity.pickedColors = new ArrayList<Integer>();

		if(itemCount < activity.easyChoiceCount || activity.pickedColors.size() == itemCount) {
			activity.finish();
			return;
		}

		activity.choice1 = pickRandomIndex(null, itemCount);
		activity.choice2 = pickRandomIndex(new int[] {activity.choice1}, itemCount);

		activity.choices = new int[] {activity.choice1, activity.choice2};

		if(activity.pickedColors != null && activity.pickedColors.size() > 0) {
			if(!activity.pickedColors.contains(activity.choice1)) {
				activity.answerIndex = activity.choice1;
			}
			else if(!activity.pickedColors.contains(activity.choice2)) {
				activity.answerIndex = activity.choice2;
			}
		}
		else {
			// nextInt(1) is always 0, so the first easy round always asks choice1; the slot
			// shuffle below still places it on either side.
			answerSlot = pickRandomIndex(null, activity.easyChoiceCount - 1);
			activity.answerIndex = activity.choices[answerSlot];
		}

		// both choices were already asked: replace the second one with an unasked color
		if(activity.answerIndex < 0) {
			int[] excepts = new int[activity.pickedColors.size()];
			for(int i = 0; i < activity.pickedColors.size(); i++) {
				excepts[i] = activity.pickedColors.get(i).intValue();
			}

			// choice1 is already asked in this case, so excepting every asked index makes the new
			// choice2 unasked and different from choice1.
			activity.choice2 = pickRandomIndex(excepts, itemCount);
			activity.choices = new int[] {activity.choice1, activity.choice2};

			activity.answerIndex = activity.choice2;
		}

		activity.pickedColors.add(Integer.valueOf(activity.answerIndex));

		// slot1 is 0 or 1 and slot2 the other, so the two names come in random order.
		int slot1 = pickRandomIndex(null, activity.easyChoiceCount);
		int slot2 = pickRandomIndex(new int[] {slot1}, activity.easyChoiceCount);

		ColorItem choiceItem1 = activity.colors.get(activity.choices[slot1]);
		if(choiceItem1 != null && activity.label1 != null) {
			activity.label1.setText(choiceItem1.name);
			activity.label1.setTag(Integer.valueOf(slot1));
			activity.slideIn(activity.label1, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, false);
		}

		ColorItem choiceItem2 = activity.colors.get(activity.choices[slot2]);
		if(choiceItem2 != null && activity.label2 != null) {
			activity.label2.setText(choiceItem2.name);
			activity.label2.setTag(Integer.valueOf(slot2));
			activity.slideIn(activity.label2, new Random().nextInt(activity.slideDurationMs) + activity.slideDurationMs, true);
		}

		ColorItem thumbItem = activity.colors.get(activity.answerIndex);
		// Same as the four-name round: no sounds or pictures while exiting, and the previous color
		// sound is freed first.
		if(!activity.exiting && thumbItem != null) {
			// The color sound whose end started this round is done with.
			if(activity.nextPlayer != null)
				activity.nextPlayer.release();
			activity.nextPlayer = MediaPlayer.create(activity, R.raw.effect_next);
			if(activity.nextPlayer != null)
				activity.nextPlayer.start();

			if(activity.thumbImage != null) {
				activity.thumbImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), thumbItem.imageResId, activity.thumbWidth, activity.thumbHeight));
				if(activity.thumbImage.getVisibility() != View.INVISIBLE)
					activity.thumbImage.setVisibility(View.INVISIBLE);
			}

			if(activity.guessImage != null) {
				activity.guessImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), thumbItem.matchImageResId, activity.thumbWidth, activity.thumbHeight));
				if(activity.guessImage.getScaleX() != 1 || activity.guessImage.getScaleY() != 1)
					activity.animateScale(activity.guessImage, 1.0f, 1.0f, 0);
			}
		}

		if(activity.option1Layout != null) {
			activity.option1Layout.setChecked(false);
			activity.option1Layout.setEnabled(true);
		}
		if(activity.option2Layout != null) {
			activity.option2Layout.setChecked(false);
			activity.option2Layout.setEnabled(true);
		}
		// Rows three and four are reset too when the layout has them.
		if(activity.option3Layout != null) {
			activity.option3Layout.setChecked(false);
			activity.option3Layout.setEnabled(true);
		}
		if(activity.option4Layout != null) {
			activity.option4Layout.setChecked(false);
			activity.option4Layout.setEnabled(true);
		}

		if(activity.imgResult1 != null && activity.imgResult1.getVisibility() != View.INVISIBLE)
			activity.imgResult1.setVisibility(View.INVISIBLE);

		if(activity.label1 != null) {
			activity.label1.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult2 != null && activity.imgResult2.getVisibility() != View.INVISIBLE)
			activity.imgResult2.setVisibility(View.INVISIBLE);
		if(activity.label2 != null) {
			activity.label2.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult3 != null && activity.imgResult3.getVisibility() != View.INVISIBLE)
			activity.imgResult3.setVisibility(View.INVISIBLE);
		if(activity.label3 != null) {
			activity.label3.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}

		if(activity.imgResult4 != null && activity.imgResult4.getVisibility() != View.INVISIBLE)
			activity.imgResult4.setVisibility(View.INVISIBLE);
		if(activity.label4 != null) {
			activity.label4.setBackgroundResource(R.drawable.bg_rounded_check_correct_normal);
		}
	}

	@Override
	public void onDestroy() {
		// Set first so completion and update callbacks that still arrive return at once.
		exiting = true;

		// Each player is stopped, reset, released and then dropped, so a later null check sees it
		// gone.
		if(nextPlayer != null) {
			nextPlayer.stop();
			nextPlayer.reset();
			nextPlayer.release();
			nextPlayer = null;
		}

		if(feedbackPlayer != null) {
			feedbackPlayer.stop();
			feedbackPlayer.reset();
			feedbackPlayer.release();
			feedbackPlayer = null;
		}

		if(clapPlayer != null) {
			clapPlayer.stop();
			clapPlayer.reset();
			clapPlayer.release();
			clapPlayer = null;
		}

		if(slidePlayer != null) {
			slidePlayer.stop();
			slidePlayer.reset();
			slidePlayer.release();
			slidePlayer = null;
		}

		// Detaches the drawable's callback and drops the field only when a bitmap is present and
		// not recycled.
		if(thumbImage != null && thumbImage.getDrawable() != null && !((BitmapDrawable) thumbImage.getDrawable()).getBitmap().isRecycled()) {
			thumbImage.getDrawable().setCallback(null);
			thumbImage = null;
		}

		if(guessImage != null && guessImage.getDrawable() != null && !((BitmapDrawable) guessImage.getDrawable()).getBitmap().isRecycled()) {
			guessImage.getDrawable().setCallback(null);
			guessImage = null;
		}

		if(mainLayout != null) {
			// Walks backward so removing a child does not shift the ones still to be visited; only
			// Integer tags of 999 or more, the celebration buttons, are removed.
			for(int i = mainLayout.getChildCount() - 1; i >= 0; i--) {
				View child = mainLayout.getChildAt(i);
				if(child != null && child.getTag() != null && child.getTag().getClass() == Integer.class
						&& ((Integer) child.getTag()).intValue() >= 999) {
					child.clearAnimation();
					mainLayout.removeView(child);
				}
			}
		}

		// Only a request; the runtime may collect later or not at all.
		Runtime.getRuntime().gc();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only once at creation.
		MainActivity.setFullscreen(this);
	}
}
