package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.model.user.Skill;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whom the logged user follows and who have a skill, from the server
 */
public class FollowingBySkillListFragment extends GenericItemsListFragment {

    public static FollowingBySkillListFragment newInstance(Bundle args) {
        return newInstance(new FollowingBySkillListFragment(), args);
    }

    /**
     * @param tabIndex the tab that shows the list, not read by the list
     */
    public static Bundle createBundle(int tabIndex, Skill skill) {
        return createBundle(NetworkUtils.getBaseServerUrl("skills/following?skillId=" + skill.id), null, false);
    }
}
