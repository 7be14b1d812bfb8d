/*
 * Plugs a custom renderer into Androidplot. The formatter names SplineLineAndPointRenderer as its
 * renderer class and creates one per plot. The renderer changes only how each segment is appended
 * to the series path; points, fill and colors are left to the base classes.
 */
package us.selnotix.proangler.service.spline;

import android.graphics.Path;
import android.graphics.PointF;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.FillDirection;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.XYPlot;

/**
 * A line formatter whose series is drawn as a smooth curve through its points, filled on the
 * fill direction's side. The points must come in rising x order.
 */
public class SplineLineAndPointFormatter extends LineAndPointFormatter {

    public SplineLineAndPointFormatter(Integer lineColor, Integer vertexColor, Integer fillColor, FillDirection fillDirection) {
        // The null goes to the base class's point-label formatter, so the vertices get no labels.
        super(lineColor, vertexColor, fillColor, null, fillDirection);
    }

    @Override
    public Class<? extends SeriesRenderer> getRendererClass() {
        return SplineLineAndPointRenderer.class;
    }

    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot) {
        return new SplineLineAndPointRenderer(plot);
    }

    /**
     * Joins consecutive points with cubic Bézier segments whose control points sit a third of the
     * way in, at each end point's height. Every point thus has a level tangent on both sides: the
     * curve is smooth, passes through each point and never overshoots it, so a tide curve peaks
     * and bottoms exactly at its high and low tides.
     */
    public static class SplineLineAndPointRenderer extends LineAndPointRenderer<SplineLineAndPointFormatter> {

        public SplineLineAndPointRenderer(XYPlot plot) {
            super(plot);
        }

        @Override
        protected void appendToPath(Path path, PointF thisPoint, PointF lastPoint) {
            // For points at x 0 and x 30, the third is 10. The control points then sit at x 10 at
            // the first point's height and at x 20 at the second point's height. If x fell between
            // two points, the third would be negative and the controls would point backwards.
            float third = (thisPoint.x - lastPoint.x) / 3;
            path.cubicTo(lastPoint.x + third, lastPoint.y, thisPoint.x - third, thisPoint.y, thisPoint.x, thisPoint.y);
        }
    }
}
