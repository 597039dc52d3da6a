/** Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): a View that draws bars, the left and bottom axes and value labels. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars are measured on the left axis; both axes keep the range the caller fixes. Touch, scaling, highlighting,
 * the legend, borders, grid lines and the right axis are not supported (the app switches them all off).
 */
public class BarChart extends View {

    private static final ValueFormatter DEFAULT_FORMAT = new ValueFormatter() {
    };

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final float density;
    private BarData data;
    /**
     * Starts null here, unlike MPAndroidChart, which has a default no-data text, so an empty chart
     * needs setNoDataText before it is drawn.
     */
    private String noDataText;
    private float extraTopOffset;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** This chart has no touch gestures, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** This chart has no scaling, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Nothing is ever highlighted (no touch), so a marker would never show; it is not kept. */
    public void setMarker(MarkerView marker) {
    }

    /** Borders are not drawn. */
    public void setDrawBorders(boolean enabled) {
    }

    /** Shown when there is no data. */
    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Extra space above the bars, in dp. */
    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** The axis ranges are fixed by the caller, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private boolean isEmpty() {
        if (data == null) return true;
        for (IBarDataSet set : data.getDataSets()) if (!set.getEntries().isEmpty()) return false;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setTextSize(10 * density);
        float labelHeight = paint.descent() - paint.ascent();
        float gap = 5 * density;
        content.set(getPaddingLeft() + yLabelWidth() + gap, getPaddingTop() + extraTopOffset * density + gap,
                getWidth() - getPaddingRight() - gap, getHeight() - getPaddingBottom() - gap - labelHeight - gap);

        drawYAxis(canvas);
        drawXAxis(canvas, gap);
        drawBars(canvas);
    }

    /**
     * Axis ranges start at 0 to 0 here and are never worked out from the data as in
     * MPAndroidChart, so both ends must be set or this divides by zero.
     */
    private float x(float value) {
        return content.left + (value - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum())
                * content.width();
    }

    private float y(float value) {
        return content.bottom - (value - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum())
                * content.height();
    }

    private float yLabelWidth() {
        float width = 0;
        for (float v : axisLeft.getLabelValues()) width = Math.max(width, paint.measureText(DEFAULT_FORMAT.getFormattedValue(v)));
        return width + 5 * density;
    }

    private void drawYAxis(Canvas canvas) {
        paint.setStrokeWidth(density);
        paint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        paint.setColor(axisLeft.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        float centre = -(paint.ascent() + paint.descent()) / 2;
        for (float v : axisLeft.getLabelValues()) {
            canvas.drawText(DEFAULT_FORMAT.getFormattedValue(v), content.left - 5 * density, y(v) + centre, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The axis line at the bottom, and a label from the formatter every granularity step. */
    private void drawXAxis(Canvas canvas, float gap) {
        float step = xAxis.getGranularity();
        long first = (long) Math.ceil(xAxis.getAxisMinimum() / step), last = (long) Math.floor(xAxis.getAxisMaximum() / step);
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
        paint.setPathEffect(xAxis.getAxisLineDash());
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        paint.setPathEffect(null);
        paint.setColor(xAxis.getTextColor());
        float baseline = content.bottom + gap - paint.ascent();
        for (long i = first; i <= last; i++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i * step), x(i * step), baseline, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float base = Math.max(axisLeft.getAxisMinimum(), Math.min(axisLeft.getAxisMaximum(), 0f));
        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                bar.set(x(e.getX() - half), y(Math.max(e.getY(), base)), x(e.getX() + half), y(Math.min(e.getY(), base)));
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(DEFAULT_FORMAT.getFormattedValue(e.getY()), bar.centerX(), bar.top - 4 * density, paint);
                paint.setTextSize(10 * density);
            }
        }
        canvas.restore();
    }
}
