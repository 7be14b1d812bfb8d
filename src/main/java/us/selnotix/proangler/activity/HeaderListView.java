/*
 * Draws a ListView but drops a frame when drawing its children throws an index error. The three
 * constructors only pass through to ListView, so the view can be built from code or from layout
 * XML.
 */
package us.selnotix.proangler.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that ignores IndexOutOfBoundsException thrown while drawing its children. */

public class HeaderListView extends ListView {
  public HeaderListView( Context context ) {
    super( context );
  }

  public HeaderListView( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

  public HeaderListView( Context context, AttributeSet attrs, int defStyle ) {
    super( context, attrs, defStyle );
  }

  @Override
  protected void dispatchDraw( Canvas canvas ) {
    // Only IndexOutOfBoundsException is caught; any other exception thrown while drawing still
    // propagates.
    try {
      super.dispatchDraw( canvas );
    } catch ( IndexOutOfBoundsException e ) {
      //  Do nothing; the next draw pass is left to redraw the list
    }
  }
}
