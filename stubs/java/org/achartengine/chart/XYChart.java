/*
 * In the public achartengine library XYChart is abstract and is built from a dataset and a
 * renderer alone, with subclasses such as LineChart doing the drawing; this stub is a concrete
 * class that also takes the list of import flags and draws the whole line chart itself.
 */
package org.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the achartengine chart library (not served): the line chart that GraphicalView
 * shows, drawn as a plain polyline on the Canvas with its points, annotations, axes, grid and
 * labels. xList holds the import flag of each point ("1": entered by a doctor); such points are
 * drawn hollow. Only the members the app calls and the stand-in GraphicalView uses.
 */
public class XYChart {

    public static List<String> xList;

    private XYMultipleSeriesDataset dataset;
    private XYMultipleSeriesRenderer renderer;
    private List<String> imports;
    private float left, top, right, bottom;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, List<String> imports) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.imports = imports;
    }

    /**
     * The library's draw takes an x and y offset and a Paint besides the size; this stub takes
     * only the width and height, draws from the canvas origin, makes its own Paint and places the
     * plot area by the renderer's margins.
     */
    public void draw(Canvas canvas, int width, int height) {
        setArea(width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextSize(renderer.getLabelsTextSize());
        int last = 0;
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = toX(label.getKey());
            if (renderer.isShowGridY()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (renderer.isShowLabels()) {
                last++;
                paint.setColor(last == renderer.getXTextLabels().size()
                        ? renderer.getXLastLabelsColor() : renderer.getXLabelsColor());
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(label.getValue(), x, bottom + renderer.getLabelsTextSize() * 1.5f, paint);
            }
        }
        if (renderer.isShowBingdu()) {
            for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
                drawYLabel(canvas, paint, label.getKey(), label.getValue());
            }
        } else {
            double step = (renderer.getYAxisMax() - renderer.getYAxisMin()) / Math.max(1, renderer.getYLabels());
            for (int i = 0; i <= renderer.getYLabels(); i++) {
                double y = renderer.getYAxisMin() + i * step;
                drawYLabel(canvas, paint, y, y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y));
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s));
        }
    }

    private void drawYLabel(Canvas canvas, Paint paint, double y, String text) {
        float py = toY(y);
        if (renderer.isShowGridX()) {
            paint.setColor(renderer.getGridColor());
            canvas.drawLine(left, py, right, py, paint);
        }
        if (renderer.isShowLabels()) {
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(text, left - renderer.getYLabelsPadding(), py + renderer.getLabelsTextSize() / 3, paint);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer) {
        Paint paint = new Paint();
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        Path line = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            if (i == 0) {
                line.moveTo(toX(series.getX(i)), toY(series.getY(i)));
            } else {
                line.lineTo(toX(series.getX(i)), toY(series.getY(i)));
            }
        }
        canvas.drawPath(line, paint);
        for (int i = 0; i < series.getItemCount(); i++) {
            boolean doctor = imports != null && i < imports.size() && "1".equals(imports.get(i));
            paint.setStyle(seriesRenderer.isFillPoints() && !doctor ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(toX(series.getX(i)), toY(series.getY(i)), renderer.getPointSize(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
        paint.setTextAlign(seriesRenderer.getAnnotationsTextAlign());
        Bitmap numBg = seriesRenderer.getNumBg();
        for (int i = 0; i < series.getAnnotationCount(); i++) {
            float x = toX(series.getAnnotationX(i));
            float y = toY(series.getAnnotationY(i));
            if (numBg != null) {
                canvas.drawBitmap(numBg, x - numBg.getWidth() / 2f,
                        y - seriesRenderer.getAnnotationsTextSize() / 3 - numBg.getHeight() / 2f, null);
            }
            paint.setColor(seriesRenderer.getAnnotationsColor());
            canvas.drawText(series.getAnnotationAt(i), x, y, paint);
        }
    }

    /** The point nearest (x, y) within the renderer's selectable buffer, or null. */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y, int width, int height) {
        // The library's version takes a single screen Point; this stub takes the coordinates plus
        // the view size and recomputes the plot area here, so it gives the same answer whether or
        // not the chart has been drawn yet.
        setArea(width, height);
        SeriesSelection nearest = null;
        double best = renderer.getSelectableBuffer();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double distance = Math.hypot(toX(series.getX(i)) - x, toY(series.getY(i)) - y);
                if (distance <= best) {
                    best = distance;
                    nearest = new SeriesSelection(i);
                }
            }
        }
        return nearest;
    }

    private void setArea(int width, int height) {
        int[] margins = renderer.getMargins();
        top = margins[0];
        left = margins[1];
        bottom = height - margins[2];
        right = width - margins[3];
    }

    private float toX(double x) {
        double span = renderer.getXAxisMax() - renderer.getXAxisMin();
        return (float) (left + (x - renderer.getXAxisMin()) * (right - left) / (span == 0 ? 1 : span));
    }

    private float toY(double y) {
        double span = renderer.getYAxisMax() - renderer.getYAxisMin();
        return (float) (bottom - (y - renderer.getYAxisMin()) * (bottom - top) / (span == 0 ? 1 : span));
    }
}
