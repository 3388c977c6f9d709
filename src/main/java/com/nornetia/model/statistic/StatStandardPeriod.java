package com.nornetia.model.statistic;

import com.nornetia.BuildConfig;
import com.nornetia.R;

/**
 * The periods that end today, and the whole history; each with its stored value and its name
 */
public enum StatStandardPeriod implements StatPeriod {
    ONE_MONTH(0, R.string.stats_period_one_month, false),
    THREE_MONTHS(1, R.string.stats_period_three_months, false),
    SIX_MONTHS(2, R.string.stats_period_six_months, !BuildConfig.FEATURE_WITHOUT_PREMIUM_STATS_6_MONTHS_ENABLED),
    YEAR(3, R.string.stats_period_year, !BuildConfig.FEATURE_WITHOUT_PREMIUM_STATS_YEAR_ENABLED),
    ALL(4, R.string.all, !BuildConfig.FEATURE_WITHOUT_PREMIUM_STATS_ALL_ENABLED);

    private final int mValue;
    private final int mNameResId;
    private final boolean mWithPremium;

    StatStandardPeriod(int value, int nameResId, boolean withPremium) {
        mValue = value;
        mNameResId = nameResId;
        mWithPremium = withPremium;
    }

    /**
     * @return the period stored under that value; three months for an unknown value
     */
    public static StatStandardPeriod fromInteger(int value) {
        for (StatStandardPeriod period : values()) {
            if (period.mValue == value) {
                return period;
            }
        }
        return THREE_MONTHS;
    }

    public int getValue() {
        return mValue;
    }

    public int getNameResId() {
        return mNameResId;
    }

    @Override
    public boolean withPremium() {
        return mWithPremium;
    }
}
