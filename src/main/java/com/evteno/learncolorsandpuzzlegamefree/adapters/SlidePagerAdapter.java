/*
 * Builds ViewPager pages from a ColorItem list, one page per item. A fresh layout is inflated on
 * each call, and the view is added to the container and returned as its own page key. The page
 * count is fixed when the adapter is built and is at least 1, so a null or empty list gives one
 * blank page. Image pages decode their bitmap through ImageUtils and start a zoom-in/zoom-out
 * loop. Taps on any page, including the blank one, go to the PageClickListener.
 */
package com.evteno.learncolorsandpuzzlegamefree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;
import com.evteno.learncolorsandpuzzlegamefree.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Pager over ColorItem pages. item.layoutType selects the layout: 1 text, 2 image, 3 title with
 * description, anything else image with title.
 */
public final class SlidePagerAdapter extends PagerAdapter {

    /**
     * May be null, in which case page taps do nothing.
     */
    public PageClickListener listener;
    Context context;
    ArrayList<ColorItem> items;
    /**
     * Set only in the constructor; it stays 1 for a null or empty list, and later changes to the
     * list do not change it.
     */
    private int count = 1;
    /**
     * Page width in dp; it is used only for the text size on layoutType 3 pages.
     */
    float pageWidthDp = 1f;
    /**
     * Below API 23, image pages decode at 350 px instead of 500.
     */
    boolean legacyMode = Build.VERSION.SDK_INT < 23;
    private final int baseSize = 100;

    public SlidePagerAdapter(Context context, ArrayList<ColorItem> items, float pageWidthDp) {
        this.context = context;
        this.items = items;
        // The count becomes the list size only for a non-empty list.
        if(this.items != null && this.items.size() > 0){
            count = this.items.size();
        }
        this.pageWidthDp = pageWidthDp;
    }

    // Number of pages
    @Override
    public final int getCount() {
        return count;
    }

    // Creates the page for the given position and adds it to the container
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        // With a null or empty list, item stays null and the page is a bare View.
        ColorItem item = null;
        if (items != null && items.size() > 0) {
            item = items.get(position);
        }

        // With no item, the page is an empty view.
        View view = new View(context);
        if (item != null) {

            if (item.layoutType == 1) {

                // Page with text only
                ShowTextHolder holder = (ShowTextHolder) view.getTag();
                // The view was just created with no tag, so no holder is found and the layout is
                // inflated here.
                if (holder == null) {
                    holder = new ShowTextHolder();
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.item_view_pager_show_text, container, false);
                    holder.title = view.findViewById(R.id.txtName);
                    // parseColor throws IllegalArgumentException for an unparseable colorHex.
                    holder.title.setTextColor(Color.parseColor(item.colorHex));
                    view.setTag(holder);
                }
                // The title text is set on every call, outside the holder setup.
                holder.title.setText(item.title);

            } else if (item.layoutType == 3) {

                // Page with title and description
                NotifyHolder holder = (NotifyHolder) view.getTag();
                if (holder == null) {
                    holder = new NotifyHolder();
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.item_view_pager_notify, container, false);
                    holder.title = view.findViewById(R.id.txtName);
                    holder.description = view.findViewById(R.id.txtDescription);
                    // The title and description take their sizes from the page width, while only
                    // the title takes the item's colour.
                    holder.title.setTextColor(Color.parseColor(item.colorHex));
                    // pageWidthDp is the page width in dp, e.g. 330 gives 30 sp for both
                    // texts.
                    holder.title.setTextSize(pageWidthDp / 11f);
                    holder.description.setTextSize(pageWidthDp / 11f);
                    view.setTag(holder);
                }
                holder.title.setText(item.title);
                holder.description.setText(item.description);

            } else if (item.layoutType == 2) {

                // Page with image
                ImageHolder holder = (ImageHolder) view.getTag();

                if (holder == null) {
                    holder = new ImageHolder();
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.item_view_pager_show_image, container, false);
                    holder.image = view.findViewById(R.id.imageView);
                    view.setTag(holder);
                }

                // Both size arguments resolve to 500×500 on API 23 and above, and to 350×350 below
                // it.
                final Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), item.imageResId, !legacyMode ? 500 : 350, legacyMode ? 350 : 500);

                holder.image.setImageBitmap(imageBitmap);

                // Each page loads its own pair of animations. The end of each one starts the
                // other, so the image zooms in and out in turn with no end condition here.
                final Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                final Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
                final ImageHolder animatedHolder = holder;

                // Alternate zooming in and out on the image
                zoomIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The zoom-in end hands over to the zoom-out.
                        animatedHolder.image.startAnimation(zoomOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                zoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The zoom-out end restarts the zoom-in, which closes the loop.
                        animatedHolder.image.startAnimation(zoomIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                // Starts the loop with the zoom-in.
                holder.image.startAnimation(zoomIn);

            } else {

                // Page with image and text
                TextImageHolder holder = (TextImageHolder) view.getTag();

                if (holder == null) {
                    holder = new TextImageHolder();
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.item_view_pager, container, false);
                    holder.image = view.findViewById(R.id.imageView);
                    holder.title = view.findViewById(R.id.txtName);
                    holder.title.setTextColor(Color.parseColor(item.colorHex));
                    view.setTag(holder);
                }

                // This layout always decodes at 350×350, whatever the API level.
                final Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromResource(context.getResources(), item.imageResId, 350, 350);

                holder.image.setImageBitmap(imageBitmap);

                final Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                final Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
                final TextImageHolder animatedHolder = holder;

                // Alternate zooming in and out on the image
                zoomIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animatedHolder.image.startAnimation(zoomOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                zoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animatedHolder.image.startAnimation(zoomIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                holder.image.startAnimation(zoomIn);

                // Unlike the image-only page, this page also sets its title after the zoom loop
                // starts.
                holder.title.setText(item.title);
            }
        }

        // Attached to every page, including the blank one shown for a missing item.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onPageTapped();
                }
            }
        });

        // The view itself is the page key, which the identity check in isViewFromObject depends on.
        container.addView(view);

        return view;
    }

    public interface PageClickListener {

        void onPageTapped();

    }

    // Removes the page view from the container
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }

    // Whether the view belongs to the given page object
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity check: the page object is the view itself.
        return view == object;
    }

    /**
     * Holds the image view of a layoutType 2 page.
     */
    final class ImageHolder {
        public ImageView image;
    }

    /**
     * Holds the title of a layoutType 1 page.
     */
    final class ShowTextHolder {
        public TextView title;
    }

    /**
     * Holds the title and description of a layoutType 3 page.
     */
    final class NotifyHolder {
        public TextView title, description;
    }

    /**
     * Holds the title and image of the default image-with-title page.
     */
    final class TextImageHolder {
        public TextView title;
        public ImageView image;
    }
}
