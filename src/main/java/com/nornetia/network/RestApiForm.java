package com.nornetia.network;

import com.nornetia.model.ContentState;
import com.nornetia.model.form.Form;
import com.nornetia.network.error.GenericException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST API of the questionnaires (forms) of the user
 */
public class RestApiForm extends RestApiBase {

    public interface OnGetFormListener {
        void onResult(Form form);

        void onFailure(GenericException e);
    }

    interface Service {
        @GET("forms/{id}")
        Call<Form> getForm(@Path("id") String formId, @Query("userId") long userId);

        @PUT("forms/{id}")
        Call<Form> setForm(@Path("id") String formId, @Body Map<String, Object> fields);

        @DELETE("forms/{id}")
        Call<Void> deleteForm(@Path("id") String formId);
    }

    private final Service mService;

    RestApiForm(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    public Object getForm(OnGetFormListener listener, String formId, long userId) {
        return enqueue(mService.getForm(formId, userId),
                response -> listener.onResult(response.body()),
                listener::onFailure);
    }

    /**
     * Sends the answers held in the form's steps: the form is then finished; run by a job
     */
    public void replyForm(Form form) throws GenericException {
        execute(mService.setForm(form.id, Map.of("steps", form.steps, "state", ContentState.FINISHED)));
    }

    /**
     * Deletes the form of the user; run by a job
     */
    public void deleteForm(String formId) throws GenericException {
        execute(mService.deleteForm(formId));
    }
}
