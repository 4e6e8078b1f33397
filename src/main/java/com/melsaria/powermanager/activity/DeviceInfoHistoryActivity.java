/*
 * Shows a device's temperature history as three line charts, one each for phases A, B and C, all
 * drawn from one list of record rows. initData reads the device ID from the launching Intent and
 * calls initItems. initItems fetches the device's unit numbers and fills numberList and
 * NUMBER_MAPPING, and if at least one unit exists it calls requestData to load the first unit from
 * two days ago at midnight until now. The unit and time-slot popups in onClick reuse
 * currentTimeBegin, currentTimeEnd and unitName, so each one depends on state left by requestData
 * or by the other popup. Each successful response is handled the same way for every phase: parse
 * the non-empty values, work out a padded Y range and an X zoom, configure the chart with
 * initChart, then pass the points to showLineChart.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.wang.avi.AVLoadingIndicatorView;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.adapter.DeviceErrorAdapter;
import com.melsaria.powermanager.adapter.SingleItemAdapter;
import com.melsaria.powermanager.modules.TestBean;
import com.melsaria.powermanager.modules.device.DeviceInfoPageModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose views come from the layout named in getLayoutId. Each request path shown switches
 * the loading row, the hint row and the chart container so the user sees progress, a message or
 * the charts.
 */
public class DeviceInfoHistoryActivity extends BaseActivity {
    //图表变量
    private YAxis leftYAxis;
    /**
     * Axis and legend handles are reassigned on every initChart call. After a load they point at
     * the last chart configured, which is chart C when phase C had values.
     */
    private YAxis rightYAxis;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine limitLine;
    private int unitCount;
    /**
     * Static, so it outlives this activity and is shared by every instance. It maps a unit number
     * shown in the popup to the name sent as the "name" request parameter. A number seen again
     * overwrites the name stored for it earlier.
     */
    private static final Map<String, String> NUMBER_MAPPING = new HashMap<>();
    private static final Map<String, String> TIME_MAPPING = new HashMap<>();
    private DeviceErrorAdapter mAdapter;
    /**
     * Comes from the DEVICE_ID extra. getStringExtra returns null when that extra is absent, and
     * initItems would then send null as deviceId.
     */
    private String deviceId = "";
    /**
     * Unit numbers in the order the server returned them. initItems only appends to this list, and
     * requestData loads the entry at index 0. The unit popup lists these numbers and maps a picked
     * position back to a name through NUMBER_MAPPING.
     */
    private List<String> numberList = new ArrayList<>();
    private String currentDate = "";
    /**
     * Start and end of the current query window, both in "yyyy-MM-dd HH:mm:ss" form. They are set
     * by requestData and by the time-slot popup, and the unit popup requires both to be non-empty
     * before it sends a request.
     */
    private String currentTimeBegin = "";
    private String currentTimeEnd = "";
    /**
     * Name of the selected unit as sent to the server. It stays empty until requestData or the
     * unit popup sets it, and the time-slot popup checks it. It becomes null if a number has no
     * entry in NUMBER_MAPPING, and TextUtils.isEmpty treats null as empty too.
     */
    private String unitName = "";


    /**
     * Start-up sequence: read the launch extras, set the first visibility state, then begin the
     * request chain in initItems, which must finish before any history can be loaded.
     */
    @Override
    protected void initData() {
        // The popups and adapters built in onClick take mContext, so it has to be set before the
        // first click.
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("DEVICE_ID");
            // UNIT_COUNT falls back to 0 when the extra is missing.
            unitCount = intent.getIntExtra("UNIT_COUNT", 0);
        }

        // The hint stays up and the charts stay hidden until a history response arrives, so the
        // screen shows something while the unit list loads.
        mHintLl.setVisibility(View.VISIBLE);
        mLineChartLl.setVisibility(View.GONE);
        initItems();
    }

    /**
     * First request in the chain: it asks for the unit records of deviceId. History is loaded only
     * once these arrive, because requestData reads numberList.get(0) and NUMBER_MAPPING.
     */
    private void initItems() {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        RequestCenter.getRecordListNumber(params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The cast expects getRecordListNumber to deliver a DeviceInfoPageModule; any
                // other type throws ClassCastException here.
                DeviceInfoPageModule deviceInfoPageModule = (DeviceInfoPageModule) responseObj;
                List<PowerDeviceInfo> deviceInfos = deviceInfoPageModule.getRows();

                // Each row adds its number to the popup list and its number-to-name pair to the
                // static map. A response that repeats a number lists it twice in the popup, and
                // both entries resolve to the name stored last.
                for (PowerDeviceInfo mPowerDeviceInfo : deviceInfos) {
                    numberList.add(mPowerDeviceInfo.getNumber());
                    NUMBER_MAPPING.put(mPowerDeviceInfo.getNumber(), mPowerDeviceInfo.getName());
                }

                if (numberList.isEmpty()) return; // a device without units: the hint stays too
                // Called from inside the success callback, so numberList is already filled when
                // requestData reads index 0.
                requestData();
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Loads the first unit's history for a fixed three-day window and draws all three phase charts
     * from one response. It also sets currentTimeBegin, currentTimeEnd and unitName, which the
     * popups reuse later.
     */
    private void requestData() {
        //设置时间
        loadingAvi.show();
        // While the request is running only the loading row is visible. Both the success and the
        // failure paths of the listener hide it again.
        loadingLl.setVisibility(View.VISIBLE);
        mLineChartLl.setVisibility(View.GONE);
        mHintLl.setVisibility(View.GONE);
        // Both ends of the window use this pattern, so the server gets matching formats. The
        // formatter uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar mCalendar = new GregorianCalendar();
        currentTimeEnd = sdf.format(mCalendar.getTime());
        // One label list serves all three phases and is held by the axis formatter of every chart
        // configured in this response.
        List<String> xAxisValues = new ArrayList<>();
        // Going back two days and then replacing the time with midnight gives today plus the two
        // whole days before it. For example, a call at 14:30 on day D gives D-2 00:00:00 to D
        // 14:30:00.
        mCalendar.add(Calendar.DAY_OF_MONTH, -2);
        currentTimeBegin = sdf.format(mCalendar.getTime()).split(" ")[0] + " 00:00:00";

        // By default the first unit returned by initItems is loaded. Its number is not written
        // into mUnitTv here.
        unitName = NUMBER_MAPPING.get(numberList.get(0));
        RequestParams params = new RequestParams();
        params.put("name", unitName);
        params.put("beginTime", currentTimeBegin);
        params.put("endTime", currentTimeEnd);

        // Turns the history rows into the three phase charts. The same steps appear in both popup
        // listeners in onClick, so a change to the chart logic has to be made in all three places.
        DisposeDataListener dataListener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The loader is hidden before any parsing, so it is already gone if the
                    // parsing below throws and control reaches the catch.
                    loadingLl.setVisibility(View.GONE);
                    loadingAvi.hide();
                    DeviceInfoPageModule deviceInfoPageModule = (DeviceInfoPageModule) responseObj;
                    List<PowerDeviceInfo> deviceInfos = deviceInfoPageModule.getRows();
                    // An empty row list shows the no-history message instead of charts.
                    if (deviceInfos.size() > 0) {
                        mLineChartLl.setVisibility(View.VISIBLE);
                        mHintLl.setVisibility(View.GONE);

                        //A相
                        List<Float> listValuesA = new ArrayList<>();
                        // A LinkedHashMap keeps insertion order, which here is ascending row
                        // index. showLineChart depends on that order to emit points from left to
                        // right.
                        LinkedHashMap<Float, Float> dataMapA = new LinkedHashMap<>();
                        // Cleared before each phase so the list holds one label per row, not one
                        // per row per phase. Every phase appends the same labels, so the shared
                        // list ends up the same after all three.
                        xAxisValues.clear();
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempA())) {
                                // Float.parseFloat throws NumberFormatException on a non-numeric
                                // value. That stops the whole handler, and the catch below then
                                // hides the chart container, including any phase already drawn.
                                listValuesA.add(Float.parseFloat(deviceInfos.get(i).getTempA()));
                                // The X key is the row's index i in the response, not its position
                                // among the kept rows. Skipped rows therefore leave gaps in X,
                                // and xAxisValues takes every row's label, so X i shows row i's.
                                dataMapA.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempA()));
                            }
                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                        }
                        // A phase with no values at all hides only its own chart; the other phases
                        // are still drawn.
                        if (dataMapA.size() > 0) {
                            lineAChart.setVisibility(View.VISIBLE);
                            // The Y axis is padded by 20 on each side of the data. For example,
                            // values 30.5 and 42.0 give an axis from 10.5 to 62.0. listValuesA is
                            // never empty here because it is filled together with dataMapA, whose
                            // keys are all distinct.
                            Float yMaxValue = Collections.max(listValuesA) + 20;
                            Float yMinValue = Collections.min(listValuesA) - 20;
                            float xzoomLevel = 0;
                            // The X zoom grows with the number of plotted points: up to 12 points
                            // use 1, 13 to 15 use 2, and more use 2.5. For example, 14 points give
                            // 2 and 20 points give 2.5.
                            if (dataMapA.size() <= 12) {
                                xzoomLevel = 1;
                            } else if (dataMapA.size() <= 15) {
                                xzoomLevel = 2;
                            } else {
                                xzoomLevel = 2.5f;
                            }
                            // The fifth argument is the X zoom factor. The fourth argument is the
                            // key of the first plotted entry, which is the row index of the first
                            // row that has a value.
                            initChart(lineAChart, yMinValue, yMaxValue, dataMapA.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                            //表格赋值
                            showLineChart(lineAChart, dataMapA, "A相", Color.YELLOW);
                        } else {
                            lineAChart.setVisibility(View.GONE);
                        }

                        //B相
                        List<Float> listValuesB = new ArrayList<>();
                        // Same steps as phase A, with values from getTempB and a green line.
                        LinkedHashMap<Float, Float> dataMapB = new LinkedHashMap<>();
                        xAxisValues.clear();
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempB())) {
                                listValuesB.add(Float.parseFloat(deviceInfos.get(i).getTempB()));
                                dataMapB.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempB()));
                            }
                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                        }
                        if (dataMapB.size() > 0) {
                            lineBChart.setVisibility(View.VISIBLE);
                            Float yMaxValue = Collections.max(listValuesB) + 20;
                            Float yMinValue = Collections.min(listValuesB) - 20;
                            float xzoomLevel = 0;
                            if (dataMapB.size() <= 12) {
                                xzoomLevel = 1;
                            } else if (dataMapB.size() <= 15) {
                                xzoomLevel = 2;
                            } else {
                                xzoomLevel = 2.5f;
                            }
                            // Chart A's formatter reads this same list object, which has just been
                            // refilled with the same strings, so A's labels stay correct.
                            initChart(lineBChart, yMinValue, yMaxValue, dataMapB.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                            //表格赋值
                            showLineChart(lineBChart, dataMapB, "B相", Color.GREEN);
                        } else {
                            lineBChart.setVisibility(View.GONE);
                        }

                        //C相
                        List<Float> listValuesC = new ArrayList<>();
                        // Phase C repeats the same steps with getTempC and a red line. Its
                        // initChart call is the last one, so the shared axis and legend fields end
                        // up pointing at chart C when C has values.
                        LinkedHashMap<Float, Float> dataMapC = new LinkedHashMap<>();
                        xAxisValues.clear();
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempC())) {
                                listValuesC.add(Float.parseFloat(deviceInfos.get(i).getTempC()));
                                dataMapC.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempC()));
                            }
                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                        }
                        if (dataMapC.size() > 0) {
                            lineCChart.setVisibility(View.VISIBLE);
                            Float yMaxValue = Collections.max(listValuesC) + 20;
                            Float yMinValue = Collections.min(listValuesC) - 20;
                            float xzoomLevel = 0;
                            if (dataMapC.size() <= 12) {
                                xzoomLevel = 1;
                            } else if (dataMapC.size() <= 15) {
                                xzoomLevel = 2;
                            } else {
                                xzoomLevel = 2.5f;
                            }
                            initChart(lineCChart, yMinValue, yMaxValue, dataMapC.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                            //表格赋值
                            showLineChart(lineCChart, dataMapC, "C相", Color.RED);
                        } else {
                            lineCChart.setVisibility(View.GONE);
                        }

                    } else {
                        // With no rows, only the hint is shown, with the no-history message. The
                        // phase charts keep their earlier visibility inside the hidden container.
                        mLineChartLl.setVisibility(View.GONE);
                        mHintLl.setVisibility(View.VISIBLE);
                        mHintTv.setText("暂无历史记录");
                    }
                } catch (Exception e) {
                    // Any exception from the cast, parsing or drawing ends up here. The hint row
                    // is shown with whatever text it already has.
                    Log.e(TAG, e.getMessage());
                    mHintLl.setVisibility(View.VISIBLE);
                    mLineChartLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request shows the hint row with its current text and removes the
                // loader.
                mHintLl.setVisibility(View.VISIBLE);
                mLineChartLl.setVisibility(View.GONE);
                loadingLl.setVisibility(View.GONE);
                loadingAvi.hide();
            }
        };
        // The charts are drawn only inside the listener callbacks, never directly in this method.
        RequestCenter.getRecordList(params, dataListener);
    }

    //初始化图表
    private void initChart(LineChart lineChart, float yMinValue, float yMaxValue, float xMinValue, float xzoomLevel, List<String> xAxisValues) {
        /***图表设置***/
        lineChart.setDrawGridBackground(true);
        //背景颜色
        lineChart.setBackgroundColor(Color.WHITE);
        //不显示图表边框
        lineChart.setDrawBorders(false);
        //设置可拖拽
        lineChart.setDragEnabled(true);
        //设置触摸
        lineChart.setTouchEnabled(true);
        //设置XY动画效果
        lineChart.animateY(2500);
        // animateX and animateY both run on the same chart, with X taking 1.5 s and Y 2.5 s.
        lineChart.animateX(1500);
        //可缩放比例
        lineChart.setPinchZoom(true);
        lineChart.zoom(0, 1, 1, 1);
        // zoom takes X and Y scale factors followed by a centre point in pixels. Only X is scaled
        // here, by the factor the caller picked from the point count.
        lineChart.zoom(xzoomLevel, 1, 1, 1);

        Description description = new Description();
        // A disabled Description hides the chart's corner description text.
        description.setEnabled(false);
        lineChart.setDescription(description);
        /***XY轴的设置***/
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X starts at the first plotted key, so leading rows with no value for this phase fall
        // outside the axis. For example, if rows 0 and 1 are empty, the axis starts at 2.
        xAxis.setAxisMinimum(xMinValue);
        //最小的间隔，防止间隔次数大于量程
        xAxis.setGranularity(1f);
        // The left axis uses the padded minimum and maximum from the caller, so every point of
        // this phase sits at least 20 away from both edges.
        leftYAxis.setAxisMinimum(yMinValue);
        leftYAxis.setAxisMaximum(yMaxValue);
        rightYAxis.setAxisMinimum(0f);
        //不显示网格线条
        xAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        rightYAxis.setDrawGridLines(false);
        //设置虚线样式
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        //隐藏右边 坐标轴
        rightYAxis.setEnabled(false);
        //显示个数
        xAxis.setLabelCount(6, false);
        // Six labels are requested for each axis. Passing false lets the library choose how many
        // to place instead of forcing exactly six.
        leftYAxis.setLabelCount(6, false);
        // Turns an X value into a row label. Because it keeps the caller's list object, any later
        // change to that list changes the labels this chart shows.
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The value is truncated, so 2.0 maps to label 2. Granularity 1 keeps axis values
                // on whole numbers, and values past the last row give an empty label.
                int index = (int) value;
                if (index >= xAxisValues.size()) {
                    return "";
                }
                return xAxisValues.get(index);
            }
        };
        xAxis.setValueFormatter(valueFormatter);

        //图例说明
        legend = lineChart.getLegend();
        //图例显示在左下方
        legend.setForm(Legend.LegendForm.LINE);
        //设置字体大小
        legend.setTextSize(12f);
        //图例的垂直部分中的对齐方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //图例的水平部分中的对齐方式
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //设置图例显示方向
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //图例显示在图表外边 不会覆盖图表
        legend.setDrawInside(false);
    }

    //线条样式设置
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        // The line and its point markers share the given colour. With circle holes off, the points
        // are drawn as solid dots.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        //设置折线填充图形区域
        lineDataSet.setDrawFilled(true);
        // Size of the line sample drawn next to this data set in the legend.
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        //数值显示在线条上方
        lineDataSet.setDrawValues(true);
        //数值转换
        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Adds the Celsius sign to the float's default string form, so 36.5 shows as
                // "36.5℃" and 40 as "40.0℃".
                return value + "℃";
            }
        };
        lineDataSet.setValueFormatter(valueFormatter);
        //单独设置线条样式(阶梯、贝塞尔曲线)
        if (mode == null) {
            //设置折线类型，线性，三次样条
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    //设置显示的样式
    public void showLineChart(LineChart lineChart, Map<Float, Float> lineMap, String name, int color) {
        // Turns each map entry into a chart point, in the map's iteration order. With the
        // LinkedHashMaps built by the callers that order is ascending X, which line data sets in
        // this chart library expect.
        List<Entry> yVals = new ArrayList<>();
        for (Map.Entry<Float, Float> entry : lineMap.entrySet()) {
            yVals.add(new Entry(entry.getKey(), entry.getValue()));
        }
        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(yVals, name);
        //设置折线类型，线性，三次样条
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        // The chart's data holds only this one data set, so each chart shows a single phase line.
        LineData lineData = new LineData(lineDataSet);
        // setData replaces whatever the chart held from an earlier load, so picking a new unit or
        // time slot does not stack lines.
        lineChart.setData(lineData);
    }

    //设置显示的样式
    private void addLine(List<TestBean> dataList, String name, int color) {
        float x, y;
        List<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            TestBean data = dataList.get(i);
            x = data.getTime();
            y = data.getTemp();
            Entry entry = new Entry(x, y);
            yVals.add(entry);
        }
        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(yVals, name);
        //设置折线类型，线性，三次样条
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        lineAChart.getLineData().addDataSet(lineDataSet);
        lineAChart.invalidate();
    }

    /**
     * Handles the back icon and the two list popups. Each popup's item listener starts its own
     * history request and draws the result.
     */
    @Override
    @OnClick({R.id.title_iv, R.id.time_tv, R.id.unit_tv, R.id.time_slot_tv})
    public void onClick(View v) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar nowDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(nowDate.get(Calendar.YEAR), 12, 31);
        // A new list is made for each click and captured by that popup's listeners. Each response
        // clears and refills it, and the charts configured in that response keep it in their axis
        // formatters.
        List<String> xAxisValues = new ArrayList<>();
        switch (v.getId()) {
            case R.id.title_iv:
                // The back icon closes the activity.
                finish();
                break;

            case R.id.unit_tv:
                // Lists the unit numbers collected by initItems. A position in the popup is an
                // index into numberList.
                SingleItemAdapter popUnitAdapter = new SingleItemAdapter(mContext, numberList);
                AdapterView.OnItemClickListener itemUnitClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mListPopup != null) {
                            mListPopup.dismiss();
                        }
                        // mUnitTv shows the picked number, while the server receives the name
                        // mapped to that number.
                        unitName = NUMBER_MAPPING.get(numberList.get(position));
                        mUnitTv.setText(numberList.get(position));
                        // Both ends of the window are set by requestData or by the time-slot
                        // popup. If neither has run, a toast asks for a time instead of sending a
                        // request. The stored end time is reused as it is, not moved to the
                        // current time.
                        if (!TextUtils.isEmpty(currentTimeBegin) && !TextUtils.isEmpty(currentTimeEnd)) {
                            loadingAvi.show();
                            loadingLl.setVisibility(View.VISIBLE);
                            mLineChartLl.setVisibility(View.GONE);
                            mHintLl.setVisibility(View.GONE);
                            RequestParams params = new RequestParams();
                            params.put("name", unitName);
                            params.put("beginTime", currentTimeBegin);
                            params.put("endTime", currentTimeEnd);

                            DisposeDataListener dataListener = new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    try {
                                        loadingAvi.hide();
                                        loadingLl.setVisibility(View.GONE);
                                        DeviceInfoPageModule deviceInfoPageModule = (DeviceInfoPageModule) responseObj;
                                        List<PowerDeviceInfo> deviceInfos = deviceInfoPageModule.getRows();
                                        if (deviceInfos.size() > 0) {
                                            mLineChartLl.setVisibility(View.VISIBLE);
                                            mHintLl.setVisibility(View.GONE);

                                            //A相
                                            List<Float> listValuesA = new ArrayList<>();
                                            // Same phase steps as in requestData; in this listener
                                            // the only difference is a zoom of 3.5 instead of 2.5
                                            // for more than 15 points.
                                            LinkedHashMap<Float, Float> dataMapA = new LinkedHashMap<>();
                                            xAxisValues.clear();
                                            for (int i = 0; i < deviceInfos.size(); i++) {
                                                if (!TextUtils.isEmpty(deviceInfos.get(i).getTempA())) {
                                                    listValuesA.add(Float.parseFloat(deviceInfos.get(i).getTempA()));
                                                    dataMapA.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempA()));
                                                }
                                                xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                            }
                                            if (dataMapA.size() > 0) {
                                                lineAChart.setVisibility(View.VISIBLE);
                                                Float yMaxValue = Collections.max(listValuesA) + 20;
                                                Float yMinValue = Collections.min(listValuesA) - 20;
                                                float xzoomLevel = 0;
                                                if (dataMapA.size() <= 12) {
                                                    xzoomLevel = 1;
                                                } else if (dataMapA.size() <= 15) {
                                                    xzoomLevel = 2;
                                                } else {
                                                    // More than 15 points use 3.5 in this listener; for
                                                    // example, 16 points zoom X by 3.5.
                                                    xzoomLevel = 3.5f;
                                                }
                                                initChart(lineAChart, yMinValue, yMaxValue, dataMapA.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                                //表格赋值
                                                showLineChart(lineAChart, dataMapA, "A相", Color.YELLOW);
                                            } else {
                                                lineAChart.setVisibility(View.GONE);
                                            }

                                            //B相
                                            List<Float> listValuesB = new ArrayList<>();
                                            LinkedHashMap<Float, Float> dataMapB = new LinkedHashMap<>();
                                            xAxisValues.clear();
                                            for (int i = 0; i < deviceInfos.size(); i++) {
                                                if (!TextUtils.isEmpty(deviceInfos.get(i).getTempB())) {
                                                    listValuesB.add(Float.parseFloat(deviceInfos.get(i).getTempB()));
                                                    dataMapB.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempB()));
                                                }
                                                xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                            }
                                            if (dataMapB.size() > 0) {
                                                lineBChart.setVisibility(View.VISIBLE);
                                                Float yMaxValue = Collections.max(listValuesB) + 20;
                                                Float yMinValue = Collections.min(listValuesB) - 20;
                                                float xzoomLevel = 0;
                                                if (dataMapB.size() <= 12) {
                                                    xzoomLevel = 1;
                                                } else if (dataMapB.size() <= 15) {
                                                    xzoomLevel = 2;
                                                } else {
                                                    xzoomLevel = 3.5f;
                                                }
                                                initChart(lineBChart, yMinValue, yMaxValue, dataMapB.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                                //表格赋值
                                                showLineChart(lineBChart, dataMapB, "B相", Color.GREEN);
                                            } else {
                                                lineBChart.setVisibility(View.GONE);
                                            }


                                            //C相
                                            List<Float> listValuesC = new ArrayList<>();
                                            LinkedHashMap<Float, Float> dataMapC = new LinkedHashMap<>();
                                            xAxisValues.clear();
                                            for (int i = 0; i < deviceInfos.size(); i++) {
                                                if (!TextUtils.isEmpty(deviceInfos.get(i).getTempC())) {
                                                    listValuesC.add(Float.parseFloat(deviceInfos.get(i).getTempC()));
                                                    dataMapC.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempC()));
                                                }
                                                xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                            }
                                            if (dataMapC.size() > 0) {
                                                lineCChart.setVisibility(View.VISIBLE);
                                                Float yMaxValue = Collections.max(listValuesC) + 20;
                                                Float yMinValue = Collections.min(listValuesC) - 20;
                                                float xzoomLevel = 0;
                                                if (dataMapC.size() <= 12) {
                                                    xzoomLevel = 1;
                                                } else if (dataMapC.size() <= 15) {
                                                    xzoomLevel = 2;
                                                } else {
                                                    xzoomLevel = 3.5f;
                                                }
                                                initChart(lineCChart, yMinValue, yMaxValue, dataMapC.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                                //表格赋值
                                                showLineChart(lineCChart, dataMapC, "C相", Color.RED);
                                            } else {
                                                lineCChart.setVisibility(View.GONE);
                                            }

                                        } else {
                                            mLineChartLl.setVisibility(View.GONE);
                                            mHintLl.setVisibility(View.VISIBLE);
                                            // The same message appears when the chosen unit has no
                                            // records in the current window.
                                            mHintTv.setText("暂无历史记录");
                                        }
                                    } catch (Exception e) {
                                        // Unlike requestData's catch, this one hides the loader
                                        // again and logs nothing.
                                        mHintLl.setVisibility(View.VISIBLE);
                                        mLineChartLl.setVisibility(View.GONE);
                                        loadingAvi.hide();
                                        loadingLl.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    // On failure the loader is hidden and the hint is shown, with
                                    // its text left as it was.
                                    mHintLl.setVisibility(View.VISIBLE);
                                    loadingAvi.hide();
                                    // Also removes the loader.
                                    loadingLl.setVisibility(View.GONE);
                                }
                            };
                            RequestCenter.getRecordList(params, dataListener);
                        } else {
                            Util.showShortToast("请选时间");
                        }
                    }
                };

                // The popup is 150 by 200 dp, prefers to open above the clicked view, and is
                // stored in mListPopup so the item listener can dismiss it.
                mListPopup = QMUIPopups.listPopup(mContext,
                        QMUIDisplayHelper.dp2px(mContext, 150),
                        QMUIDisplayHelper.dp2px(mContext, 200),
                        popUnitAdapter,
                        itemUnitClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .bgColor(Color.parseColor("#f4faff"))
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(mContext, 2))
                        .skinManager(QMUISkinManager.defaultInstance(mContext));
                // Anchored to the clicked view.
                mListPopup.show(v);

                break;

            case R.id.time_slot_tv:
                // Labels are listed in the order the switch below expects: positions 0 to 3 stand
                // for 3, 7, 15 and 30 days.
                List<String> timeLst = new ArrayList<>();
                timeLst.add("最近三日");
                timeLst.add("最近七日");
                timeLst.add("最近十五日");
                timeLst.add("最近三十日");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The end of the window is fixed when the popup opens, not when an item is picked.
                // Later unit picks reuse this value as well.
                currentTimeEnd = sdf.format(new GregorianCalendar().getTime());
                SingleItemAdapter popTimeAdapter = new SingleItemAdapter(mContext, timeLst);
                AdapterView.OnItemClickListener itemTimeClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The unit and time popups share mListPopup, so this field always holds
                        // whichever popup was shown last, and that is the one dismissed here.
                        if (mListPopup != null) {
                            mListPopup.dismiss();
                        }
                        // Each case goes back n-1 days and then snaps to midnight, so the window
                        // covers n calendar days including today. For example, position 1
                        // subtracts 6 days for the seven-day slot.
                        switch (position) {
                            case 0: {
                                Calendar mCalendar = new GregorianCalendar();
                                mCalendar.add(Calendar.DAY_OF_MONTH, -2);
                                // split(" ")[0] keeps only the date part of the formatted time
                                // before midnight is appended.
                                currentTimeBegin = sdf.format(mCalendar.getTime()).split(" ")[0] + " 00:00:00";
                                mTimeSlotTv.setText("最近三日");
                                break;
                            }
                            case 1: {
                                Calendar mCalendar = new GregorianCalendar();
                                mCalendar.add(Calendar.DAY_OF_MONTH, -6);
                                currentTimeBegin = sdf.format(mCalendar.getTime()).split(" ")[0] + " 00:00:00";
                                mTimeSlotTv.setText("最近七日");
                                break;
                            }
                            case 2: {
                                Calendar mCalendar = new GregorianCalendar();
                                mCalendar.add(Calendar.DAY_OF_MONTH, -14);
                                currentTimeBegin = sdf.format(mCalendar.getTime()).split(" ")[0] + " 00:00:00";
                                mTimeSlotTv.setText("最近十五日");
                                break;
                            }
                            case 3: {
                                Calendar mCalendar = new GregorianCalendar();
                                mCalendar.add(Calendar.DAY_OF_MONTH, -29);
                                currentTimeBegin = sdf.format(mCalendar.getTime()).split(" ")[0] + " 00:00:00";
                                mTimeSlotTv.setText("最近三十日");
                                break;
                            }
                        }
                        // The new window is stored before this check, so even when no unit is set
                        // yet, a later unit pick uses it.
                        if (TextUtils.isEmpty(unitName)) {
                            Util.showShortToast("请选柜号");
                        } else {
                            loadingAvi.show();
                            loadingLl.setVisibility(View.VISIBLE);
                            mLineChartLl.setVisibility(View.GONE);
                            mHintLl.setVisibility(View.GONE);
                            RequestParams params = new RequestParams();
                            params.put("name", unitName);
                            params.put("beginTime", currentTimeBegin);
                            params.put("endTime", currentTimeEnd);

                            DisposeDataListener dataListener = new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    // The loader is hidden before the cast and parsing below.
                                    loadingAvi.hide();
                                    loadingLl.setVisibility(View.GONE);
                                    DeviceInfoPageModule deviceInfoPageModule = (DeviceInfoPageModule) responseObj;
                                    List<PowerDeviceInfo> deviceInfos = deviceInfoPageModule.getRows();
                                    // An empty row list shows the no-history message instead of
                                    // charts.
                                    if (deviceInfos.size() > 0) {
                                        mLineChartLl.setVisibility(View.VISIBLE);
                                        mHintLl.setVisibility(View.GONE);

                                        //A相
                                        List<Float> listValuesA = new ArrayList<>();
                                        LinkedHashMap<Float, Float> dataMapA = new LinkedHashMap<>();
                                        xAxisValues.clear();
                                        for (int i = 0; i < deviceInfos.size(); i++) {
                                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempA())) {
                                                listValuesA.add(Float.parseFloat(deviceInfos.get(i).getTempA()));
                                                dataMapA.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempA()));
                                            }
                                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                        }
                                        if (dataMapA.size() > 0) {
                                            // Same phase steps as in the unit popup, including the
                                            // 3.5 zoom for more than 15 points.
                                            lineAChart.setVisibility(View.VISIBLE);
                                            Float yMaxValue = Collections.max(listValuesA) + 20;
                                            Float yMinValue = Collections.min(listValuesA) - 20;
                                            float xzoomLevel = 0;
                                            if (dataMapA.size() <= 12) {
                                                xzoomLevel = 1;
                                            } else if (dataMapA.size() <= 15) {
                                                xzoomLevel = 2;
                                            } else {
                                                xzoomLevel = 3.5f;
                                            }
                                            initChart(lineAChart, yMinValue, yMaxValue, dataMapA.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                            //表格赋值
                                            showLineChart(lineAChart, dataMapA, "A相", Color.YELLOW);
                                        } else {
                                            lineAChart.setVisibility(View.GONE);
                                        }

                                        //B相
                                        List<Float> listValuesB = new ArrayList<>();
                                        LinkedHashMap<Float, Float> dataMapB = new LinkedHashMap<>();
                                        xAxisValues.clear();
                                        for (int i = 0; i < deviceInfos.size(); i++) {
                                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempB())) {
                                                listValuesB.add(Float.parseFloat(deviceInfos.get(i).getTempB()));
                                                dataMapB.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempB()));
                                            }
                                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                        }
                                        if (dataMapB.size() > 0) {
                                            lineBChart.setVisibility(View.VISIBLE);
                                            Float yMaxValue = Collections.max(listValuesB) + 20;
                                            Float yMinValue = Collections.min(listValuesB) - 20;
                                            float xzoomLevel = 0;
                                            if (dataMapB.size() <= 12) {
                                                xzoomLevel = 1;
                                            } else if (dataMapB.size() <= 15) {
                                                xzoomLevel = 2;
                                            } else {
                                                xzoomLevel = 3.5f;
                                            }
                                            initChart(lineBChart, yMinValue, yMaxValue, dataMapB.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                            //表格赋值
                                            showLineChart(lineBChart, dataMapB, "B相", Color.GREEN);
                                        } else {
                                            lineBChart.setVisibility(View.GONE);
                                        }

                                        //C相
                                        List<Float> listValuesC = new ArrayList<>();
                                        LinkedHashMap<Float, Float> dataMapC = new LinkedHashMap<>();
                                        xAxisValues.clear();
                                        for (int i = 0; i < deviceInfos.size(); i++) {
                                            if (!TextUtils.isEmpty(deviceInfos.get(i).getTempC())) {
                                                listValuesC.add(Float.parseFloat(deviceInfos.get(i).getTempC()));
                                                dataMapC.put((float) i, Float.parseFloat(deviceInfos.get(i).getTempC()));
                                            }
                                            xAxisValues.add(deviceInfos.get(i).getNumber() + "日");
                                        }
                                        if (dataMapC.size() > 0) {
                                            lineCChart.setVisibility(View.VISIBLE);
                                            Float yMaxValue = Collections.max(listValuesC) + 20;
                                            Float yMinValue = Collections.min(listValuesC) - 20;
                                            float xzoomLevel = 0;
                                            if (dataMapC.size() <= 12) {
                                                xzoomLevel = 1;
                                            } else if (dataMapC.size() <= 15) {
                                                xzoomLevel = 2;
                                            } else {
                                                xzoomLevel = 3.5f;
                                            }
                                            initChart(lineCChart, yMinValue, yMaxValue, dataMapC.entrySet().iterator().next().getKey(), xzoomLevel, xAxisValues);
                                            //表格赋值
                                            showLineChart(lineCChart, dataMapC, "C相", Color.RED);
                                        } else {
                                            lineCChart.setVisibility(View.GONE);
                                        }

                                    } else {
                                        mLineChartLl.setVisibility(View.GONE);
                                        mHintLl.setVisibility(View.VISIBLE);
                                        // This message replaces whatever the hint text was before.
                                        mHintTv.setText("暂无历史记录");
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    // Also reached when onSuccess throws, e.g. on a value that is
                                    // not a number: the charts it began to fill are hidden too.
                                    mHintLl.setVisibility(View.VISIBLE);
                                    mLineChartLl.setVisibility(View.GONE);
                                    loadingAvi.hide();
                                    loadingLl.setVisibility(View.GONE);
                                }
                            };
                            RequestCenter.getRecordList(params, dataListener);
                        }
                    }
                };

                // Same popup setup as the unit list, with the time-slot labels.
                mListPopup = QMUIPopups.listPopup(mContext,
                        QMUIDisplayHelper.dp2px(mContext, 150),
                        QMUIDisplayHelper.dp2px(mContext, 200),
                        popTimeAdapter,
                        itemTimeClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .bgColor(Color.parseColor("#f4faff"))
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(mContext, 2))
                        .skinManager(QMUISkinManager.defaultInstance(mContext));
                // Anchored to the clicked view, like the unit popup.
                mListPopup.show(v);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // The @BindView fields below refer to views in this layout.
        return R.layout.activity_device_info_history_layout;
    }

    //title
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Loading indicator and the row that holds it. Every listener path shown hides both again once
     * a response or failure arrives.
     */
    @BindView(R.id.loading_avi)
    AVLoadingIndicatorView loadingAvi;
    @BindView(R.id.loading_ll)
    LinearLayout loadingLl;
    /**
     * Hint row and its text, shown when there is nothing to chart. Only the no-history message is
     * ever written to mHintTv; on other paths it keeps its earlier text.
     */
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.hint_tv)
    TextView mHintTv;
    /**
     * Holds the three phase charts. It is hidden while loading and on errors, and shown when a
     * response has rows.
     */
    @BindView(R.id.line_chart_ll)
    LinearLayout mLineChartLl;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.time_slot_tv)
    TextView mTimeSlotTv;
    @BindView(R.id.unit_tv)
    TextView mUnitTv;
    /**
     * One chart per phase: A yellow, B green, C red. Each one is hidden when its phase has no
     * values in a response.
     */
    @BindView(R.id.line_a_chart)
    LineChart lineAChart;
    @BindView(R.id.line_b_chart)
    LineChart lineBChart;
    @BindView(R.id.line_c_chart)
    LineChart lineCChart;

    //定义
    private QMUIPopup mListPopup;
}
