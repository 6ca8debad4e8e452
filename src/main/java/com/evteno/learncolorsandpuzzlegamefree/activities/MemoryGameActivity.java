/*
 * Runs a memory-matching game. onCreate loads a list of colors, shuffles it, and calls onComplete
 * once to build the first round's cards before it creates the adapter. After that, the adapter
 * calls onComplete at the end of each round. Each call moves pairsPerRound through 2, 3, 6 and 10
 * and back to 2, and takes that many colors starting at colorOffset. When the colors run out,
 * onComplete plays claps and sends up 14 bubbles or rockets, and the activity finishes once all 14
 * have been removed. One MediaPlayer field is shared by every sound, and isExiting halts rounds
 * and bubble motion once leaving begins.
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
import com.evteno.learncolorsandpuzzlegamefree.adapters.MemoryAdapter;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.MemoryCard;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MemoryGameActivity extends AppCompatActivity implements MemoryAdapter.CompletionListener {
	/**
	 * Number of buttons in the end-of-game celebration; the activity finishes after this many
	 * removals.
	 */
	private final int bubbleCount = 14;
	/**
	 * Target sizes for decoding the background bitmap; lowMemory picks the 256 pair, otherwise the
	 * 512 pair.
	 */
	private final int smallThumbWidth = 256, smallThumbHeight = 256;
	private final int largeThumbWidth = 512, largeThumbHeight = 512;

	RecyclerView recyclerView;
	ArrayList<ColorItem> colors;
	ArrayList<MemoryCard> cards;
	MemoryAdapter adapter;
	RelativeLayout memoryLayout;

	ImageButton quitButton;
	boolean lowMemory = MainActivity.lowMemory;
	MediaPlayer mediaPlayer;

	boolean isBusy = false;

	boolean boughtByIaps = false;

	final String tag = MemoryGameActivity.class.getSimpleName();
	/**
	 * Zero until the first onComplete call; each call reads the current value to choose the next
	 * stage.
	 */
	private int pairsPerRound = 0;
	int finishedCount = 0;
	/**
	 * Index in colors of the first color used by the current round; each round adds the previous
	 * round's pair count.
	 */
	private int colorOffset = 0;
	private int currentLevel = 0;
	final int stageZero = 0;
	final int stageTwo = 2;
	final int stageThree = 3;
	final int stageSix = 6;
	final int stageTen = 10;

	/**
	 * Set on back, quit or destroy; onComplete returns early and bubble updates stop moving once
	 * it is true.
	 */
	boolean isExiting = false;
	private boolean randomizeItems = true;
	private boolean showTextAndImage = false;
	/**
	 * Copied from MainActivity when the activity is constructed; onCreate measures the display
	 * itself if either value is not positive.
	 */
	private int screenHeight = MainActivity.screenHeight;
	private int screenWidth = MainActivity.screenWidth;
	float density = MainActivity.screenDensity;

	/**
	 * The view animates to scaleX horizontally and scaleY vertically. A positive density puts
	 * the pivot 66·density px from the left edge at the top; with density 2 this is 132 px.
	 */
	static void scaleView(View v, float scaleX, float scaleY, long duration, float density) {
		if (density > 0) {
			v.setPivotX(66 * density);
			v.setPivotY(0);
		}
		v.animate()
				.scaleX(scaleX)
				.scaleY(scaleY)
				.setDuration(duration)
				.start();
	}

	/**
	 * Adds 14 buttons, each cycling through five drawables by i % 5. Each starts at the bottom
	 * edge at a random x and rises to -300 px after a random delay. A tap or floating off the top
	 * removes a button, and both paths feed finishedCount.
	 */
	private void spawnBubbles(final boolean isRockets, RelativeLayout parentLayout) {
		isBusy = true;
		finishedCount = 0;
		int width = screenWidth, height = screenHeight;
		for (int i = 0; i < bubbleCount; i++) {
			final ImageButton button = new ImageButton(this);
			// Tags from 999 up let onDestroy tell these buttons apart from the layout's own
			// children.
			button.setTag(999 + i);
			int resId = R.drawable.bg_selected_bubble_1;
			int mod = i % 5;
			if (isRockets) {
				if (mod == 0)
					resId = R.drawable.bg_selected_rocket_1;
				else if (mod == 1)
					resId = R.drawable.bg_selected_rocket_2;
				else if (mod == 2)
					resId = R.drawable.bg_selected_rocket_3;
				else if (mod == 3)
					resId = R.drawable.bg_selected_rocket_4;
				else if (mod == 4)
					resId = R.drawable.bg_selected_rocket_5;
				else
					resId = R.drawable.bg_selected_rocket_1;
			} else {
				if (mod == 0)
					resId = R.drawable.bg_selected_bubble_1;
				else if (mod == 1)
					resId = R.drawable.bg_selected_bubble_2;
				else if (mod == 2)
					resId = R.drawable.bg_selected_bubble_3;
				else if (mod == 3)
					resId = R.drawable.bg_selected_bubble_4;
				else if (mod == 4)
					resId = R.drawable.bg_selected_bubble_5;
			}
			button.setImageDrawable(ContextCompat.getDrawable(this, resId));

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Selection marks a button as already popped, so a second tap does not replay
					// the sound or restart the animation.
					if (!view.isSelected()) {
						view.setSelected(true);
						if (mediaPlayer != null) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						mediaPlayer = MediaPlayer.create(MemoryGameActivity.this, isRockets ? R.raw.effect_sound_comedy_missle_launch : R.raw.effect_balloon_blow);
						if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
							mediaPlayer.start();
						}
						view.animate()
								.scaleX(1.5f).scaleY(1.5f)
								.alpha(isRockets ? 0.5f : 0)
								.translationY(isRockets ? -300 : view.getTranslationY())
								.setDuration(isRockets ? 800 : 250)
								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										ViewGroup viewGroup = (ViewGroup) button.getParent();
										// A button already removed by the other path has no
										// parent, so it is not counted twice.
										if (viewGroup != null) {
											viewGroup.removeView(button);
											// The count before the increment reaches bubbleCount - 1
											// only on the 14th removal; removals by tapping and by
											// floating off share this counter.
											if (finishedCount++ >= (bubbleCount - 1)) {
												isBusy = false;
												MemoryGameActivity.this.finish();
											}
										}
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {
									}
								});
					}
				}
			});

			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Each button is a sixth of the screen height wide and a third tall; for a 1920 px
			// tall screen that is 320 by 640.
			button.setLayoutParams(new ViewGroup.LayoutParams(screenHeight / 6, screenHeight / 3));
			parentLayout.addView(button);
			button.setBackgroundColor(Color.TRANSPARENT);
			// x falls in [256, width - 256); a screen 512 px wide or narrower keeps a quarter of
			// its width on each side instead.
			final int margin = width > 512 ? 256 : width / 4;
			// For a width of 1080, margin is 256 and x falls in [256, 824); for a width of 400,
			// margin is 100 and x falls in [100, 300).
			final int x = new Random().nextInt(width - 2 * margin) + margin;
			// Rise time runs from 4000 to 12999 ms, so the buttons reach the top at different
			// moments.
			final int duration = new Random().nextInt(9000) + 4000;
			button.setTranslationX(x);
			button.setTranslationY(height);
			final ValueAnimator positionAnimator = ValueAnimator.ofFloat(height, -300);
			positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			positionAnimator.setDuration(duration);
			positionAnimator.setStartDelay(new Random().nextInt(2000));
			positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Once exiting, each update returns before touching the button's position.
					if (button != null && isExiting) {
						if (button != null)
							button.clearAnimation();
						return;
					}
					float value = (Float) animation.getAnimatedValue();
					button.setTranslationY(value);
					// Reaching the end value means the button has left the top of the screen, so
					// it is removed and counted.
					if (value == -300) {
						ViewGroup viewGroup = (ViewGroup) button.getParent();
						if (viewGroup != null) {
							viewGroup.removeView(button);
							isBusy = false;
							if (finishedCount++ >= (bubbleCount - 1)) {
								isBusy = false;
								MemoryGameActivity.this.finish();
							}
						}
					}
				}
			});
			positionAnimator.start();
		}
	}

	@Override
	public void onComplete() {
		if (isExiting)
			return;
		colorOffset += pairsPerRound;
		int spanCount = 4;
		int rowCount = 3;
		if (pairsPerRound == stageZero) {
			pairsPerRound = stageTwo;
			spanCount = 2;
			rowCount = 2;
		} else if (pairsPerRound == stageTwo) {//6 cards
			pairsPerRound = stageThree;
			spanCount = 3;
			rowCount = 2;
		} else if (pairsPerRound == stageThree) {
			pairsPerRound = stageSix;
			scaleView(quitButton, 0.75f, 0.75f, 750, density);
		} else if (pairsPerRound == stageSix) {
			pairsPerRound = stageTen;
			spanCount = 5;
			rowCount = 4;
		} else {
			if (pairsPerRound == stageTen)
				pairsPerRound = stageTwo;
			spanCount = 2;
			rowCount = 2;
		}
		// A round starts only if enough colors remain. With 20 colors, the fourth round needs 11 +
		// 10 = 21, so the celebration starts instead.
		if ((colorOffset + pairsPerRound) <= colors.size()) {
			cards = new ArrayList<>();
			// Each color yields two cards with ids i and i + pairsPerRound; only the second card
			// receives the showTextAndImage flag.
			for (int i = 0; i < pairsPerRound; i++) {
				ColorItem item = colors.get(colorOffset + i);
				cards.add(new MemoryCard(i, item.name, item.imageResId, item.soundResId, false));
				cards.add(new MemoryCard(i + pairsPerRound, item.name, item.imageResId, item.soundResId, showTextAndImage));
			}
			Collections.shuffle(cards);
			// On the first call from onCreate the adapter does not exist yet, so only the cards
			// field is filled and the constructor receives it.
			if (adapter != null && recyclerView != null) {
				recyclerView.setLayoutManager(new NonScrollingGridLayoutManager(spanCount));
				adapter.spanCount = spanCount;
				adapter.rowCount = rowCount;
				adapter.cards = cards;
				adapter.itemCount = adapter.cards != null ? adapter.cards.size() : 0;
				adapter.notifyDataSetChanged();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// Any earlier sound is released first so that only one player is held at a time.
			mediaPlayer = MediaPlayer.create(this, R.raw.effect_next);
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(null);
			}
		} else {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = MediaPlayer.create(MemoryGameActivity.this, R.raw.effect_sound_claps);
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			// Picks rockets or bubbles with equal odds.
			spawnBubbles(new Random().nextInt(2) % 2 == 0, MemoryGameActivity.this.memoryLayout);
		}
	}

	@Override
	public void onBackPressed() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// Marks exiting before the system finishes the activity, so pending round or bubble
		// callbacks do nothing.
		isExiting = true;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// The extras supply the colors, the level, shuffling, the text-and-image mode and the
		// purchase flag.
		colors = (ArrayList) intent.getSerializableExtra("colors");
		currentLevel = intent.getIntExtra("current_level_game", 0);
		randomizeItems = intent.getBooleanExtra("isRandomizeItems", true);
		showTextAndImage = intent.getBooleanExtra("isMemoryTextAndImage", false);
		boughtByIaps = intent.getBooleanExtra("bought_by_iaps", false);

		// Without colors in the intent, the list falls back to MainActivity.levels, keeping only
		// items whose type is "Ink" in text-and-image mode or "Bitmap" otherwise.
		if (colors == null || colors.size() == 0) {
			colors = new ArrayList<>();
			String role = showTextAndImage ? "Ink" : "Bitmap";
			for (ColorItem item : MainActivity.levels) {
				if (item != null && item.type != null && item.type.equals(role)){
					colors.add(item);
				}
			}
		}

		// If no usable colors remain, the activity closes before setting any layout.
		if (colors == null || colors.size() == 0) {
			finish();
			return;
		}
		if (randomizeItems)
			Collections.shuffle(colors);
		setContentView(R.layout.activity_memory);
		// When the shared screen size is unknown, the display is measured here; the getSize values
		// replace the metrics values read just before.
		if (screenHeight <= 0 || screenWidth <= 0) {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			density = getResources().getDisplayMetrics().density;
			screenHeight = outMetrics.heightPixels;
			screenWidth = outMetrics.widthPixels;
			display.getMetrics(outMetrics);
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		memoryLayout = findViewById(R.id.rl_memoryGame);
		recyclerView = findViewById(R.id.recyclerView);
		final ImageView thumbBackground = findViewById(R.id.iv_thumb_bg);
		if (thumbBackground != null)
			thumbBackground.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_wall_21, lowMemory ? smallThumbWidth : largeThumbWidth, !lowMemory ? largeThumbHeight : smallThumbHeight));

		quitButton = findViewById(R.id.btn_quitGame);
		// The first tap slides the button down by 40% of its height and left by a quarter of that
		// distance, for example 80 px down and 20 px left for a 200 px button. It also restores
		// the button's scale to 1, and a second tap finishes the activity.
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!quitButton.isSelected()) {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mediaPlayer = MediaPlayer.create(MemoryGameActivity.this, R.raw.effect_sound_slide_short);
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
					quitButton.setSelected(true);
					float goTo = 0.4f * view.getHeight();
					final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, goTo);
					slideAnimator.setDuration(500);
					slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
					slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (Float) animation.getAnimatedValue();
							view.setTranslationX(-value / 4);
							view.setTranslationY(value);
						}
					});
					slideAnimator.start();
					if (view.getScaleX() < 1)
						scaleView(view, 1, 1, 500, density);

				} else {
					isExiting = true;
					MemoryGameActivity.this.finish();
				}
			}
		});
		// Starts the quit button shrunk to 0.75, pivoting near its top-left.
		scaleView(quitButton, 0.75f, 0.75f, 750, density);
		// Must run before the adapter is built, so that cards holds the first round.
		onComplete();
		adapter = new MemoryAdapter(cards, this, showTextAndImage, currentLevel > 0, screenWidth, screenHeight, lowMemory);
		adapter.completionListener = this;
		// Two spans match the 2x2 layout of the first round; later rounds replace the manager in
		// onComplete.
		NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(2);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// With no item animator, rebuilding the data set swaps the cards without any change
		// animation.
		recyclerView.setItemAnimator(null);   // Disabling item animator
		MainActivity.adCounter++;
	}

	@Override
	public void onDestroy() {
		isExiting = true;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		View view = null;
		// bubbles and rockets are tagged from 999 up
		if (memoryLayout != null)
			for (int c = memoryLayout.getChildCount() - 1; c >= 0; c--) {
				view = memoryLayout.getChildAt(c);
				// Only views with an Integer tag of 999 or more are removed, which leaves the
				// layout's other children in place.
				if (view != null && view.getTag() != null && view.getTag().getClass() == Integer.class && (Integer) view.getTag() >= 999) {
					view.clearAnimation();
					memoryLayout.removeView(view);
				}
			}

		// Requests collection after the player and the celebration views are released.
		Runtime.getRuntime().gc();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fullscreen mode is reapplied on every resume.
		MainActivity.setFullscreen(this);
	}

	/**
	 * scrollEnabled starts false and nothing in this class sets it, so both checks return false
	 * and the card grid never scrolls.
	 */
	final class NonScrollingGridLayoutManager extends GridLayoutManager {
		private boolean scrollEnabled = false;

		public NonScrollingGridLayoutManager(int spanCount) {
			super(MemoryGameActivity.this, spanCount);
		}

		@Override
		public final boolean canScrollHorizontally() {
			return scrollEnabled && super.canScrollHorizontally();
		}

		@Override
		public final boolean canScrollVertically() {

			return scrollEnabled && super.canScrollVertically();
		}
	}
}
