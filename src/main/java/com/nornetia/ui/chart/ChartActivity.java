/*
 * Base screen for statistics charts that builds one line chart, lets the user pick a time period
 * from a spinner and a stat type from a bottom sheet, and leaves fetching to subclasses through
 * sendRequest. A period or type change cancels any pending request, updates the date range and
 * header, then getLogs clears the chart and legends before calling sendRequest. Subclasses turn
 * results into data sets with addLineDataSet or addBarDataSet, which also add legend rows,
 * optionally add limit lines, and finish with setData. The chosen period is persisted in the
 * application's data holder and drives mDateFrom and mDateTo. Screen width decides the X label
 * count and when point circles are drawn.
 */
package com.nornetia.ui.chart;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.statistic.StatPeriod;
import com.nornetia.model.statistic.StatStandardPeriod;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.adapter.StatsPeriodAdapter;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.ChartDialogFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.DefaultShimmerPageView;
import com.nornetia.util.ColorUtils;
import com.nornetia.util.UIUtils;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ChartActivity extends BaseActivity implements ChartDialogFragment.OnActionDialogSelectedListener {

    public final static int FILL_ALPHA = 16;
    protected static final int REFRESH_DRAW_CUBIC_CIRCLES = 500;
    protected static final int SHOW_CHART_DELAY = 550;
    public static final int PERSISTENT_BAR_ANIMATION_DELAY = 250;
    public static final int BOTTOM_FILTER_FADE_DELAY = 150;
    private static final int LOADING_SHOW_PAGE_DELAY = 150;

    // A Y or a Bar which is drawn every 70 pixels or more will be compatible to draw circles
    private final static int RATIO_TO_SHOW_MAX_GRAPH_POINTS = 70;
    /**
     * Visible X range below which line points get circles; it is the screen width divided by
     * RATIO_TO_SHOW_MAX_GRAPH_POINTS, recomputed on each orientation change.
     */
    private int mMinChartPointsXAxis;
    private int mMaxLabelsCountXAxis;

    protected DefaultShimmerPageView mDefaultView;

    View mGlobalChartLayout;

    View mChartLayout;

    View mDetailsPeriodLayout;

    FrameLayout mChartContainer;

    View mUser1LegendsLayout;

    CircleImageView mUser1Avatar;

    LinearLayoutCompat mUser2LegendsView;

    View mUser2LegendsLayout;

    CircleImageView mUser2Avatar;

    LinearLayoutCompat mUser1LegendsView;

    View mSubMenuView;

    protected AppCompatSpinner mStatPeriodsSpinner;

    protected View mStatTypeButton;

    AppCompatTextView mStatTypeTitleTextView;

    AppCompatTextView mDetailsPeriodHeaderTextView;

    protected BarLineChartBase mChartView;
    private StatsPeriodAdapter mSpinnerAdapter;

    private boolean mIsDrawCirclesEnabled = false;
    private StatStandardPeriod mCurrentStatPeriod;
    /**
     * Legend slot owners: -1 means the slot is free; addLegend claims slots by user id and
     * removeLegends resets both to -1.
     */
    private long mUserIdForLegend1 = -1;
    private long mUserIdForLegend2 = -1;

    protected long mUserId;
    /**
     * Last highlight reported by the chart's selection listener, re-applied after rotation and
     * cleared whenever new data is set.
     */
    private Highlight mCurrentHighlight;

    /**
     * Writes the user id under the same "user_id" key that onCreate reads back from the intent
     * extras.
     */
    protected static Bundle createBundle(Bundle bundle, long userId) {
        bundle.putLong("user_id", userId);
        return bundle;
    }

    @Override
    protected boolean forceOnlyPortraitOrientation() {
        // Rotation is allowed; onConfigurationChanged adapts the toolbar and chart sizes instead
        // of the activity being locked to portrait.
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDefaultView = findViewById(R.id.default_view);
        mGlobalChartLayout = findViewById(R.id.global_chart_layout);
        mChartLayout = findViewById(R.id.chart_layout);
        mDetailsPeriodLayout = findViewById(R.id.details_period_layout);
        mChartContainer = findViewById(R.id.chart_container);
        mUser1LegendsLayout = findViewById(R.id.user_1_layout);
        mUser1Avatar = findViewById(R.id.user_1_avatar);
        mUser2LegendsView = findViewById(R.id.user_2_legends);
        mUser2LegendsLayout = findViewById(R.id.user_2_layout);
        mUser2Avatar = findViewById(R.id.user_2_avatar);
        mUser1LegendsView = findViewById(R.id.user_1_legends);
        mSubMenuView = findViewById(R.id.sub_menu);
        mStatPeriodsSpinner = findViewById(R.id.stat_periods_spinner);
        mStatTypeButton = findViewById(R.id.stat_type_button);
        mStatTypeTitleTextView = findViewById(R.id.stat_type_title);
        mDetailsPeriodHeaderTextView = findViewById(R.id.details_period);

        // Precondition: the intent must carry extras, as built through createBundle, or
        // getExtras() returns null and this line throws.
        mUserId = getIntent().getExtras().getLong("user_id");

        addBackActionToolbar();

        // Must run before setDatesRange, refreshPeriodElementsView and addStatsPeriods, which all
        // read mCurrentStatPeriod; a switch on a null enum would throw.
        refreshCurrentPeriodSelection();

        mDefaultView.setOnClickRetryConnectionListener(v -> {
            cancelPendingGetRequest();
            getLogs();
        });
        mDefaultView.setDataPageView(mChartLayout);

        setDatesRange();
        refreshPeriodElementsView();

        // Period picks arrive either through this adapter callback or through the spinner listener
        // below; both end in refreshStatsPeriod, which ignores the period already in use.
        mSpinnerAdapter = new StatsPeriodAdapter(this, (position, statPeriod) -> refreshStatsPeriod(statPeriod, position));
        mStatPeriodsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatsPeriodAdapter.StatsPeriodSpinnerItem spinnerItem = (StatsPeriodAdapter.StatsPeriodSpinnerItem) mSpinnerAdapter.getItem(position);
                StatPeriod item = spinnerItem.getItem();
                refreshStatsPeriod(item, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        addStatsPeriods();
        mStatPeriodsSpinner.setAdapter(mSpinnerAdapter);
        mStatPeriodsSpinner.setEnabled(false);
        // Selecting the stored period's position may fire onItemSelected, but refreshStatsPeriod
        // sees an unchanged period and does nothing, so no fetch starts here.
        mStatPeriodsSpinner.setSelection(mSpinnerAdapter.getItemPosition(mCurrentStatPeriod));

        mStatTypeButton.setOnClickListener(v -> this.showBottomSheet());

        // The chart is created here, before setupOrientation, which reads mChartView and its data.
        setupChart();

        setupOrientation(getResources().getConfiguration());
        setStatTypeButtonEnable(false, false);
    }


    @Override
    public void onDestroy() {
        // Calls the chart library's MoveViewJob pool with a null view and transformer, and drops
        // the adapter listeners, before the base class finishes destruction.
        MoveViewJob.getInstance(null, 0f, 0f, null, null);
        mSpinnerAdapter.removeListeners();
        super.onDestroy();
    }

    protected abstract void showBottomSheet();

    @Override
    public void onChoiceSelected(ChartDialogFragment.Item item) {
        // The sheet is held weakly, so it may already be gone; it is dismissed only while still
        // referenced.
        if (mCurrentChartBottomSheetDialog != null && mCurrentChartBottomSheetDialog.get() != null) {
            mCurrentChartBottomSheetDialog.get().dismiss();
        }
        // Steps run in order: stop the old request, show the new title, let the subclass record
        // the choice, then fetch with it.
        cancelPendingGetRequest();
        refreshTypeTitleTextView(item.mName);
        saveCurrentTypeImpacted(item);
        getLogs();
    }

    @Override
    public void onCancel() {

    }

    /**
     * Hook for subclasses; the base class keeps no record of the chosen types.
     */
    protected void saveCurrentTypeImpacted(ArrayList<ChartDialogFragment.Item> items) {
        //do nothing
    }

    protected void saveCurrentTypeImpacted(ChartDialogFragment.Item item) {
        //do nothing
    }

    protected WeakReference<BottomSheetDialogFragment> mCurrentChartBottomSheetDialog;

    private void refreshCurrentPeriodSelection() {
        mCurrentStatPeriod = StatStandardPeriod.fromInteger(MyApplication.getInstance().getDataHolder().getStatStandardPeriod());
        // A stored premium-only period is replaced by THREE_MONTHS for freemium users, and the
        // fallback is saved so later screens read the same value.
        if (mCurrentStatPeriod.withPremium() && User.getLoggedUser().isFreemium(false)) {
            mCurrentStatPeriod = StatStandardPeriod.THREE_MONTHS;
            MyApplication.getInstance().getDataHolder().setStatStandardPeriod(mCurrentStatPeriod.getValue());
        }
    }

    protected void setStatTypeButtonEnable(boolean enable) {
        setStatTypeButtonEnable(enable, true);
    }

    /**
     * An invisible button still keeps its layout space, unlike GONE; onCreate starts with the
     * button disabled and hidden until data arrives.
     */
    protected void setStatTypeButtonEnable(boolean enable, boolean visible) {
        mStatTypeButton.setEnabled(enable);
        mStatTypeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Spinner positions follow this insertion order, and getItemPosition in onCreate relies on the
     * stored period being one of these five.
     */
    private void addStatsPeriods() {
        mSpinnerAdapter.addItem(StatStandardPeriod.ONE_MONTH);
        mSpinnerAdapter.addItem(StatStandardPeriod.THREE_MONTHS);
        mSpinnerAdapter.addItem(StatStandardPeriod.SIX_MONTHS);
        mSpinnerAdapter.addItem(StatStandardPeriod.YEAR);
        mSpinnerAdapter.addItem(StatStandardPeriod.ALL);
        mSpinnerAdapter.setCurrentStatPeriod(mCurrentStatPeriod);
    }

    private BarLineChartBase createChartView() {
        return new LineChart(this);
    }

    private MarkerView createMarkerView() {
        return new ChartMarkerView(this, R.layout.chart_marker_view);
    }

    /**
     * Zoom is horizontal only: X scaling on, Y scaling and pinch zoom off. The marker must be set
     * before computeSizesAccordingScreenWidth, which sizes it from the screen width.
     */
    private void setupChart() {
        mChartView = createChartView();
        mChartContainer.addView(mChartView);

        mChartView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mChartView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        mChartView.setDrawGridBackground(false);
        mChartView.setDrawBorders(false);
        mChartView.getDescription().setEnabled(false);
        mChartView.setTouchEnabled(true);
        mChartView.getAxisLeft().setAxisMinimum(0);

        mChartView.setDragEnabled(true);
        mChartView.setScaleXEnabled(true);
        mChartView.setScaleYEnabled(false);
        mChartView.setPinchZoom(false);

        final MarkerView mv = createMarkerView();
        if (mv != null)
            mChartView.setMarker(mv);

        computeSizesAccordingScreenWidth();

        // Uses mMaxLabelsCountXAxis, which is only valid after computeSizesAccordingScreenWidth
        // above.
        mChartView.getXAxis().setLabelCount(mMaxLabelsCountXAxis);

        mChartView.getLegend().setEnabled(false);

        XAxis xAxis = mChartView.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(2f);
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.chart_axis_grid));
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.chart_axis_text));

        YAxis leftAxis = mChartView.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setLabelCount(12, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.chart_axis_grid));
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.chart_axis_text));
        // Clears the fixed minimum of 0 set earlier, so the left axis minimum is taken from the
        // data.
        leftAxis.resetAxisMinimum();

        mChartView.getAxisRight().setEnabled(false);

        mChartView.setExtraRightOffset(26);

        // Tracks the user's selection so setupOrientation can re-highlight the same value after a
        // rotation.
        mChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                mCurrentHighlight = h;
            }

            @Override
            public void onNothingSelected() {
                mCurrentHighlight = null;
            }
        });

        mChartView.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // Double tap and scale change the visible X range, so whether circles are drawn is
                // decided again.
                if (mChartView instanceof LineChart) {
                    refreshChartDrawCubicCircles(false);
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                if (mChartView instanceof LineChart) {
                    refreshChartDrawCubicCircles(false);
                }
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        setupCustomChart();
    }

    private void setupCustomChart() {

    }

    /**
     * Shows the period details and drops the stored highlight, since it refers to entries of the
     * previous data.
     */
    protected <T extends ChartData<? extends IDataSet<? extends Entry>>> void setData(T data) {
        mDetailsPeriodLayout.setVisibility(View.VISIBLE);
        mCurrentHighlight = null;
        mChartView.setData(data);
    }

    private void refreshStatsPeriod(StatPeriod statPeriod, int position) {
        // Re-selecting the current period is a no-op, which keeps programmatic setSelection calls
        // from refetching.
        if (mCurrentStatPeriod != statPeriod) {
            // A premium period without access opens the premium screen and leaves
            // mCurrentStatPeriod, the stored value and the dates unchanged.
            if (statPeriod.withPremium() && !User.getLoggedUser().canAccessStatsAllPeriods) {
                UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM, PremiumFragment.createBundle(-1L)));
            } else {
                cancelPendingGetRequest();
                // The cast requires every spinner item to be a StatStandardPeriod; any other
                // StatPeriod type would throw here.
                mCurrentStatPeriod = (StatStandardPeriod) statPeriod;
                MyApplication.getInstance().getDataHolder().setStatStandardPeriod(mCurrentStatPeriod.getValue());
                mSpinnerAdapter.setCurrentStatPeriod(mCurrentStatPeriod);
                mStatPeriodsSpinner.setSelection(position);

                setDatesRange();
                refreshPeriodElementsView();

                getLogs(true);
            }
        }
    }

    /**
     * Integer arithmetic throughout, for example a 1080 px wide screen: 1080 / 70 = 15 minimum
     * points, then 15 / 4 = 3 X labels.
     */
    private void computeSizesAccordingScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // minimum number of points to put circle details
        mMinChartPointsXAxis = metrics.widthPixels / RATIO_TO_SHOW_MAX_GRAPH_POINTS;
        mMaxLabelsCountXAxis = Math.round(mMinChartPointsXAxis / 4);

        // refresh marker view in according
        ChartMarkerView markerView = (ChartMarkerView) mChartView.getMarker();
        if (markerView != null)
            markerView.setSizes(metrics.widthPixels);
    }

    /**
     * Circles show only when zoomed in enough: with a threshold of 15, a visible range of 10
     * points turns them on and 30 turns them off. Every data set is cast to LineDataSet, so this
     * needs line data.
     */
    protected void refreshChartDrawCubicCircles(final boolean reconfigure) {
        if (mChartView.getData() == null) return;
        mIsDrawCirclesEnabled = mChartView.getVisibleXRange() < mMinChartPointsXAxis;

        final List<ILineDataSet> dataSets = mChartView.getData().getDataSets();
        LineDataSet.Mode mode = LineDataSet.Mode.CUBIC_BEZIER;
        for (ILineDataSet s : dataSets) {
            LineDataSet datas = (LineDataSet) s;
            datas.setDrawCircles(mIsDrawCirclesEnabled);
            datas.setDrawValues(false);
            datas.setMode(mode);
        }
        mChartView.invalidate();
    }

    protected void getLogs() {
        getLogs(false);
    }

    private void getLogs(final boolean canRemoveData) {
        // Without connectivity nothing is cleared or requested; the chart keeps its previous
        // content.
        if (!mDefaultView.isConnectivityAvailable(true))
            return;

        // Clearing the chart, resetting zoom and removing legends before sendRequest lets the new
        // data sets rebuild legends from an empty state.
        mChartView.clear();
        mChartView.fitScreen();

        removeLegends();

        sendRequest();
    }

    protected void getLogs(ArrayList<ChartDialogFragment.Item> mCurrentItemPanel) {

    }

    protected abstract void sendRequest();

    private void addLegend(final int color, final String label,
                           final int fillAlpha) {
        addLegend(color, label, fillAlpha, null);
    }

    /**
     * Legends are split into two columns by user: the first distinct user id claims column 1, the
     * second column 2, and the avatar is loaded only when a slot is first claimed. For ids 5, 5,
     * 8, 9: 5 gets column 1 with avatar, 5 again adds to column 1, 8 opens column 2 with avatar,
     * and 9 falls into column 1 without an avatar. A null preview always goes to column 1.
     */
    private void addLegend(final int color, final String label,
                           final int fillAlpha, UserPreview userPreview) {
        ChartLegendView legend = new ChartLegendView(this);
        LinearLayoutCompat userLegendsView = mUser1LegendsView;

        CircleImageView userAvatar = mUser1Avatar;
        if (userPreview != null) {
            boolean avatarNeeded = true;
            if (mUserIdForLegend1 == -1 || mUserIdForLegend1 == userPreview.id) {
                avatarNeeded = mUserIdForLegend1 == -1;
                mUserIdForLegend1 = userPreview.id;
            } else if (mUserIdForLegend2 == -1 || mUserIdForLegend2 == userPreview.id) {
                avatarNeeded = mUserIdForLegend2 == -1;
                mUserIdForLegend2 = userPreview.id;
                userLegendsView = mUser2LegendsView;
                userAvatar = mUser2Avatar;
                mUser2LegendsLayout.setVisibility(View.VISIBLE);
            } else {
                avatarNeeded = false;
            }
            if (avatarNeeded) {
                userAvatar.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(this, UIUtils.getSmallImageUrl(userPreview.picture), userPreview.getThumbnailPlaceHolderResId(), userAvatar);
            }
        }
        // The current child count is passed as the legend's index within its column.
        legend.setLegend(label, color, fillAlpha, userLegendsView.getChildCount());
        userLegendsView.addView(legend);
    }

    protected void removeLegends() {
        mUserIdForLegend1 = -1;
        mUserIdForLegend2 = -1;
        mUser1LegendsView.removeAllViews();
        mUser2LegendsView.removeAllViews();
    }

    /**
     * Counts 1 and 2 darken the theme accent by 0.3 and 0.6; 0 and any other count use the plain
     * accent.
     */
    protected int getCurrentColor(int chartHandledCount) {
        int color = ColorUtils.getThemeAccent1Color(this);
        switch (chartHandledCount) {
            case 1:
                color = ColorUtils.darken(color, 0.3d);
                break;
            case 2:
                color = ColorUtils.darken(color, 0.6d);
                break;
        }
        return color;
    }

    protected int getCurrentLimitColor(int chartHandledCount) {
        return getCurrentColor(chartHandledCount);
    }

    protected Drawable getCurrentBackgroundColor(int chartHandledCount) {
        return UIUtils.getLineGraphGradientDrawableFromColor(getCurrentColor(chartHandledCount));
    }

    protected void removeLimits() {
        mChartView.getAxisLeft().removeAllLimitLines();
    }

    /**
     * Even counts put the label at the right top and odd counts at the left top, so consecutive
     * series place labels on opposite sides. The line is dashed 16 on, 16 off.
     */
    protected void addLimit(int chartHandledCount, float yValue, String limitText) {
        LimitLine limitLine = new LimitLine(yValue, limitText);
        int limitColor = getCurrentLimitColor(chartHandledCount);
        limitLine.setLineColor(limitColor);
        limitLine.setLineWidth(1f);
        limitLine.enableDashedLine(16f, 16f, 0f);
        limitLine.setLabelPosition(chartHandledCount % 2 == 0 ? LimitLine.LimitLabelPosition.RIGHT_TOP : LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLine.setTextSize(11f);
        limitLine.setYOffset(7);
        limitLine.setTextColor(limitColor);
        mChartView.getAxisLeft().addLimitLine(limitLine);
    }

    protected ILineDataSet addLineDataSet(int chartHandledCount, ArrayList<Entry> values, String label) {
        return addLineDataSet(chartHandledCount, values, label, null);
    }

    /**
     * Returns the set without attaching it to the chart; the caller collects sets into chart data
     * and passes it to setData. The legend uses full alpha 255 to match the opaque line.
     */
    protected ILineDataSet addLineDataSet(int chartHandledCount, ArrayList<Entry> values, String label, UserPreview userPreview) {
        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(values, label);
        int color = getCurrentColor(chartHandledCount);
        lineDataSet.setLineWidth(3f);
        lineDataSet.setColor(color);
        lineDataSet.setFillDrawable(getCurrentBackgroundColor(chartHandledCount));
        lineDataSet.setDrawFilled(true);
        addLegend(color, label, 255, userPreview);
        return lineDataSet;
    }

    protected IBarDataSet addBarDataSet(int chartHandledCount, ArrayList<BarEntry> values, String label) {
        return addBarDataSet(chartHandledCount, values, label, null);
    }

    /**
     * Bars and their legend share alpha 153, so the legend matches the translucent bar color. The
     * set is built with an empty label and the label is set afterwards.
     */
    private IBarDataSet addBarDataSet(int chartHandledCount, ArrayList<BarEntry> values, String label, UserPreview userPreview) {
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(values, "");
        int color = getCurrentColor(chartHandledCount);
        barDataSet.setColor(color, 153);
        barDataSet.setHighLightColor(ContextCompat.getColor(this, R.color.chart_highlight));
        barDataSet.setDrawValues(false);
        barDataSet.setLabel(label);
        addLegend(color, label, 153, userPreview);
        return barDataSet;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupOrientation(newConfig);
    }

    /**
     * Landscape hides the toolbar and portrait shows it; any other orientation leaves it as it
     * was. Sizes are recomputed because the screen width changed, then the saved highlight is
     * reapplied once data exists.
     */
    private void setupOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideToolbar();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showToolbar();
        }
        computeSizesAccordingScreenWidth();
        if (mChartView.getData() != null)
            mChartView.highlightValue(mCurrentHighlight);
        if (mChartView instanceof LineChart) {
            refreshChartDrawCubicCircles(true);
        }
        mChartView.getXAxis().setLabelCount(mMaxLabelsCountXAxis);
        mChartView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        // The items are kept so the update methods can change them later; they stay null until the
        // menu is created, which those methods check.
        mItemMenuShare = menu.findItem(R.id.menu_share);
        mItemMenuSettings = menu.findItem(R.id.menu_settings);
        return super.onCreateOptionsMenu(menu);
    }

    protected String getMessageToPost() {
        return mDetailsPeriodHeaderTextView.getText().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share item is consumed here with no further action.
            case R.id.menu_share:
                return true;
            case R.id.menu_settings:
                openSettingsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    protected boolean isShareItemMenuEnable() {
        return false;
    }

    protected void openSettingsMenu() {
    }

    protected void updateSettingsItemMenu(boolean enable) {
        if (mItemMenuSettings != null) {
            // Settings is shown only for the logged-in user's own chart and only when enable is
            // true.
            mItemMenuSettings.setVisible(mUserId == User.getLoggedUser().id && enable);
        }
    }

    protected void updateShareItemMenu(boolean enable) {
        if (mItemMenuShare != null) {
            // The share item is set hidden for any value of enable.
            mItemMenuShare.setVisible(false);
        }
    }

    private MenuItem mItemMenuShare, mItemMenuSettings;

    /**
     * Unlike showNoDataAvailable, this also hides the period details layout.
     */
    protected void showNoDataToShare() {
        mDetailsPeriodLayout.setVisibility(View.GONE);
        mDefaultView.adviseDataTreatment(false, getString(R.string.no_result_title), getString(R.string.no_shared_data), null, null);
    }

    protected void showNoDataAvailable() {
        mDetailsPeriodLayout.setVisibility(View.VISIBLE);
        mDefaultView.adviseDataTreatment(false, getString(R.string.no_result_title), getString(R.string.stats_no_data_available), null, null);
    }

    protected void refreshTypeTitleTextView(String title) {
        mStatTypeTitleTextView.setText(title);
    }

    /**
     * Joins the names of the selected items with ", ", for example A and C selected out of A, B, C
     * gives "A, C". No selection or a full selection shows the "all" string instead.
     */
    protected void refreshTypeTitleTextView(ArrayList<ChartDialogFragment.Item> mCurrentItemPanel) {
        int count = 0;
        StringBuilder title = new StringBuilder();
        for (ChartDialogFragment.Item elem : mCurrentItemPanel) {
            if (elem.mIsSelected) {
                count++;
                if (!TextUtils.isEmpty(title)) {
                    title.append(", ");
                }
                title.append(elem.mName);
            }
        }
        if (count == 0 || count == mCurrentItemPanel.size()) {
            title = new StringBuilder(getString(R.string.all));
        }
        mStatTypeTitleTextView.setText(title);
    }

    protected DateTime mDateFrom;
    protected DateTime mDateTo;

    /**
     * Both bounds count back from the current time; ALL sets both to null, meaning no date limit,
     * so readers of mDateFrom and mDateTo must handle null.
     */
    private void setDatesRange() {
        mDateTo = null;
        mDateTo = new DateTime();
        switch (mCurrentStatPeriod) {
            case ONE_MONTH:
                mDateFrom = mDateTo.minusMonths(1);
                break;
            case THREE_MONTHS:
                mDateFrom = mDateTo.minusMonths(3);
                break;
            case SIX_MONTHS:
                mDateFrom = mDateTo.minusMonths(6);
                break;
            case YEAR:
                mDateFrom = mDateTo.minusYears(1);
                break;
            case ALL:
                mDateTo = null;
                mDateFrom = null;
                break;
        }
    }

    private void refreshPeriodElementsView() {
        // For ALL there are no dates to format, so a fixed text is shown until the overload below
        // receives a timestamp.
        if (mCurrentStatPeriod != StatStandardPeriod.ALL) {
            mDetailsPeriodHeaderTextView.setText(getString(R.string.stats_period_info, TimeUnits.timeTagToString(mDateFrom, false, false, false, false), TimeUnits.timeTagToString(mDateTo, false, false, false, false)));
        } else {
            mDetailsPeriodHeaderTextView.setText(getString(R.string.stats_period_all_info_temp));
        }
    }

    /**
     * Acts only when the period is ALL, replacing the fixed text with one built from the given
     * timestamp; other periods keep their from–to header.
     */
    protected void refreshPeriodElementsView(DateTime dateTimeStamp) {
        if (mCurrentStatPeriod == StatStandardPeriod.ALL) {
            mDetailsPeriodHeaderTextView.setText(getString(R.string.stats_period_all_info, TimeUnits.timeTagToString(dateTimeStamp, false, false, false, false)));
        }
    }

}
