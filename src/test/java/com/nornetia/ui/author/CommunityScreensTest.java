/*
 * Checks the community screens, a user's network and its search, '@' mentions in a new post, users
 * by skill or badge, clubs and rankings, against the stub server's seeded data while logged in as
 * the user from setUp. Most tests start an activity with start, read its whole text with
 * screenText, and read a single tab with tabPage, which is given text that page is expected to
 * show. Screens opened from another screen are taken with next. Tests that set remote flags in
 * RemoteSetup's shared params clear them in finally so later tests see the defaults.
 */
package com.nornetia.ui.author;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static com.nornetia.AppTestHelper.start;
import static com.nornetia.AppTestHelper.tabPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.user.Skill;
import com.nornetia.model.user.User;
import com.nornetia.ui.author.club.network.ClubNetworkActivity;
import com.nornetia.ui.author.user.badge.UsersBadgeActivity;
import com.nornetia.ui.author.user.clubs.MyClubsActivity;
import com.nornetia.ui.author.user.network.UserNetworkActivity;
import com.nornetia.ui.author.user.network.UsersBySkillListActivity;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.newsfeed.NewsFeedPostActivity;
import com.nornetia.ui.ranking.RankingActivity;
import com.nornetia.ui.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * The user logged in by setUp; its id and full name feed the bundles and the expected lists.
     */
    private User mUser;

    @Before
    public void setUp() {
        mUser = AppTestHelper.login();
    }

    @Test
    public void networkListsFollowersAndFollowingAndItsSearchFindsUsersByName() {
        UserNetworkActivity activity = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle(mUser.getAuthorFullName(), mUser.id, false)));
        String screen = screenText(activity);
        // The text starts with the title, subtitle and tabs; without the invite flag there is no
        // research tab (see remoteFlagsAddTheResearchTabToOnesOwnNetworkAndTheClubsNearTab).
        assertTrue(screen, screen.startsWith("Demo User\nNetwork\nSearch\nFollowers\nFollowing\n") && !screen.contains("Research"));

        String followers = tabPage(activity, 0, "Mark Evans");
        assertTrue(followers, followers.contains("Emma Brown") && !followers.contains("Maria Lopez"));
        String following = tabPage(activity, 1, "Maria Lopez");
        assertTrue(following, following.contains("John Smith") && !following.contains("Mark Evans"));

        shadowOf(activity).clickMenuItem(R.id.menu_search_people);
        SearchActivity search = next(activity);
        EditText query = search.findViewById(R.id.search);
        query.setText("ma");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The one-element array lets the lambda keep the last text it read, so a failing assert
        // shows that text.
        String[] found = new String[1];
        await(() -> (found[0] = screenText(search)).contains("Maria Lopez"));
        assertTrue(found[0], found[0].contains("Mark Evans") && found[0].contains("Lucas Martin") && !found[0].contains("John Smith"));
    }

    @Test
    public void twoNewAccountsFollowNobodyAndFindEachOtherBySearchAndMention() {
        // The second sign-up leaves its own account logged in, so that account looks for the
        // first; the login then switches to the first account with the password signUp uses.
        AppTestHelper.signUp("alice@example.org", "Alice", "Walker");
        AppTestHelper.signUp("bruno@example.org", "Bruno", "Stone");
        findsTheOther("Alice Walker");
        AppTestHelper.login("alice@example.org", "new12345");
        findsTheOther("Bruno Stone");
    }

    /**
     * The logged user follows nobody and finds the other by the network's search and by '@' in a
     * new post
     */
    private static void findsTheOther(String name) {
        // Searches from the account that is logged in at the time of the call.
        User user = User.getLoggedUser();
        UserNetworkActivity network = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle(user.getAuthorFullName(), user.id, false)));
        // A new account follows nobody, so the following tab shows only the empty-list text.
        tabPage(network, 1, network.getString(R.string.items_empty));

        shadowOf(network).clickMenuItem(R.id.menu_search_people);
        SearchActivity search = next(network);
        EditText query = search.findViewById(R.id.search);
        // The name's first three letters are the search text.
        query.setText(name.substring(0, 3));
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screenText(search).contains(name));

        NewsFeedPostActivity post = start(NewsFeedPostActivity.newInstance(NewsFeedPostActivity.createBundle(user, true, false, -1)));
        EditText message = post.findViewById(R.id.message);
        // Inserting '@' and the lowercased first three letters at the cursor brings up mention
        // suggestions; for a name such as "Ann Lee" it inserts "@ann".
        message.getText().insert(message.getSelectionEnd(), "@" + name.substring(0, 3).toLowerCase());
        await(() -> screenText(post).contains(name));
    }

    @Test
    public void anotherUsersNetworkListsTheirsAndOnlyTheirRefreshRenamesIt() {
        // Opens the network of user id 2, who is not the logged user.
        UserNetworkActivity activity = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle("Maria Lopez", 2, false)));
        String followers = tabPage(activity, 0, "Demo User");
        assertFalse(followers, followers.contains("Mark Evans"));

        // A refresh for the logged user leaves this screen's title unchanged; only one for id 2
        // renames it, to firstname and lastname joined by a space.
        EventBus.getDefault().post(new RefreshUserEvent(0, mUser));
        assertEquals("Maria Lopez", activity.getTitle().toString());
        User maria = new User();
        maria.id = 2;
        maria.firstname = "Maria";
        maria.lastname = "Lopez-Garcia";
        EventBus.getDefault().post(new RefreshUserEvent(0, maria));
        assertEquals("Maria Lopez-Garcia", activity.getTitle().toString());
    }

    @Test
    public void remoteFlagsAddTheResearchTabToOnesOwnNetworkAndTheClubsNearTab() {
        // The map is shared, and clear() in finally removes every entry, not only the two set
        // here.
        Map<String, Boolean> params = RemoteSetup.getSetup().params;
        params.put("FEATURE_INVITE_FRIENDS_ENABLED", true);
        params.put("FEATURE_CLUBS_LIST_AROUND_ME_ENABLED", true);
        try {
            UserNetworkActivity own = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle(mUser.getAuthorFullName(), mUser.id, true)));
            // One's own network opened with the last argument true starts on page 2, the tab the
            // invite flag adds.
            assertEquals(2, ((ViewPager) own.findViewById(R.id.pager)).getCurrentItem());
            tabPage(own, 2, "Lucas Martin");
            UserNetworkActivity other = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle("Maria Lopez", 2, false)));
            // Another user's network gets no research tab even with the flag set.
            assertFalse(screenText(other).contains("Research"));

            MyClubsActivity clubs = start(MyClubsActivity.newInstance());
            assertTrue(screenText(clubs).contains("My clubs\nClubs near\n"));
            tabPage(clubs, 1, "Mountain Bikers");
        } finally {
            params.clear();
        }
    }

    @Test
    public void suggestionModeShowsOnlyTheSuggestionsTab() {
        // The bundle with no arguments opens suggestion mode: tabs hidden and a single page.
        UserNetworkActivity activity = start(UserNetworkActivity.newInstance(UserNetworkActivity.createBundle()));
        assertEquals(View.GONE, activity.findViewById(R.id.sliding_tabs).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        String screen = screenText(activity);
        assertTrue(screen, screen.startsWith("Discover\nSuggestions\n"));
        String page = tabPage(activity, 0, "Lucas Martin");
        assertFalse(page, page.contains("Maria Lopez"));
    }

    @Test
    public void skillTabsListEverybodyWithTheSkillAndTheFollowedOnes() {
        Skill skill = new Skill();
        skill.id = 3;
        skill.text = "Trail running";
        UsersBySkillListActivity activity = start(UsersBySkillListActivity.newInstance(skill));
        assertTrue(screenText(activity).startsWith("Skill\nTrail running\nEverybody\nFollowing\n"));
        // The first user is followed, the second is not, and the third lacks the skill.
        assertEveryoneAndFollowed(activity, "John Smith", "Emma Brown", "Maria Lopez");

        // Following one more user on the server, then opening a new screen, shows that user on the
        // following tab.
        AppTestHelper.postItem("network/following", "{\"title\": \"Emma Brown\", \"userId\": \"" + mUser.id + "\", \"profileId\": \"5\"}");
        tabPage(start(UsersBySkillListActivity.newInstance(skill)), 1, "Emma Brown");
    }

    @Test
    public void badgeTabsListEverybodyWithTheBadgeAndTheFollowedOnes() {
        UsersBadgeActivity activity = start(UsersBadgeActivity.newInstance(7, "Marathoner"));
        assertTrue(screenText(activity).startsWith("Badge\nMarathoner\nGeneral\nFollowing\n"));
        assertEveryoneAndFollowed(activity, "Maria Lopez", "Lucas Martin", "Mark Evans");
    }

    /**
     * Requires followed on both tabs, notFollowed only on the first tab, and without on neither.
     */
    private static void assertEveryoneAndFollowed(BaseActivity activity, String followed, String notFollowed, String without) {
        String everybody = tabPage(activity, 0, followed);
        assertTrue(everybody, everybody.contains(notFollowed) && !everybody.contains(without));
        String following = tabPage(activity, 1, followed);
        assertFalse(following, following.contains(notFollowed));
    }

    @Test
    public void myClubsListsTheUsersClubsAndAClubNetworkItsAthletesAndRanking() {
        MyClubsActivity clubs = start(MyClubsActivity.newInstance());
        assertEquals(View.GONE, clubs.findViewById(R.id.sliding_tabs).getVisibility());
        String mine = tabPage(clubs, 0, "Riverside Runners");
        assertTrue(mine, mine.contains("City Swimmers") && !mine.contains("Mountain Bikers"));

        ClubNetworkActivity club = start(ClubNetworkActivity.newInstance(ClubNetworkActivity.createBundle("Riverside Runners", 1)));
        assertTrue(screenText(club).startsWith("Riverside Runners\nNetwork\nAthletes\nRanking\n"));
        String athletes = tabPage(club, 0, "Maria Lopez");
        assertTrue(athletes, athletes.contains("Demo User") && !athletes.contains("Mark Evans"));
        // Expected text with points in descending order: 540 before 120.
        String ranking = tabPage(club, 1, "Maria Lopez\n540 points\nDemo User\n120 points");
        assertFalse(ranking, ranking.contains("Mark Evans"));
    }

    @Test
    public void generalAndFollowingTabsListUsersByPoints() {
        // The logged user has no team here, so there are only the general and following tabs and
        // the screen opens on page 0.
        RankingActivity activity = start(RankingActivity.newInstance(RankingActivity.createBundle(RankingActivity.Type.POINT, "Points", mUser.id, true)));
        String screen = screenText(activity);
        assertTrue(screen, screen.startsWith("Points\nGeneral\nFollowing\n") && !screen.contains("Teams"));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // The general tab lists everybody by points, highest first: 910, 540, 300, 120.
        tabPage(activity, 0, "Emma Brown\n910 points\nMaria Lopez\n540 points\nJohn Smith\n300 points\nDemo User\n120 points");
        String following = tabPage(activity, 1, "Maria Lopez\n540 points\nJohn Smith\n300 points");
        assertFalse(following, following.contains("Emma Brown"));
    }

    @Test
    public void aUserInATeamAlsoGetsTheTeamsTabAndCanOpenOnIt() {
        // Giving the logged user a team adds the teams tab; this bundle, with a subtitle, opens on
        // it at page 2.
        mUser.team = "Blue Team";
        RankingActivity activity = start(RankingActivity.newInstance(RankingActivity.createBundle(RankingActivity.Type.POINT, "Points", "Season", mUser.id, true)));
        assertTrue(screenText(activity).startsWith("Points\nSeason\nGeneral\nFollowing\nTeams\n"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        tabPage(activity, 2, "Blue Team\n1450 points\nRed Team\n980 points");

        // Built from the user alone, the bundle opens on the general tab even though the user has
        // a team.
        RankingActivity general = start(RankingActivity.newInstance(RankingActivity.createBundle(RankingActivity.Type.POINT, "Points", mUser)));
        assertEquals(0, ((ViewPager) general.findViewById(R.id.pager)).getCurrentItem());
    }
}
