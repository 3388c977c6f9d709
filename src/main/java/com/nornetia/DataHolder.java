/*
 * Keeps the state that the app's screens and jobs share for as long as the process lives, most of
 * it only in memory. The access token and the chosen statistics period are also written to the
 * private preferences file "session", and the token is read back once when the object is built.
 * The logged user and the settings are loaded lazily from their DAOs on first request and then
 * served from memory. The logged user is saved to the database through a background UserJob. The
 * four current-training fields are always written together through setCurrentTraining.
 */
package com.nornetia;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetia.jobs.user.UserJob;
import com.nornetia.model.Badge;
import com.nornetia.model.Settings;
import com.nornetia.model.program.EndOfProgram;
import com.nornetia.model.statistic.StatStandardPeriod;
import com.nornetia.model.user.User;
import com.nornetia.network.WebServicesModule;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.provider.dao.DaoUser;

/**
 * What the screens share while the app runs. The session (access token and logged user) and the
 * settings are kept on the device.
 */
public class DataHolder {

    /**
     * The file name and keys are the storage contract: renaming any of them leaves the values
     * saved under the old name unread.
     */
    private static final String PREFERENCES_NAME = "session";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_STAT_STANDARD_PERIOD = "stat_standard_period";

    private final SharedPreferences mPreferences;
    private WebServicesModule mWebServicesModule;
    private String mUserAccessToken;
    private User mLoggedUser;
    private Settings mSettings;
    private String mAppVersion;
    private boolean mSSOOneConciergerieEnabled;
    private boolean mMandatoryUpgradeApp;
    private boolean mWelcomePremium;
    private int mNbPostsInProgress;
    /**
     * Starts true in every new process, because nothing here stores it on the device.
     */
    private boolean mShowTrainingPost = true;
    private Badge mBadge;
    private EndOfProgram mEndOfProgram;
    private String mCurrentTrainingIdToShowResume;
    private int mNbUnseenChatNotifs;

    // The training in progress, if any
    private String mCurrentTrainingId;
    private String mCurrentTrainingName;
    /**
     * With a null id, -1 and a start of 0 mean that no training is recorded; clearCurrentTraining
     * restores exactly these values.
     */
    private long mCurrentTrainingUserTargetId = -1;
    private long mCurrentTrainingStartedAt;

    /**
     * Package-private, so only code in this package builds it. The token is read at once so that
     * getUserAccessToken never touches the disk; it is null when no token was ever saved or after
     * clearSession.
     */
    DataHolder(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mUserAccessToken = mPreferences.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * Synchronized and lazy, so two threads asking at once still share one module instead of each
     * building its own.
     */
    public synchronized WebServicesModule getWebServicesModule() {
        if (mWebServicesModule == null) {
            mWebServicesModule = new WebServicesModule();
        }
        return mWebServicesModule;
    }

    /**
     * @return the value of the statistics period last chosen, kept on the device; three months at first
     */
    public int getStatStandardPeriod() {
        // The default only applies while nothing has been saved under the key; after the first
        // setStatStandardPeriod the saved value wins.
        return mPreferences.getInt(KEY_STAT_STANDARD_PERIOD, StatStandardPeriod.THREE_MONTHS.getValue());
    }

    public void setStatStandardPeriod(int statStandardPeriod) {
        // apply() writes to disk asynchronously, but a following getStatStandardPeriod already
        // sees the new value through SharedPreferences' memory copy.
        mPreferences.edit().putInt(KEY_STAT_STANDARD_PERIOD, statStandardPeriod).apply();
    }

    public String getUserAccessToken() {
        return mUserAccessToken;
    }

    /**
     * The field is updated before the preferences so that readers in this process see the change
     * at once; a null token removes the key, so the next start reads null.
     */
    public void setUserAccessToken(String userAccessToken) {
        mUserAccessToken = userAccessToken;
        mPreferences.edit().putString(KEY_ACCESS_TOKEN, userAccessToken).apply();
    }

    /**
     * With fromDevice false only the memory copy is returned, which may be null. With true and no
     * copy, the user is read from DaoUser; if that read gives null, the next call reads again.
     */
    public User getLoggedUser(boolean fromDevice) {
        if (mLoggedUser == null && fromDevice) {
            mLoggedUser = new DaoUser().read();
        }
        return mLoggedUser;
    }

    /**
     * Memory is updated at once, but the database write runs later as a queued job, so a DaoUser
     * read right after this call may still return the previous user.
     */
    public void setLoggedUser(User user) {
        mLoggedUser = user;
        MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setUserToDb(user));
    }

    /**
     * Forgets the access token and the logged user
     */
    public void clearSession() {
        // The token goes through setUserAccessToken so that it leaves the preferences too, not
        // only memory; the stored user is then erased synchronously through DaoUser.
        setUserAccessToken(null);
        mLoggedUser = null;
        new DaoUser().write(null);
    }

    public Settings getSettings() {
        if (mSettings == null) {
            Settings settings = new DaoSettings().read();
            // Falls back to a default Settings, so this getter never returns null; the fallback is
            // not written to the device.
            mSettings = settings != null ? settings : new Settings();
        }
        return mSettings;
    }

    public void setSettings(Settings settings) {
        mSettings = settings;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setSSOOneConciergerieEnabled(boolean enabled) {
        mSSOOneConciergerieEnabled = enabled;
    }

    public boolean getMandatoryUpgradeApp() {
        return mMandatoryUpgradeApp;
    }

    public void setMandatoryUpgradeApp(boolean mandatoryUpgradeApp) {
        mMandatoryUpgradeApp = mandatoryUpgradeApp;
    }

    /**
     * The app has no degraded mode
     */
    public boolean isAppOnNominalMode() {
        // Constant: callers that branch on a degraded mode always take the nominal path.
        return true;
    }

    public boolean getWelcomePremium() {
        return mWelcomePremium;
    }

    public void setWelcomePremium(boolean welcomePremium) {
        mWelcomePremium = welcomePremium;
    }

    /**
     * @return how many posts are being sent
     */
    public synchronized int getNbPostsInProgress() {
        return mNbPostsInProgress;
    }

    /**
     * Callers pass +1 when a post is queued and -1 when it ends; for example two posts queued and
     * one done leave 1. Both accessors are synchronized because jobs change the count from their
     * own threads.
     */
    public synchronized void addNbPostsInProgress(int delta) {
        mNbPostsInProgress += delta;
    }

    /**
     * @return true until the training post's introduction has been shown
     */
    public boolean isShowTrainingPost() {
        return mShowTrainingPost;
    }

    public void setShowTrainingPost(boolean showTrainingPost) {
        mShowTrainingPost = showTrainingPost;
    }

    public Badge getBadge() {
        return mBadge;
    }

    public void setBadge(Badge badge) {
        mBadge = badge;
    }

    public EndOfProgram getEndOfProgram() {
        return mEndOfProgram;
    }

    public void setEndOfProgram(EndOfProgram endOfProgram) {
        mEndOfProgram = endOfProgram;
    }

    public String getCurrentTrainingIdToShowResume() {
        return mCurrentTrainingIdToShowResume;
    }

    public void setCurrentTrainingIdToShowResume(String trainingId) {
        mCurrentTrainingIdToShowResume = trainingId;
    }

    public int getNbUnseenChatNotifs() {
        return mNbUnseenChatNotifs;
    }

    public boolean isTrainingInProgress() {
        // Only the id decides: a training recorded with a null id counts as not in progress.
        return mCurrentTrainingId != null;
    }

    public String getCurrentTrainingId() {
        return mCurrentTrainingId;
    }

    public String getCurrentTrainingName() {
        return mCurrentTrainingName;
    }

    public long getCurrentTrainingUserTargetId() {
        return mCurrentTrainingUserTargetId;
    }

    public long getCurrentTrainingStartedAt() {
        return mCurrentTrainingStartedAt;
    }

    /**
     * Records the training in progress
     *
     * @param startedAt when it started, in milliseconds since the epoch
     */
    public void setCurrentTraining(String id, String name, long userTargetId, long startedAt) {
        mCurrentTrainingId = id;
        mCurrentTrainingName = name;
        mCurrentTrainingUserTargetId = userTargetId;
        mCurrentTrainingStartedAt = startedAt;
    }

    /**
     * No training is in progress any more
     */
    public void clearCurrentTraining() {
        setCurrentTraining(null, null, -1, 0);
    }
}
