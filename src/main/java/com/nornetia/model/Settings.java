/*
 * Holds the user's preferences with their defaults; getSettings returns the instance that the
 * application's data holder gives, and the copy constructor makes a separate one, e.g. to edit it
 * and compare it with equals afterwards. isAtLeastOneScaleChanged singles out a change of units,
 * and equals reuses it for the two scale fields, so a new field must be added to the copy
 * constructor, equals and hashCode alike.
 */
package com.nornetia.model;

import com.nornetia.MyApplication;

import java.util.Objects;

/**
 * The user's settings, kept on the device
 */
public class Settings {
    public static final int SCALE_METRIC = 0;
    public static final int SCALE_IMPERIAL = 1;

    public boolean audioSound = true;
    // The units in which weights and distances are shown: SCALE_METRIC or SCALE_IMPERIAL
    public int weightScale = SCALE_METRIC;
    public int distanceScale = SCALE_METRIC;
    public boolean notificationsEnabled = true;
    // What the other users do not see
    public boolean bodyPrivate;
    public boolean trainingPrivate;
    public boolean nutritionPrivate;
    public boolean clubShareTrainings = true;
    public boolean batteryOptimization;
    public int dailyEnergyGoal = 2000;

    public Settings() {
    }

    /**
     * Copies each field one by one; a field left out here keeps its default in the copy and can
     * make equals report a change.
     */
    public Settings(Settings settings) {
        audioSound = settings.audioSound;
        weightScale = settings.weightScale;
        distanceScale = settings.distanceScale;
        notificationsEnabled = settings.notificationsEnabled;
        bodyPrivate = settings.bodyPrivate;
        trainingPrivate = settings.trainingPrivate;
        nutritionPrivate = settings.nutritionPrivate;
        clubShareTrainings = settings.clubShareTrainings;
        batteryOptimization = settings.batteryOptimization;
        dailyEnergyGoal = settings.dailyEnergyGoal;
    }

    public static Settings getSettings() {
        return MyApplication.getInstance().getDataHolder().getSettings();
    }

    /**
     * @return true if the other settings show weights or distances in other units
     */
    public boolean isAtLeastOneScaleChanged(Settings other) {
        return weightScale != other.weightScale || distanceScale != other.distanceScale;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Settings)) {
            return false;
        }
        Settings other = (Settings) o;
        // Scales are compared through isAtLeastOneScaleChanged, so two settings are equal only
        // when all ten fields match.
        return audioSound == other.audioSound && !isAtLeastOneScaleChanged(other)
                && notificationsEnabled == other.notificationsEnabled && bodyPrivate == other.bodyPrivate
                && trainingPrivate == other.trainingPrivate && nutritionPrivate == other.nutritionPrivate
                && clubShareTrainings == other.clubShareTrainings && batteryOptimization == other.batteryOptimization
                && dailyEnergyGoal == other.dailyEnergyGoal;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal settings give equal hashes.
        return Objects.hash(audioSound, weightScale, distanceScale, notificationsEnabled, bodyPrivate, trainingPrivate, nutritionPrivate, clubShareTrainings, batteryOptimization, dailyEnergyGoal);
    }
}
