package com.nornetia.jobs.exercise;

import android.util.Base64;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.PhotoEditor;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.SetExerciseRequestParams;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The jobs that send the user's exercise, with its pictures, to the server, and their results
 */
public class ExerciseJob {

    private static final String TAG = LogUtils.makeLogTag(ExerciseJob.class);

    private ExerciseJob() {
    }

    /**
     * @param photo1 the first picture picked, or null to keep the maleImage given
     * @param photo2 the second picture picked, or null to keep the femaleImage given
     */
    public static Job createExercise(SetExerciseRequestParams params, PhotoEditor photo1, PhotoEditor photo2) {
        return new SetExerciseJob(null, params, photo1, photo2);
    }

    public static Job updateExercise(String exerciseId, SetExerciseRequestParams params, PhotoEditor photo1, PhotoEditor photo2) {
        return new SetExerciseJob(exerciseId, params, photo1, photo2);
    }

    /**
     * Sends the pictures within the exercise, as data addresses, then creates the exercise, or
     * changes it when it has an id
     */
    private static class SetExerciseJob extends BaseJob {
        private final String mExerciseId;
        private final SetExerciseRequestParams mParams;
        private final PhotoEditor mPhoto1;
        private final PhotoEditor mPhoto2;

        SetExerciseJob(String exerciseId, SetExerciseRequestParams params, PhotoEditor photo1, PhotoEditor photo2) {
            mExerciseId = exerciseId;
            mParams = params;
            mPhoto1 = photo1;
            mPhoto2 = photo2;
        }

        @Override
        public void onRun() {
            Exercise exercise = null;
            String error = null;
            try {
                if (mPhoto1 != null) {
                    mParams.maleImage = toDataUrl(mPhoto1);
                }
                if (mPhoto2 != null) {
                    mParams.femaleImage = toDataUrl(mPhoto2);
                }
                exercise = mExerciseId == null ? getWebServicesModule().provideRestApiExercise().createExercise(mParams)
                        : getWebServicesModule().provideRestApiExercise().updateExercise(mExerciseId, mParams);
            } catch (GenericException | IOException e) {
                LogUtils.LOGE(TAG, "Failed to set the exercise " + e.getMessage());
                error = e.getMessage();
            }
            EventBus.getDefault().post(mExerciseId == null ? new CreateExerciseEvent(exercise != null, exercise, error)
                    : new RefreshExerciseEvent(exercise != null, exercise, error));
        }

        private static String toDataUrl(PhotoEditor photo) throws IOException {
            return "data:image/jpeg;base64," + Base64.encodeToString(Files.readAllBytes(Paths.get(photo.outputFilePath)), Base64.NO_WRAP);
        }
    }

    /**
     * The exercise as the server keeps it, or the failure's message. The two events do not
     * extend each other: EventBus would hand one to the other's subscribers too.
     */
    public abstract static class ExerciseEvent {
        public final boolean mIsSuccessful;
        public final Exercise mExercise;
        public final String mErrorMessage;

        ExerciseEvent(boolean isSuccessful, Exercise exercise, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mExercise = exercise;
            mErrorMessage = errorMessage;
        }
    }

    public static class CreateExerciseEvent extends ExerciseEvent {
        public CreateExerciseEvent(boolean isSuccessful, Exercise exercise, String errorMessage) {
            super(isSuccessful, exercise, errorMessage);
        }
    }

    public static class RefreshExerciseEvent extends ExerciseEvent {
        public RefreshExerciseEvent(boolean isSuccessful, Exercise exercise, String errorMessage) {
            super(isSuccessful, exercise, errorMessage);
        }
    }
}
