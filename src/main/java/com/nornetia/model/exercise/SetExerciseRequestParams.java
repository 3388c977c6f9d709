/*
 * Holds the plain fields of an exercise to send to the server, with no logic; the lists have no
 * initial value and stay null until set.
 */
package com.nornetia.model.exercise;

import java.util.ArrayList;

/**
 * What the server is sent to create or change an exercise
 */
public class SetExerciseRequestParams {
    public String type;
    public String coachId;
    public String name;
    public String setup;
    public String level;
    public String tensionType;
    public String movementType;
    /**
     * One flag per ExerciseType constant, in the same order.
     */
    public boolean isBodybuilding, isBodyWeight, isCardio, isCrossfit, isMentalPreparation, isStretching, isEms, isDumbbell;
    public boolean isDoubleWeight, isUnilateral;
    public String maleVideo, femaleVideo;
    public String maleImage, femaleImage;
    public ArrayList<String> primaryMuscles;
    public ArrayList<String> secondaryMuscles;
    public ArrayList<Integer> equipmentTags;
}
