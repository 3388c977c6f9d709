package com.nornetia.model.user;

import android.os.Parcel;

import com.nornetia.MyApplication;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.ui.chat.Chat;

import java.util.ArrayList;

/**
 * A user account; the logged user is kept on the device
 */
public class User extends UserPreview {
    public String email;
    public UserAccountType accountType;
    public boolean iSetupDone;
    public Gender gender;
    public boolean canCreateExercise;
    /** The clubs in which the user may write */
    public ArrayList<ClubPreview> clubs;
    // The team that the user belongs to, if any
    public String team;
    public boolean canAccessStatsAllPeriods;
    // A test account: its deletion is not sent to the server
    public boolean isTest;
    public boolean chatEnabled;

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User() {
    }

    protected User(Parcel in) {
        super(in);
        email = in.readString();
        String type = in.readString();
        accountType = type == null ? null : UserAccountType.valueOf(type);
        iSetupDone = in.readInt() != 0;
        String genderName = in.readString();
        gender = genderName == null ? null : Gender.valueOf(genderName);
        canCreateExercise = in.readInt() != 0;
        team = in.readString();
        isTest = in.readInt() != 0;
        chatEnabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(email);
        dest.writeString(accountType == null ? null : accountType.name());
        dest.writeInt(iSetupDone ? 1 : 0);
        dest.writeString(gender == null ? null : gender.name());
        dest.writeInt(canCreateExercise ? 1 : 0);
        dest.writeString(team);
        dest.writeInt(isTest ? 1 : 0);
        dest.writeInt(chatEnabled ? 1 : 0);
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean hasTeamAttachment() {
        return team != null && !team.isEmpty();
    }

    /**
     * @param whenUnknown the answer when the account type is not known
     * @return true for a free account
     */
    public boolean isFreemium(boolean whenUnknown) {
        return accountType == null ? whenUnknown : accountType == UserAccountType.FREE;
    }

    /**
     * @return the user's club of that id, or null
     */
    public ClubPreview getClub(long clubId) {
        for (ClubPreview club : clubs == null ? new ArrayList<ClubPreview>() : clubs) {
            if (club.id == clubId) {
                return club;
            }
        }
        return null;
    }

    public static User getLoggedUser() {
        return getLoggedUser(true);
    }

    public static Gender getLoggedUserGender() {
        return getLoggedUser().gender;
    }

    /**
     * @param fromDevice true to read the user kept on the device when none is in memory
     * @return the logged user, or null if there is none
     */
    public static User getLoggedUser(boolean fromDevice) {
        return MyApplication.getInstance().getDataHolder().getLoggedUser(fromDevice);
    }

    /**
     * The user that has just signed up or logged in becomes the logged user
     */
    public static void refreshUserLogged(UserConnectionResult userConnection) {
        MyApplication.getInstance().getDataHolder().setLoggedUser(userConnection.user);
        Chat.login(null);
    }
}
