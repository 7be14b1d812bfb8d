/*
 * Fixes DynamicListView's item type to FishDetails_ArrayItem, so setCellsList takes a list of
 * those; all dragging and reordering come from DynamicListView.
 */
package us.selnotix.proangler.activity.fish_details;

import android.content.Context;
import android.util.AttributeSet;

import us.selnotix.proangler.activity.listview_components.DynamicListView;

/**
 * The reorderable list of FishDetails_ArrayItems; see DynamicListView.
 */
public class Fish_Details_DynamicListView extends DynamicListView<FishDetails_ArrayItem> {

    public Fish_Details_DynamicListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form; each constructor only forwards to the matching super one.
     */
    public Fish_Details_DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fish_Details_DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
