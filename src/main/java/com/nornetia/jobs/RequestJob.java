package com.nornetia.jobs;

import com.nornetia.network.WebServicesModule;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends one request to the server and posts the event made from its answer, or from its error
 */
public class RequestJob<T> extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(RequestJob.class);

    public interface Request<T> {
        T send(WebServicesModule services) throws GenericException;
    }

    public interface EventFactory<T> {
        /**
         * @param error null when the request has succeeded
         */
        Object create(T answer, GenericException error);
    }

    private final Request<T> mRequest;
    private final EventFactory<T> mEventFactory;

    public RequestJob(Request<T> request, EventFactory<T> eventFactory) {
        mRequest = request;
        mEventFactory = eventFactory;
    }

    @Override
    public void onRun() {
        Object event;
        try {
            event = mEventFactory.create(mRequest.send(getWebServicesModule()), null);
        } catch (GenericException e) {
            LogUtils.LOGE(TAG, "Request failed: " + e.getMessage());
            event = mEventFactory.create(null, e);
        }
        EventBus.getDefault().post(event);
    }
}
