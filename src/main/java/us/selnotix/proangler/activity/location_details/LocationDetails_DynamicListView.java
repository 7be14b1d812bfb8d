/*
 * Fixes DynamicListView's item type to LocationDetails_ArrayItem, so setCellsList takes a list of
 * those; all drag and drop behaviour lives in DynamicListView.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.util.AttributeSet;

import us.selnotix.proangler.activity.listview_components.DynamicListView;

/**
 * The reorderable list of LocationDetails_ArrayItems; see DynamicListView.
 */
public class LocationDetails_DynamicListView extends DynamicListView<LocationDetails_ArrayItem> {

    public LocationDetails_DynamicListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form; like the other constructors it only forwards to the
     * matching super one.
     */
    public LocationDetails_DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationDetails_DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
