package com.nornetia.model.statistic;

/**
 * A period over which statistics are shown
 */
public interface StatPeriod {

    /**
     * @return true if only users with access to every period may choose it
     */
    boolean withPremium();
}
