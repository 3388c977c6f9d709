/*
 * Builds the jobs that publish news feed posts and edit posts or comments, and defines the events
 * they post on EventBus. Each publish factory puts its own field (clubId, messages, mealId or
 * trainingId) into a JSON object. PublishJob then adds author, emoji and content.message, and
 * keeps the result as a string. onAdded raises the DataHolder's count of posts in progress, and
 * onRun lowers it again. onRun reads each picture file into a base64 data URL under
 * content.picture, sends the body and reports the outcome. UpdateJob sends a comment's new text
 * directly; for a post it fetches the post first and sends its content back with the new message.
 */
package com.nornetia.jobs.newsfeed;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.Author;
import com.nornetia.model.PhotoEditor;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.newsfeed.Emoji;
import com.nornetia.model.newsfeed.MessageByLanguage;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;

/**
 * The jobs that publish and change the news feed's posts and comments, and their results
 */
public class NewsFeedJob {

    private static final String TAG = LogUtils.makeLogTag(NewsFeedJob.class);
    /**
     * A single Gson serves every job; Gson instances can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private NewsFeedJob() {
    }

    /**
     * @param clubId the club that publishes, or -1 for the logged user
     */
    public static Job publishPost(long clubId, String message, Emoji emoji, ArrayList<PhotoEditor> photos) {
        JsonObject fields = new JsonObject();
        // Leaving clubId out when it is -1 is what makes PublishJob author the post as the logged
        // user.
        if (clubId != -1) {
            fields.addProperty("clubId", clubId);
        }
        return new PublishJob(fields, message, emoji, photos);
    }

    /**
     * A post in several languages; its message is the first one written
     */
    public static Job publishPost(ArrayList<MessageByLanguage> messages, Emoji emoji, ArrayList<PhotoEditor> photos) {
        JsonObject fields = new JsonObject();
        fields.add("messages", GSON.toJsonTree(messages));
        // Picks the first non-empty text in list order: for ["", "Hello"] the message is "Hello";
        // if every text is empty, or the list is empty, the message is null.
        String message = messages.stream().map(m -> m.message).filter(m -> !TextUtils.isEmpty(m)).findFirst().orElse(null);
        return new PublishJob(fields, message, emoji, photos);
    }

    public static Job publishMeal(String message, Emoji emoji, ArrayList<PhotoEditor> photos, long mealId) {
        JsonObject fields = new JsonObject();
        fields.addProperty("mealId", mealId);
        return new PublishJob(fields, message, emoji, photos);
    }

    public static Job publishTrainingPost(String message, Emoji emoji, ArrayList<PhotoEditor> photos, String trainingId) {
        JsonObject fields = new JsonObject();
        fields.addProperty("trainingId", trainingId);
        return new PublishJob(fields, message, emoji, photos);
    }

    /**
     * @param language the message's language, or null
     */
    public static Job updatePost(String newsFeedId, String message, String language) {
        return new UpdateJob(newsFeedId, null, message, language);
    }

    public static Job updateComment(String newsFeedId, String commentId, String message) {
        return new UpdateJob(newsFeedId, commentId, message, null);
    }

    /**
     * Sends a post, its pictures in their order, as the club of clubId or the logged user
     */
    private static class PublishJob extends BaseJob {
        private final String mBody;
        private final ArrayList<String> mPictures = new ArrayList<>();

        PublishJob(JsonObject fields, String message, Emoji emoji, ArrayList<PhotoEditor> photos) {
            User user = User.getLoggedUser();
            // The author is a club only when clubId is present and getClub gives a club; otherwise
            // the logged user is the author.
            Author author = fields.has("clubId") ? user.getClub(fields.get("clubId").getAsLong()) : null;
            // Each author is serialized as the preview type passed to toJsonTree, so its JSON has
            // that type's fields.
            fields.add("author", author != null ? GSON.toJsonTree(author, ClubPreview.class) : GSON.toJsonTree(user, UserPreview.class));
            fields.add("emoji", GSON.toJsonTree(emoji));
            JsonObject content = new JsonObject();
            content.addProperty("message", message);
            fields.add("content", content);
            // The body is kept as text and parsed again in each run, so the pictures are always
            // added to a fresh copy without any from an earlier run.
            mBody = fields.toString();
            // Only file paths are kept, in the list's order; the files are read when the job runs,
            // not when it is built.
            for (PhotoEditor photo : photos) {
                mPictures.add(photo.outputFilePath);
            }
        }

        @Override
        public void onAdded() {
            // The count rises when the job enters the queue and falls in onRun's finally, so a
            // screen can show pending posts before any upload starts.
            MyApplication.getInstance().getDataHolder().addNbPostsInProgress(1);
            EventBus.getDefault().post(new PostNewsFeedInProgressEvent());
        }

        @Override
        public void onRun() {
            boolean successful = false;
            try {
                JsonObject body = GSON.fromJson(mBody, JsonObject.class);
                JsonArray pictures = new JsonArray();
                for (String path : mPictures) {
                    JsonObject picture = new JsonObject();
                    // java.util.Base64's basic encoder writes no line breaks. Each picture becomes
                    // an object whose "images" field holds one data URL.
                    picture.addProperty("images", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path))));
                    pictures.add(picture);
                }
                // content always exists here, because the constructor added it before serializing
                // the body.
                body.getAsJsonObject("content").add("picture", pictures);
                getWebServicesModule().provideRestApiNewsFeed().addNewsFeed(body);
                successful = true;
            } catch (GenericException | IOException e) {
                LogUtils.LOGE(TAG, "Failed to publish() " + e.getMessage());
            } finally {
                // Runs on success and on a caught failure alike, so each +1 from onAdded is
                // matched by one -1. An unchecked throwable still lowers the count but skips the
                // event below.
                MyApplication.getInstance().getDataHolder().addNbPostsInProgress(-1);
            }
            // True only when addNewsFeed returned without throwing.
            EventBus.getDefault().post(new PostNewsFeedEvent(successful));
        }
    }

    /**
     * Changes the text of a post (comment id null) or of a comment
     */
    private static class UpdateJob extends BaseJob {
        private final String mNewsFeedId;
        private final String mCommentId;
        private final String mMessage;
        private final String mLanguage;

        UpdateJob(String newsFeedId, String commentId, String message, String language) {
            mNewsFeedId = newsFeedId;
            mCommentId = commentId;
            mMessage = message;
            mLanguage = language;
        }

        @Override
        public void onRun() {
            boolean successful = true;
            // Stays 0 on success; on failure it takes the exception's status code.
            int httpCode = 0;
            try {
                if (mCommentId != null) {
                    getWebServicesModule().provideRestApiNewsFeed().updateComment(mCommentId, mMessage);
                } else {
                    // The post is fetched first so that the content sent back keeps every field
                    // the server holds; only the message is replaced.
                    NewsFeed newsFeed = getWebServicesModule().provideRestApiNewsFeed().getNewsFeed(mNewsFeedId);
                    newsFeed.content.message = mMessage;
                    JsonObject fields = new JsonObject();
                    fields.add("content", GSON.toJsonTree(newsFeed.content));
                    fields.addProperty("language", mLanguage);
                    getWebServicesModule().provideRestApiNewsFeed().updateNewsFeed(mNewsFeedId, fields);
                }
            } catch (GenericException e) {
                LogUtils.LOGE(TAG, "Failed to update() #" + mNewsFeedId + " " + e.getMessage());
                successful = false;
                httpCode = e.getStatusCode();
            }
            // Posts always get mShowMessage true from this job; comments get their own event type.
            EventBus.getDefault().post(mCommentId != null ? new UpdateNewsFeedCommentEvent(successful, httpCode)
                    : new UpdateNewsFeedEvent(true, successful, httpCode));
        }
    }

    public static class PostNewsFeedEvent {
        public final boolean mIsSuccessful;

        public PostNewsFeedEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    /**
     * A post has been updated; mShowMessage false keeps the screens quiet
     */
    public static class UpdateNewsFeedEvent {
        /**
         * Any false value is set by code outside this file; this file only ever passes true.
         */
        public final boolean mShowMessage;
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public UpdateNewsFeedEvent(boolean showMessage, boolean isSuccessful, int httpCodeStatus) {
            mShowMessage = showMessage;
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    public static class UpdateNewsFeedCommentEvent {
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public UpdateNewsFeedCommentEvent(boolean isSuccessful, int httpCodeStatus) {
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    public static class CommentNewsFeedEvent {
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public CommentNewsFeedEvent(boolean isSuccessful, int httpCodeStatus) {
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    /**
     * A post is being sent
     */
    public static class PostNewsFeedInProgressEvent {
    }
}
