/** Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): a View that draws bars, axes, value labels and a legend. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars are measured on the left axis. Touch, scaling and highlighting are not supported. */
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
    private String noDataText = "No chart data available.";
    private float extraTopOffset;
    private boolean drawBorders;

    public BarChart(Context context) {
        this(context, null);
    }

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
    public void setMarker(IMarker marker) {
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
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
        notifyDataSetChanged();
    }

    /** Recomputes the axis ranges from the data; call after changing the data. */
    public void notifyDataSetChanged() {
        if (isEmpty()) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float half = data.getBarWidth() / 2;
        xAxis.calculate(minX - half, maxX + half);
        axisLeft.calculate(minY, maxY + (maxY - minY) * 0.1f);
        axisRight.calculate(minY, maxY + (maxY - minY) * 0.1f);
        invalidate();
    }

    private boolean isEmpty() {
        if (data == null) return true;
        for (IBarDataSet set : data.getDataSets()) if (!set.getEntries().isEmpty()) return false;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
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
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean drawLegend = legend.isEnabled() && hasLabels();
        content.set(getPaddingLeft() + yLabelWidth(axisLeft) + gap,
                getPaddingTop() + extraTopOffset * density + gap + (xLabels && top ? labelHeight + gap : 0),
                getWidth() - getPaddingRight() - yLabelWidth(axisRight) - gap,
                getHeight() - getPaddingBottom() - gap - (xLabels && !top ? labelHeight + gap : 0)
                        - (drawLegend ? labelHeight + gap : 0));

        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas, top, labelHeight, gap);
        drawBars(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (drawLegend) drawLegend(canvas, labelHeight);
    }

    private float x(float value) {
        return content.left + (value - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum())
                * content.width();
    }

    private float y(YAxis axis, float value) {
        return content.bottom - (value - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum())
                * content.height();
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0;
        float width = 0;
        for (float v : axis.getLabelValues()) width = Math.max(width, paint.measureText(DEFAULT_FORMAT.getFormattedValue(v)));
        return width + 5 * density;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float[] values = axis.getLabelValues();
        paint.setStrokeWidth(density);
        if (axis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (float v : values) canvas.drawLine(content.left, y(axis, v), content.right, y(axis, v), paint);
        }
        float edge = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? edge - 5 * density : edge + 5 * density;
        float centre = -(paint.ascent() + paint.descent()) / 2;
        boolean centred = axis.isCenterAxisLabelsEnabled();
        for (int i = 0; i < values.length - (centred ? 1 : 0); i++) {
            float v = centred ? (values[i] + values[i + 1]) / 2 : values[i];
            canvas.drawText(DEFAULT_FORMAT.getFormattedValue(v), textX, y(axis, v) + centre, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawXAxis(Canvas canvas, boolean top, float labelHeight, float gap) {
        if (!xAxis.isEnabled()) return;
        float min = xAxis.getAxisMinimum(), max = xAxis.getAxisMaximum();
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        while ((max - min) / step > 25) step *= 2;
        long first = (long) Math.ceil(min / step), last = (long) Math.floor(max / step);
        float edge = top ? content.top : content.bottom;
        paint.setStrokeWidth(density);
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (long i = first; i <= last; i++) canvas.drawLine(x(i * step), content.top, x(i * step), content.bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            float[] dash = xAxis.getAxisLineDash();
            if (dash != null) paint.setPathEffect(new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            canvas.drawLine(content.left, edge, content.right, edge, paint);
            paint.setPathEffect(null);
        }
        if (!xAxis.isDrawLabelsEnabled()) return;
        ValueFormatter format = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : DEFAULT_FORMAT;
        paint.setColor(xAxis.getTextColor());
        float baseline = top ? edge - gap - paint.descent() : edge + gap - paint.ascent();
        for (long i = first; i <= last; i++) {
            String label = format.getFormattedValue(i * step);
            float textX = x(i * step);
            if (xAxis.isAvoidFirstLastClippingEnabled() && (i == first || i == last)) {
                float half = paint.measureText(label) / 2;
                textX = Math.max(content.left + half, Math.min(content.right - half, textX));
            }
            canvas.drawText(label, textX, baseline, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float base = Math.max(axisLeft.getAxisMinimum(), Math.min(axisLeft.getAxisMaximum(), 0f));
        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                bar.set(x(e.getX() - half), y(axisLeft, Math.max(e.getY(), base)), x(e.getX() + half),
                        y(axisLeft, Math.min(e.getY(), base)));
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(set.getValueTextSize() * density);
                    canvas.drawText(DEFAULT_FORMAT.getFormattedValue(e.getY()), bar.centerX(),
                            bar.top - 4 * density, paint);
                    paint.setTextSize(10 * density);
                }
            }
        }
        canvas.restore();
    }

    private boolean hasLabels() {
        for (IBarDataSet set : data.getDataSets()) if (set.getLabel() != null && !set.getLabel().isEmpty()) return true;
        return false;
    }

    private void drawLegend(Canvas canvas, float labelHeight) {
        float left = content.left;
        float baseline = getHeight() - getPaddingBottom() - paint.descent();
        float box = labelHeight * 0.6f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(left, baseline - box, left + box, baseline, paint);
            left += box + 4 * density;
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), left, baseline, paint);
            left += paint.measureText(set.getLabel()) + 10 * density;
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
