package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.nornetia.model.Equipment;
import com.nornetia.model.PhotoEditor;
import com.nornetia.model.PhysicalLevel;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.util.HelpUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An exercise as the server keeps it, with the pictures picked for it in the wizard. It travels in
 * bundles as its JSON.
 */
public class Exercise implements Parcelable {
    public String id;
    public String name;
    public UserPreview author;
    /** The string value of the exercise's ExerciseFieldType */
    public String setup;
    @SerializedName("level")
    public Characteristic levelv2 = new Characteristic();
    public Characteristic tensionType = new Characteristic();
    @SerializedName("movementType")
    public Characteristic movementv2 = new Characteristic();
    public boolean isBodybuilding, isBodyWeight, isCardio, isCrossfit, isMentalPreparation, isStretching, isEms, isDumbbell;
    public boolean isDoubleWeight, isUnilateral;
    public String maleVideo, femaleVideo;
    public String maleImage, femaleImage;
    public ArrayList<String> primaryMuscles = new ArrayList<>();
    public ArrayList<String> secondaryMuscles = new ArrayList<>();
    public ArrayList<Integer> equipmentTags = new ArrayList<>();
    public boolean noEquipment;
    public PhotoEditor photoEditor1, photoEditor2;

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Exercise.class);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * A level, tension or movement type: its string value (empty when none) and its name. The
     * server gives only the string value.
     */
    @JsonAdapter(CharacteristicAdapter.class)
    public static class Characteristic {
        public String id = "";
        public String name = "";
    }

    /**
     * @param asCopy      a copy of the exercise, to be created by the logged user
     * @param asNew       a new exercise
     * @param copyOfLabel put before a copy's name
     */
    public void prepareForWizard(boolean asCopy, boolean asNew, String copyOfLabel) {
        if (asCopy) {
            id = null;
            name = copyOfLabel + " " + name;
            author = User.getLoggedUser();
        }
        if (asNew) {
            setup = ExerciseFieldType.REPETITIONS.getDefaultStringValue();
        }
        if (!TextUtils.isEmpty(levelv2.id)) {
            levelv2.name = PhysicalLevel.fromString(levelv2.id).toString();
        }
        if (!TextUtils.isEmpty(tensionType.id)) {
            tensionType.name = TensionType.fromString(tensionType.id).toString();
        }
        if (!TextUtils.isEmpty(movementv2.id)) {
            movementv2.name = MovementType.fromString(movementv2.id).toString();
        }
    }

    /**
     * @return the values of the exercise's ExerciseTypes
     */
    public int[] getCategories() {
        boolean[] flags = {isBodybuilding, isBodyWeight, isCardio, isCrossfit, isMentalPreparation, isStretching, isEms, isDumbbell};
        ArrayList<Integer> categories = new ArrayList<>();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                categories.add(i);
            }
        }
        return categories.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * @param categories values of ExerciseTypes; null for none
     */
    public void setCategories(int[] categories) {
        boolean[] flags = new boolean[ExerciseType.values().length];
        for (int category : categories != null ? categories : new int[0]) {
            flags[category] = true;
        }
        isBodybuilding = flags[0];
        isBodyWeight = flags[1];
        isCardio = flags[2];
        isCrossfit = flags[3];
        isMentalPreparation = flags[4];
        isStretching = flags[5];
        isEms = flags[6];
        isDumbbell = flags[7];
    }

    /**
     * @return the value of the exercise's ExerciseFieldType, or -1
     */
    public int getType() {
        ExerciseFieldType type = ExerciseFieldType.fromString(setup);
        return type != null ? type.getValue() : -1;
    }

    public void setType(int type) {
        setup = ExerciseFieldType.fromInteger(type).getDefaultStringValue();
    }

    /**
     * @return the value of the exercise's TensionType, or -1
     */
    public int getTensionType() {
        TensionType type = TensionType.fromString(tensionType.id);
        return type != null ? type.getValue() : -1;
    }

    public void setTensionType(int type) {
        tensionType.id = TensionType.fromInteger(type).getDefaultStringValue();
        tensionType.name = TensionType.fromInteger(type).toString();
    }

    public boolean isEquipmentPresent(Equipment equipment) {
        return equipmentTags.contains(HelpUtils.toInt(equipment.getDefaultStringValue()));
    }

    /**
     * @return the setup that the server is sent: the string value of the ExerciseFieldType
     */
    public String convertValuesTypeToSetup() {
        return setup;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads a Characteristic from its string value or from its JSON object, and writes the object
     */
    static class CharacteristicAdapter extends TypeAdapter<Characteristic> {
        @Override
        public void write(JsonWriter out, Characteristic value) throws IOException {
            out.beginObject().name("id").value(value.id).name("name").value(value.name).endObject();
        }

        @Override
        public Characteristic read(JsonReader in) throws IOException {
            Characteristic value = new Characteristic();
            if (in.peek() == JsonToken.STRING) {
                value.id = in.nextString();
            } else if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                in.beginObject();
                while (in.hasNext()) {
                    String field = in.nextName();
                    String text = in.nextString();
                    if (field.equals("id")) {
                        value.id = text;
                    } else if (field.equals("name")) {
                        value.name = text;
                    }
                }
                in.endObject();
            }
            return value;
        }
    }
}
