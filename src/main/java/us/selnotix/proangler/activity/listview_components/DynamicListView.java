/*
 * The long-press listener starts a drag: it snapshots the cell into hoverCell and records where
 * the finger and the cell were. onTouchEvent then sends each move to dragTo, which slides the
 * snapshot, reorders cellsList through moveCell and scrolls near the edges. mobilePosition is the
 * shared state: layoutChildren hides the row at it after every rebuild. Up or cancel clears it,
 * shows all rows again and posts the notification.
 */
package us.selnotix.proangler.activity.listview_components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * A list whose cells the user reorders: a long press lifts a cell, dragging moves it over the
 * others, and lifting the finger drops it and posts REFRESH_TABLE_ORDER so the screen saves the
 * new order. With isFirstCellHeader the first cell neither moves nor lets another take its place.
 * The cells list must be the list the adapter shows, so moving an item in it moves the row.
 */
public class DynamicListView<T> extends ListView {

    public boolean isFirstCellHeader = false;

    /**
     * The list is held, not copied, because moveCell swaps items in this same list. Before any
     * drag this must be set, and the adapter must be a BaseAdapter.
     */
    private ArrayList<T> cellsList;

    /**
     * Position of the cell being dragged, INVALID_POSITION when none is.
     */
    private int mobilePosition = INVALID_POSITION;
    /**
     * Updated on down and on move, so it still holds the press point when the long-press listener
     * fires.
     */
    private float lastTouchY;
    private float dragStartY;
    private int hoverStartTop;
    private BitmapDrawable hoverCell;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves a long press on the header unhandled, so no drag starts
                // there.
                if (isFirstCellHeader && position == 0) return false;
                startDrag(position, view);
                return true;
            }
        });
    }

    public void setCellsList(ArrayList<T> cellsList) {
        this.cellsList = cellsList;
    }

    private void startDrag(int position, View cell) {
        mobilePosition = position;
        // dragTo moves the snapshot by the finger's travel from this point, so the grabbed spot
        // stays under the finger.
        dragStartY = lastTouchY;
        hoverStartTop = cell.getTop();

        // The lifted cell follows the finger as an image, over an empty slot.
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(bitmap));
            hoverCell = new BitmapDrawable(getResources(), bitmap);
            hoverCell.setAlpha(200);
            hoverCell.setBounds(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        }
        cell.setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                lastTouchY = event.getY();
                if (mobilePosition != INVALID_POSITION) {
                    dragTo(event.getY());
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every up or cancel; endDrag returns at once when no drag is in progress.
                endDrag();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void dragTo(float y) {
        if (hoverCell != null) {
            // The snapshot's top follows the finger: a cell with top 120, grabbed at y 150 and
            // dragged to y 230, is drawn with top 200.
            int top = hoverStartTop + (int) (y - dragStartY);
            hoverCell.setBounds(hoverCell.getBounds().left, top, hoverCell.getBounds().right, top + hoverCell.getBounds().height());
        }

        // The slot under the finger, tested at the horizontal middle. Over a divider or below the
        // last row this is INVALID_POSITION, and nothing moves.
        int target = pointToPosition(getWidth() / 2, (int) y);
        if (target != INVALID_POSITION) {
            moveCell(mobilePosition, target);
        }

        // Near the top or bottom edge the list scrolls, so cells out of sight can be reached.
        int edge = getHeight() / 6;
        // The band is a sixth of the height: in a 600 px list, each move within 100 px of an edge
        // scrolls by 50 px.
        if (y < edge) {
            smoothScrollBy(-edge / 2, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 0);
        }
        invalidate();
    }

    /**
     * Moves the dragged cell from position from to position to; the cells in between shift one
     * place towards from. A header first cell keeps position 0.
     */
    void moveCell(int from, int to) {
        // A drop on the header lands on 1 instead, so a cell already at 1 stays put.
        if (isFirstCellHeader && to == 0) to = 1;
        if (to == from) return;

        // Swapping one neighbour at a time carries the item across. From 2 to 5 it swaps 2-3, 3-4
        // and 4-5, leaving the item at 5 and the former 3 to 5 at 2 to 4.
        int step = to > from ? 1 : -1;
        for (int i = from; i != to; i += step) {
            Collections.swap(cellsList, i, i + step);
        }
        // Later moves start from the new slot, and layoutChildren hides the row there.
        mobilePosition = to;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private void endDrag() {
        if (mobilePosition == INVALID_POSITION) return;

        mobilePosition = INVALID_POSITION;
        hoverCell = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();

        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_ORDER, null, null);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are rebuilt after each move; the slot of the dragged cell stays empty.
        if (mobilePosition != INVALID_POSITION) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mobilePosition ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}
