package us.selnotix.proangler.activity.live_action;

import android.content.Context;
import android.util.AttributeSet;

import us.selnotix.proangler.activity.listview_components.DynamicListView;

/**
 * The reorderable list of LiveAction_ArrayItems; see DynamicListView.
 */
public class LiveAction_DynamicListView extends DynamicListView<LiveAction_ArrayItem> {

    /**
     * Fixes DynamicListView's item type to LiveAction_ArrayItem, so setCellsList takes a list of
     * those; all drag and drop behaviour lives in DynamicListView.
     */
    public LiveAction_DynamicListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form; like the other constructors it only forwards to the super
     * one.
     */
    public LiveAction_DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveAction_DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
