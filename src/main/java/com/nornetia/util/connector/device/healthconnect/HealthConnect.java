package com.nornetia.util.connector.device.healthconnect;

/**
 * What Health Connect, the device's health data service, granted the app. This host has no Health
 * Connect, so nothing is granted.
 */
public class HealthConnect {

    public static boolean sHealthConnectGrantedReadHeightPermission = false;
    public static boolean sHealthConnectGrantedReadWeightPermission = false;
    public static boolean sHealthConnectGrantedReadTotalCaloriesBurnedPermission = false;
    public static boolean sHealthConnectGrantedReadExercisePermission = false;
    public static boolean sHealthConnectGrantedReadSleepPermission = false;
    public static boolean sHealthConnectGrantedReadStepsPermission = false;

    private HealthConnect() {
    }
}
