package com.nornetia.ui.widget.wizard;

import com.nornetia.ui.wizard.WizardActivity;

/**
 * Gives the steps of a wizard to its FactoryWizardPagerAdapter
 */
public interface WizardStepsFactory {

    void setAdapter(WizardActivity.FactoryWizardPagerAdapter adapter);

    /**
     * @return the step's position, or PagerAdapter.POSITION_NONE when it is gone
     */
    int getItemPosition(Object object);

    int getCount();
}
