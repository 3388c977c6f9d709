/*
 * Checks the body data chart screen against values posted to the test server. The points are read
 * back from the MPAndroidChart LineChart in date order for each period picked in the spinner and
 * each stat type picked in the bottom sheet. The premium gate on periods for free accounts is
 * checked too. Each test logs in first, posts its values and opens the screen for the logged user,
 * then waits with await because the values arrive asynchronously; values reads the chart and
 * choose changes the period.
 */
package com.nornetia.ui.chart;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.statistic.StatStandardPeriod;
import com.nornetia.model.user.User;
import com.nornetia.ui.dialog.ChartDialogFragment;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BodyDataChartActivityTest {

    /**
     * The five posted weights in date order, oldest first: from 80, 50, 20, 10 and 2 days ago.
     */
    private static final List<Float> ALL_WEIGHTS = Arrays.asList(80.5f, 79f, 78.2f, 77.4f, 76f);

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * The user logged in before each test; some tests change its flags before the screen opens.
     */
    private User mUser;

    @Before
    public void logIn() {
        mUser = AppTestHelper.login();
    }

    @Test
    public void openingShowsTheDefaultPeriodsValuesInDateOrder() {
        postWeights();
        BodyDataChartActivity chart = startChart();
        // postWeights posts out of order, yet the chart must show the values sorted by date.
        await(() -> values(chart).equals(ALL_WEIGHTS));
        String screen = screenText(chart);
        assertTrue(screen, screen.contains("Measurements") && screen.contains("Weight") && screen.contains("From "));
    }

    @Test
    public void oneMonthKeepsTheLastMonthsValuesAndAllShowsEveryValue() {
        // Lets this user pick every period, so choosing ALL does not lead to the premium screen.
        mUser.canAccessStatsAllPeriods = true;
        postWeights();
        BodyDataChartActivity chart = startChart();
        await(() -> values(chart).equals(ALL_WEIGHTS));

        choose(chart, StatStandardPeriod.ONE_MONTH);
        // One month back keeps the weights from 20, 10 and 2 days ago, which are elements 2 to 4
        // of ALL_WEIGHTS: 78.2, 77.4 and 76.
        await(() -> values(chart).equals(ALL_WEIGHTS.subList(2, 5)));
        choose(chart, StatStandardPeriod.ALL);
        await(() -> values(chart).equals(ALL_WEIGHTS));
        // The chosen period is kept in the data holder, so the next opening starts on it.
        assertEquals(StatStandardPeriod.ALL.getValue(), MyApplication.getInstance().getDataHolder().getStatStandardPeriod());
        // With ALL, the header gives the date of the oldest value, 80 days ago.
        assertTrue(screenText(chart).contains("Since " + new LocalDate().minusDays(80).toString("d MMMM yyyy")));
    }

    @Test
    public void aFreemiumUserChoosingAPremiumPeriodGetsThePremiumScreenAndThePeriodStays() {
        // A premium-only period stored earlier falls back to three months for a free account
        MyApplication.getInstance().getDataHolder().setStatStandardPeriod(StatStandardPeriod.YEAR.getValue());
        postWeights();
        BodyDataChartActivity chart = startChart();
        await(() -> values(chart).equals(ALL_WEIGHTS));

        // Six months is premium-only for this free account, so choosing it opens the premium
        // screen instead.
        choose(chart, StatStandardPeriod.SIX_MONTHS);
        String premium = screenText(AppTestHelper.next(chart));
        assertTrue(premium, premium.contains("Go Premium"));
        // The stored period stays on the three-month fallback the screen opened with, and the
        // chart keeps its values.
        assertEquals(StatStandardPeriod.THREE_MONTHS.getValue(), MyApplication.getInstance().getDataHolder().getStatStandardPeriod());
        assertEquals(ALL_WEIGHTS, values(chart));
    }

    @Test
    public void anotherStatTypeFromTheBottomSheetShowsItsTitleAndItsValues() {
        postWeights();
        // Two sleep values from 40 and 5 days ago, expected in date order as 6 then 7.5.
        post("sleep", 5, 7.5f);
        post("sleep", 40, 6f);
        BodyDataChartActivity chart = startChart();
        await(() -> values(chart).equals(ALL_WEIGHTS));

        chart.findViewById(R.id.stat_type_button).performClick();
        // The sheet shows as a dialog; waiting for its text makes sure it is built before its view
        // is read.
        await(() -> AppTestHelper.dialogText().contains("Sleep"));
        ViewGroup sheet = (ViewGroup) ((ChartDialogFragment) chart.getSupportFragmentManager().findFragmentByTag(ChartDialogFragment.class.getSimpleName())).getView();
        // The second child of the sheet's view is the one the test expects to switch the chart to
        // Sleep.
        sheet.getChildAt(1).performClick();

        await(() -> values(chart).equals(Arrays.asList(6f, 7.5f)));
        assertEquals("Sleep", ((android.widget.TextView) chart.findViewById(R.id.stat_type_title)).getText().toString());
    }

    @Test
    public void aPeriodWithoutValuesShowsTheNoDataState() {
        // A single weight from 50 days ago, inside the default period but outside one month.
        post("weight", 50, 79f);
        BodyDataChartActivity chart = startChart();
        await(() -> values(chart).equals(Arrays.asList(79f)));
        // A lone value spans fewer days than the screen's width allows, so it shows as a circle
        LineChart lineChart = (LineChart) ((ViewGroup) chart.findViewById(R.id.chart_container)).getChildAt(0);
        assertTrue(((ILineDataSet) lineChart.getData().getDataSets().get(0)).isDrawCirclesEnabled());

        choose(chart, StatStandardPeriod.ONE_MONTH);
        await(() -> screenText(chart).contains("No value over this period."));
        assertTrue(values(chart).isEmpty());
        // With no values, the chart layout becomes invisible while the no-data message shows.
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.chart_layout).getVisibility());
    }

    private BodyDataChartActivity startChart() {
        // Opens the chart for the logged user's id.
        return AppTestHelper.start(BodyDataChartActivity.newInstance(mUser.id));
    }

    /**
     * Five weights over the last three months, posted out of date order
     */
    private static void postWeights() {
        post("weight", 20, 78.2f);
        post("weight", 80, 80.5f);
        post("weight", 2, 76f);
        post("weight", 50, 79f);
        post("weight", 10, 77.4f);
    }

    private static void post(String type, int daysAgo, float value) {
        // Posts one body data item whose date is the ISO date of today minus daysAgo, so the
        // values move with the day the test runs.
        AppTestHelper.postItem("bodydata", "{\"type\": \"" + type + "\", \"date\": \"" + new LocalDate().minusDays(daysAgo) + "\", \"value\": " + value + "}");
    }

    /**
     * Selects by the enum's ordinal, so the spinner's entries must follow StatStandardPeriod's
     * declaration order; the animations are then left to settle before the caller checks the
     * result.
     */
    private static void choose(BodyDataChartActivity chart, StatStandardPeriod period) {
        ((Spinner) chart.findViewById(R.id.stat_periods_spinner)).setSelection(period.ordinal());
        AppTestHelper.idleAnimations();
    }

    private static List<Float> values(BodyDataChartActivity chart) {
        // The chart is the first child of its container.
        LineChart lineChart = (LineChart) ((ViewGroup) chart.findViewById(R.id.chart_container)).getChildAt(0);
        List<Float> values = new ArrayList<>();
        // Returns an empty list while the chart has no data, so await keeps polling instead of
        // failing on null.
        if (lineChart.getData() != null) {
            for (ILineDataSet set : lineChart.getData().getDataSets()) {
                // Y values of every data set, joined set by set in entry order.
                for (int i = 0; i < set.getEntryCount(); i++) {
                    values.add(set.getEntryForIndex(i).getY());
                }
            }
        }
        return values;
    }
}
