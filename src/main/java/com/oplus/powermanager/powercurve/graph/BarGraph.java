/*
 * Draws a seven-day bar chart of power use, one bar per day with today at index 6, and lets a tap
 * select one day. A draw that is flagged by construction, onSizeChanged or requestRefresh calls
 * initBarsMap. It reloads each day's ID range and power into the index-keyed maps and scales the Y
 * axis. The draw methods then read those maps and fill barBoundsByIndex and timeLabelByIndex,
 * which onTouchEvent uses for hit testing and for the selected day's label. Selection changes are
 * reported to the PowerRankingCallback, which must be set before the first draw and before any
 * touch.
 */
package com.oplus.powermanager.powercurve.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.icu.text.NumberFormat;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import batteryinfo.BatteryLevelStore;

import batteryusage.BatteryUsageHelper;

import graphpaint.GridPaint;
import graphpaint.XLabelPaint;
import graphpaint.YLabelPaint;

import java.util.Calendar;

import logging.DebugLog;

import powerranking.PowerRankingCallback;

import powerstats.DateIdUtils;
import powerstats.PowerCalculator;

public class BarGraph extends View {

    private static final String TAG = "BarGraph";

    private final Path gridPath = new Path(); //网格线
    /**
     * All four maps are keyed by day index 0 to 6, where 6 is today and each lower index is one
     * day earlier.
     */
    ArrayMap<Integer, Double> powerByIndex = new ArrayMap<>(); //每一天的耗电量
    ArrayMap<Integer, Pair<Integer, Integer>> idRangeByIndex = new ArrayMap<>();  //每一天的beginID和endID
    ArrayMap<Integer, Pair<Float, Float>> barBoundsByIndex = new ArrayMap<>();  //每一天柱子的触摸范围（左右边界）
    ArrayMap<Integer, String> timeLabelByIndex = new ArrayMap<>();  //每一天的label
    /**
     * initBarsMap first accumulates the largest daily power here, then overwrites it with the
     * power at the top of the axis.
     */
    private double maxPower;   //Y轴最大刻度对应的电量
    private float maxPercent;   //Y轴最大百分比，取50的整数倍且不小于100
    /**
     * These are shares of the axis height, not battery percentages; drawGridLines walks them with
     * a step read from resources.
     */
    private final int[] percentLevels = {100, 75, 50, 25, 0};
    private float touchDownX = -1f;
    /**
     * Starts true so the first onDraw loads data; onSizeChanged and requestRefresh set it again.
     */
    private boolean needsRefresh = true;
    private float viewHeight = 0f;
    private float viewWidth = 0f;
    private final String measureText; //用于测量X轴日期标签高度的字符串
    private PowerRankingCallback powerRankingUpdate = null;
    private boolean touchEnabled = true;

    private int selectedIndex = -1;  //当前选中的柱子索引，-1表示未选中

    private final float leftPadding;  //左侧留白
    private final float xLabelMargin;
    private final float rightPadding;   //整个柱状图的右侧留白
    private final float yLabelGap;   //网格线右端与Y轴标签之间的距离
    private final float topPadding;  //最大刻度之上的距离
    private final float touchSlop; //最大刻度之上仍响应按下事件的距离
    private final float timeLabelOffset;   //X轴日期标签的纵向偏移
    private final float barInset; //第一根柱子的起始位置与Y轴的距离
    private final float barHalfWidth;  //每个柱状图的宽度的一半
    private final float touchPadding;  //每根柱子的滑动范围比柱子的宽度大，以每根柱子为中心向左右两侧延伸
    private final Paint gridPaint;   //网格线Paint
    private final Paint yLabelPaint;  //Y轴标签Paint
    private final Paint xLabelPaint;  //X坐标标签Paint
    private float bottomPadding;

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All spacing and the sample label string are read once here from resources, so layout
        // changes only need the resource values.
        this.measureText = context.getResources().getString(2131755146);

        this.leftPadding = getResources().getDimension(2131167884);
        this.xLabelMargin = getResources().getDimension(2131167885);
        this.rightPadding = getResources().getDimension(2131167887);
        this.yLabelGap = getResources().getDimension(2131167886);
        this.topPadding = getResources().getDimension(2131167888);
        this.touchSlop = getResources().getDimension(2131167889);
        this.bottomPadding = getResources().getDimension(2131167883);
        this.timeLabelOffset = getResources().getDimension(2131167900);
        this.barInset = getResources().getDimension(2131165305);
        this.barHalfWidth = getResources().getDimension(2131165303);
        this.touchPadding = getResources().getDimension(2131165304);

        this.gridPaint = new GridPaint(context);
        this.yLabelPaint = new YLabelPaint(context);
        this.xLabelPaint = new XLabelPaint(context);
        // Keeps the system's automatic dark-mode recoloring off this view, so colors from
        // resources are drawn as given.
        setForceDarkAllowed(false);
    }

    /**
     * Clearing maxPower matters because initBarsMap takes a running Math.max against it;
     * timeLabelByIndex is left as is because drawTimeLabels rewrites all seven keys on every draw.
     */
    private void resetState() {
        this.maxPower = 0.0;
        this.maxPercent = 0.0f;
        this.powerByIndex.clear();
        this.idRangeByIndex.clear();
        this.barBoundsByIndex.clear();
        this.selectedIndex = -1;
    }

    private float dpToPx(float dp) {
        // Scales by display density and adds half a pixel away from zero, e.g. 2dp at density 3
        // gives 0.5 + 6 = 6.5.
        return (dp >= 0 ? 1 : -1) * 0.5f + dp * getContext().getResources().getDisplayMetrics().density;
    }

    private void drawBars(Canvas canvas) {
        //将绘制区域限制在第一根和最后一根柱子之间、0%到100%之间
        canvas.clipRect(getXFromIndex(0) - barHalfWidth, getYFromPercent(100), getXFromIndex(6) + barHalfWidth, getYFromPercent(0));
        Paint barPaint = new Paint();
        //圆角半径
        float cornerRadius = dpToPx(2);

        // All seven slots are drawn even without data, and a missing entry counts as zero power.
        // This loop also refreshes barBoundsByIndex, so touch hit testing only works after at
        // least one draw.
        for (int i = 0; i <= 6; i++) {
            double power = 0;
            if (powerByIndex.get(i) != null) {
                power = powerByIndex.get(i);
            }
            DebugLog.d(TAG, "index:" + i + " power:" + power);
            //确定柱状图的左边和右边的位置
            float x = getXFromIndex(i);
            float left = x - barHalfWidth;
            float right = x + barHalfWidth;
            //滑动范围比柱子的宽度大，以每根柱子为中心向左右两侧延伸
            barBoundsByIndex.put(i, new Pair<>(left - touchPadding, right + touchPadding));
            // Pushing the bottom one corner radius below the 0% line puts the lower rounded
            // corners outside the clip, so each bar shows rounded corners only on top.
            float bottom = getYFromPercent(0) + cornerRadius; //底部向下延伸一个圆角半径
            // Bar height is the day's share of maxPower, which initBarsMap set to the power at
            // maxPercent; e.g. with maxPercent 150, a day using 75% of capacity gives 50 and
            // reaches half the axis height.
            float top = getYFromPercent((float) (power * 100 / maxPower)); //用最大电量来计算
            RectF barHeight = new RectF();
            barHeight.left = left;
            barHeight.right = right;
            barHeight.bottom = bottom;
            barHeight.top = top;

            //选中某一天时，其余柱子使用另一种颜色
            if (selectedIndex != -1 && selectedIndex != i) {
                barPaint.setColor(mContext.getColor(2131099810));
            } else {
                barPaint.setColor(mContext.getColor(2131099811));
            }
            canvas.drawRoundRect(barHeight, cornerRadius, cornerRadius, barPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        DebugLog.d(TAG, "drawTimeLabel");
        Rect timeLabelSize = new Rect();
        long time1 = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(time1);
        //用固定字符串的bounds高度确定日期标签的位置
        xLabelPaint.getTextBounds(measureText, 0, measureText.length(), timeLabelSize);
        // Using one sample string gives all seven labels a shared baseline, whatever the height of
        // their own glyphs.
        float yPos = timeLabelOffset + timeLabelSize.height();

        for (int i = 6; i >= 0; i--) {
            String timeLabel;
            // Today's bar uses a fixed string resource. Earlier days get month/day, with
            // Calendar.MONTH shifted by one because it counts from zero.
            if (i == 6) {
                timeLabel = mContext.getString(2131755140);
                // Every index also gets a locale-formatted abbreviated date, which getTimeRange
                // passes to the callback when that day is selected.
                timeLabelByIndex.put(i, DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL));
            } else {
                // Steps back exactly 24 hours (86,400,000 ms) from the current time for each
                // earlier day.
                time1 = time1 - 1000 * 60 * 1440;
                today.setTimeInMillis(time1);
                timeLabel = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH);
                timeLabelByIndex.put(i, DateUtils.formatDateTime(mContext, time1, DateUtils.FORMAT_ABBREV_ALL));
            }
            canvas.drawText(timeLabel, getXFromIndex(i), yPos, xLabelPaint);
        }
    }

    /**
     * Horizontal span between the left and right padding, shared by the grid lines, the bar
     * positions and the Y label placement.
     */
    private float getCurveWidth() {
        return (viewWidth - rightPadding) - leftPadding;
    }

    private void drawGridLines(Canvas canvas) {
        DebugLog.d(TAG, "drawYLabelLine");
        gridPath.reset();
        // A step of 1 draws all five levels, a step of 2 draws 100, 50 and 0, and so on.
        int step = getResources().getInteger(2131361908);
        for (int i = 0; i < percentLevels.length; i += step) {
            int percent = percentLevels[i];
            gridPath.moveTo(leftPadding, getYFromPercent(percent));
            gridPath.lineTo(leftPadding + getCurveWidth(), getYFromPercent(percent));
            // Each line is drawn and the path reset on its own, so the shared path never holds
            // more than one segment.
            canvas.drawPath(gridPath, gridPaint);
            gridPath.reset();
        }
    }

    private void drawYLabels(Canvas canvas) {
        DebugLog.d(TAG, "drawYLabelText");
        //保证每次的数字都是取百分比的格式
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        //Y轴最大百分比分为两段
        int step = (int) maxPercent / 2;

        for (int i = 0; i < 3; i++) {
            //percent是百分数，格式化时需除以100，而getYFromPercent()使用占最大百分比的比例
            int percent = i * step;
            float percentF = (float) percent / 100;
            String ylabel = numberFormat.format(percentF);
            Rect labelWidth = new Rect();
            yLabelPaint.getTextBounds(ylabel, 0, ylabel.length(), labelWidth);
            //微调Y轴标签的位置
            float yOffset = (labelWidth.height()) / 2f;
            // percent * 100 / maxPercent turns the battery percent back into a share of the axis,
            // e.g. 75 with maxPercent 150 gives 50, the middle of the plot. Adding half the text
            // height centres the label on its grid line.
            float yPos = getYFromPercent(percent * 100 / (int) maxPercent) + yOffset;

            // Labels sit to the right of the grid, yLabelGap past its right end.
            canvas.drawText(ylabel, leftPadding + getCurveWidth() + yLabelGap, yPos, yLabelPaint);
        }
    }

    /**
     * Returns the abbreviated date stored by drawTimeLabels for the selected bar, or an empty
     * string when nothing is selected.
     */
    private String getTimeRange() {
        if (selectedIndex == -1) {
            return "";
        }
        return timeLabelByIndex.get(selectedIndex);
    }

    /**
     * Returns the index whose touch range contains x, inclusive at both ends, or -1 when x falls
     * between ranges; if ranges overlap, the last entry visited wins. The one-element array lets
     * the lambda write the result.
     */
    private int getIndexAtX(float x) {
        final int[] index = {-1};
        barBoundsByIndex.forEach((barIndex, bounds) -> hitTestBar(x, index, barIndex, bounds));
        return index[0];
    }

    /**
     * Maps a share of the axis (0 to 100) to a pixel y, with 100 at topPadding and 0 at
     * bottomPadding above the bottom. E.g. height 400, top 20 and bottom 40 give 340 usable
     * pixels, so 50 maps to 20 + 170 = 190.
     */
    private float getYFromPercent(float percent) {
        //将百分比转换成相应的高度
        DebugLog.d(TAG, "y:" + percent);
        float y = viewHeight - topPadding - bottomPadding;
        return topPadding + (1 - percent / 100f) * y;
    }

    /**
     * Spreads indexes 0 to 6 evenly across the plot, inset by barInset at both ends. E.g.
     * leftPadding 10, width 300 and inset 15 put the steps 270 / 6 = 45 apart, so index 3 sits at
     * 10 + 135 + 15 = 160.
     */
    private float getXFromIndex(float index) {
        DebugLog.d(TAG, "getXFromIndex:" + index);
        return leftPadding + ((getCurveWidth()) - 2 * barInset) * index / (6) + barInset;
    }

    private void initBarsMap() {
        DebugLog.d(TAG, "initBarsMap");
        int todayIDs = DateIdUtils.getTodayIdCount();
        DebugLog.d(TAG, "todayIDs:" + todayIDs);
        BatteryUsageHelper batteryUsageHelper = BatteryUsageHelper.getInstance(mContext);
        int endID = batteryUsageHelper.getLatestId();
        // Walks back from today. Today spans the IDs counted so far today, each earlier day spans
        // a fixed 48 IDs, and each day's start becomes the previous day's end. E.g. latest ID 1000
        // with 20 IDs today gives today 980 to 1000 and index 5 932 to 980.
        for (int i = 6; i >= 0; i--) {
            int startID = endID - (i == 6 ? todayIDs : 48);
            DebugLog.d(TAG, "mIndexIDMap index:" + i + " startID:" + startID + " endID:" + endID);
            idRangeByIndex.put(i, new Pair<>(startID, endID));
            //每一天的总电量 = 结束点的电量 - 开始点的电量
            double power = PowerCalculator.getPowerAtId(mContext, endID) - PowerCalculator.getPowerAtId(mContext, startID);
            //记录整个X轴中的最大电量
            maxPower = Math.max(power, maxPower);
            DebugLog.d(TAG, "mIndexPowerMap index:" + i + " power:" + power);
            powerByIndex.put(i, power);
            //当天的开始ID即前一天的结束ID
            endID = startID;
        }

        //电量可能大于100%，最大百分比向上取到50的整数倍
        double capacity = BatteryLevelStore.getBatteryCapacity(mContext);
        // Truncates the largest day to a whole percent of battery capacity.
        int currentPercent = (int) (float) (maxPower * 100.0 / capacity);
        // Moves to the next multiple of 50 strictly above the value: 130 becomes 150, and an exact
        // 100 also becomes 150. A week of 0 gives 50, which the next line raises to 100.
        maxPercent = ((currentPercent / 50) + 1) * 50;
        //最大百分比至少为100%
        maxPercent = Math.max(maxPercent, 100);
        // From here on, maxPower is the power at the top of the axis, e.g. 1.5 × capacity for
        // 150%, so bar heights and Y labels share one scale.
        maxPower = ((maxPercent / 100f) * capacity);
        // Reports the whole seven-day range, from day 0's start to today's end, as the initial
        // ranking; the callback must already be set.
        powerRankingUpdate.updateRanking(idRangeByIndex.get(0).first, idRangeByIndex.get(6).second);
        DebugLog.d(TAG, "mMaxPercent:" + maxPercent + " mMaxPower:" + maxPower);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.d(TAG, "onDraw");
        super.onDraw(canvas);
        // Size is read again on each draw because getYFromPercent, getXFromIndex and getCurveWidth
        // use these fields.
        viewHeight = getMeasuredHeight();
        viewWidth = getRight() - getLeft();

        // Data is reloaded only when flagged; other draws reuse the maps, so the chart does not
        // show new usage until a refresh.
        if (needsRefresh) {
            resetState();
            initBarsMap();
        }
        // Clearing the flag means later draws, such as those after a tap, only repaint; the bars
        // are drawn last so they sit over the grid.
        needsRefresh = false;

        //网格
        drawGridLines(canvas);
        //Y轴标签
        drawYLabels(canvas);
        //X轴标签
        drawTimeLabels(canvas);
        //柱状图
        drawBars(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.d(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        DebugLog.d(TAG, "onSizeChanged");
        super.onSizeChanged(width, height, oldw, oldh);
        // A new size moves every pixel position, so the next draw reloads and lays out from
        // scratch.
        needsRefresh = true;
    }

    private static void hitTestBar(float x, int[] index, Integer key, Pair<Float, Float> bounds) {
        if (x >= bounds.first && x <= bounds.second) {
            index[0] = key;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.d(TAG, "onTouchEvent:" + event.getAction());
        // A press more than touchSlop above the top grid line returns false, so the event is not
        // consumed and can go to other views; this check runs even when touch is disabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() <= getYFromPercent(100) - touchSlop) {
                return false;
            }
        }
        if (!touchEnabled) {
            //禁用触摸时直接消费事件
            return true;
        }
        // Only ACTION_DOWN changes the selection; other actions are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DebugLog.d(TAG, "ACTION_DOWN:");
            touchDownX = event.getX();
            // A press outside the plot or outside the outermost touch ranges clears the selection
            // and restores the seven-day ranking; barBoundsByIndex must already have been filled
            // by a draw.
            if (event.getY() <= getYFromPercent(100)
                    || event.getY() >= getYFromPercent(0)
                    || event.getX() > barBoundsByIndex.get(6).second
                    || event.getX() <= barBoundsByIndex.get(0).first
            ) {
                selectedIndex = -1;
                powerRankingUpdate.updateRanking(idRangeByIndex.get(0).first, idRangeByIndex.get(6).second);
            } else if (selectedIndex == getIndexAtX(touchDownX)) {
                selectedIndex = -1;
                powerRankingUpdate.updateRanking(idRangeByIndex.get(0).first, idRangeByIndex.get(6).second);
            } else {
                selectedIndex = getIndexAtX(touchDownX);
                Pair<Integer, Integer> idRange = idRangeByIndex.get(selectedIndex);
                if (idRange == null) {
                    // A tap between two bars clears the selection, as a tap outside them does.
                    powerRankingUpdate.updateRanking(idRangeByIndex.get(0).first, idRangeByIndex.get(6).second);
                } else {
                    // getTimeRange reads the new selectedIndex, so this call must come after the
                    // assignment above.
                    powerRankingUpdate.updateRankingForDay(idRange.first, idRange.second, getTimeRange());
                }
            }
            // Repaints so the bar colors show the new selection; the data is not reloaded because
            // needsRefresh is unchanged.
            invalidate();
        }
        return true;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void requestRefresh() {
        // Only sets the flag, and the reload happens on the next onDraw; nothing here schedules a
        // draw.
        this.needsRefresh = true;
    }

    public void setPowerRankingUpdate(PowerRankingCallback powerRankingUpdate) {
        // Must be set before the first draw, since initBarsMap and onTouchEvent call it without a
        // null check.
        this.powerRankingUpdate = powerRankingUpdate;
    }

    public void setTouchEnable(boolean enable) {
        // When false, presses inside the chart are consumed without changing the selection.
        this.touchEnabled = enable;
    }
}
