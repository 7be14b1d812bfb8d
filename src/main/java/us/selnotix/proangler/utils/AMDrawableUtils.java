/*
 * Two static helpers. One walks a view tree and detaches its drawables from their views; the other
 * looks up a drawable resource id by name through reflection on the generated R class.
 */
package us.selnotix.proangler.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import us.selnotix.proangler.R;

public class AMDrawableUtils extends AMUtils {

    /**
     * Releases the drawables of a view tree so its bitmaps can be reclaimed once the screen is
     * gone: every background loses its callback to the view, and groups are emptied. An
     * AdapterView's children belong to its adapter, so they are unbound but not removed.
     */
    public static void unbindDrawables(View view) {
        if (view == null) return;

        Drawable background = view.getBackground();
        if (background != null) {
            // A drawable's callback points back at its view. Clearing it breaks that link, so a
            // drawable that is still referenced no longer keeps the view reachable.
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound before the group is emptied, because removeAllViews would leave
            // no children to walk.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    /**
     * The R.drawable id of the drawable with this name (e.g. "sunarc_07"), or 0 when there is
     * none.
     */
    public static int getResIdForDrawable(String name) {
        try {
            // getInt(null) reads the static int field. A name with no matching field, such as one
            // that is not a Java identifier, gives 0.
            return R.drawable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
