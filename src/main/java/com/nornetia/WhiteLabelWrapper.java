package com.nornetia;

public class WhiteLabelWrapper {

    private WhiteLabelWrapper() {
    }

    public static void setup(final MyApplication application) {
        // Installs this build's service overrides; the fourth service is left null.
        application.setupWhiteLabelWrapper(new MainServices(), new DashboardServices(), new UserFormServices(), null);
    }

}
