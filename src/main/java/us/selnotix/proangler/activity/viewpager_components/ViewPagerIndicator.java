/*
 * The owner calls setupViews with the page count, then setSelectedView on each page change. Each
 * dot is a plain View whose background is its own white oval drawable, so selection is shown only
 * by changing each background's alpha.
 */
package us.selnotix.proangler.activity.viewpager_components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per pager page; the dot of the selected page is opaque, the others faded.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;
    private static final int SELECTED_ALPHA = 255;
    /**
     * Alpha of unselected dots, about a third of full opacity.
     */
    private static final int UNSELECTED_ALPHA = 90;

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the dots with count new ones and selects the first.
     */
    public void setupViews(Integer count) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2 a dot is 16 px with 8 px margins on every side, so
        // each dot takes 32 px across.
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);

        for (int i = 0; i < count; i++) {
            // Each dot gets a new drawable, so setting the alpha of one leaves the others
            // unchanged.
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.WHITE);

            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dotView, params);
        }
        setSelectedView(0);
    }

    /**
     * Highlights the dot at position (0-based, as the pager reports it).
     */
    public void setSelectedView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to count minus one fades every dot.
            getChildAt(i).getBackground().setAlpha(i == position ? SELECTED_ALPHA : UNSELECTED_ALPHA);
        }
    }
}
