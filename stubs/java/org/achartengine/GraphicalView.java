package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;

/**
 * Stand-in for the achartengine chart library (not served): the View that shows a chart. It keeps
 * the place of the last touch, so that a click or long-click listener can ask which point was
 * touched. Only the members the app calls.
 */
public class GraphicalView extends View {

    private XYChart chart;
    private float touchX = -1;
    private float touchY = -1;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /** The point nearest the last touch, within the renderer's selectable buffer, or null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY, getWidth(), getHeight());
    }
}
