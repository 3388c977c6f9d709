/*
 * Robolectric tests of writing, publishing, editing and viewing news feed posts against the test
 * server. Each test logs in first and keeps the returned user, whose data goes into the post
 * screen's bundle. Text is typed at the cursor, pictures are handed over through an EventBus
 * event, and the toolbar's publish or save item is clicked. The post is then found by polling the
 * server's "newsfeed" list, and its stored JSON is checked, including pictures decoded back to the
 * names they were written from.
 */
package com.nornetia.ui.newsfeed;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.PhotoEditor;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.model.newsfeed.NewsFeedComment;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserAccountType;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.training.TrainingPostActivity;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * Logged-in user; some tests change its account type or clubs before a post bundle is built
     * from it.
     */
    private User mUser;

    @Before
    public void setUp() {
        mUser = AppTestHelper.login();
    }

    @Test
    public void postWithAnEmojiAndTwoPicturesReachesTheServer() throws IOException {
        // The screen that the user comes back to, which tells how the post went
        AppTestHelper.start(NewsFeedDetailsActivity.newInstance(NewsFeedDetailsActivity.createBundle("n1", 0L)));
        NewsFeedPostActivity post = startPost();
        // The publish item stays hidden while the draft is empty.
        assertFalse("nothing to publish", publishItem(post).isVisible());

        type(post, "Great session #legday");
        post.findViewById(R.id.emoji_button).performClick();
        // The emoji panel fills the fragment container after the click, so the test waits for the
        // row before clicking it.
        await(() -> row(post.findViewById(R.id.fragment_container), "💪 strong") != null);
        row(post.findViewById(R.id.fragment_container), "💪 strong").performClick();
        addPictures(post, "A", "B");
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        JsonObject item = awaitPost("Great session #legday");
        assertEquals("💪 strong", item.getAsJsonObject("emoji").get("name").getAsString());
        assertEquals("[A, B]", pictures(item));
        await(() -> "Your post has been published".equals(ShadowToast.getTextOfLatestToast()));

        // The exchange tab of the main screen lists the new post once its feed loads.
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_exchange);
        await(() -> screenText(main).contains("Great session #legday"));
    }

    @Test
    public void aMentionPickedAmongThePeopleOfTheServerIsPosted() {
        NewsFeedPostActivity post = startPost();
        // Typing "@ma" shows the matching people of the server, two here, and picking one closes
        // the list.
        type(post, "Well done @ma");
        View mentions = post.findViewById(R.id.mentions_container);
        await(() -> mentions.getVisibility() == View.VISIBLE && row(mentions, "Maria Lopez") != null);
        assertTrue(screenText(post).contains("Mark Evans"));
        row(mentions, "Maria Lopez").performClick();
        assertEquals(View.GONE, mentions.getVisibility());
        // Typed after the inserted mention, which ends in a space, so the stored text has the
        // mention in its id form followed by " !".
        type(post, "!");
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        awaitPost("Well done @[Maria Lopez](user:2) !");
    }

    @Test
    public void picturesReorderedByDraggingAndOneRemovedArePostedInTheNewOrder() throws IOException {
        NewsFeedPostActivity post = startPost();
        addPictures(post, "A", "B", "C");
        RecyclerView strip = post.findViewById(R.id.pictures_list);
        // Dragging the first picture over the second gives B, A, C; removing position 2 then drops
        // C, which leaves B, A.
        drag(strip, 0, 1);
        // Scrolls to position 2 and idles so that its view holder is laid out before it is looked
        // up.
        strip.scrollToPosition(2);
        AppTestHelper.idleAnimations();
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove_button).performClick();
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        assertEquals("[B, A]", pictures(awaitPost("")));
    }

    @Test
    public void aRecreatedScreenKeepsTheLanguageBeingWrittenAndShowsThePicturesPickedAfter() throws IOException {
        mUser.accountType = UserAccountType.NORNETIA;
        ActivityController<NewsFeedPostActivity> controller = Robolectric.buildActivity(NewsFeedPostActivity.class,
                NewsFeedPostActivity.newInstance(NewsFeedPostActivity.createBundle(mUser, true, false, -1))).setup();
        type(controller.get(), "Hello");
        // The second entry of the publisher dialog starts a text in another language. The message
        // field then edits that text, while "Hello" stays the post's main message.
        controller.get().findViewById(R.id.publisher).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) controller.get().findViewById(R.id.message)).setText("Bonjour");

        // After recreation the screen is still on that language's text, so "Salut" replaces
        // "Bonjour" there.
        controller.recreate();
        NewsFeedPostActivity post = controller.get();
        ((EditText) post.findViewById(R.id.message)).setText("Salut");
        addPictures(post, "A");
        // The adapter counts two items for a single picture, while the post holds only A.
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.pictures_list)).getAdapter().getItemCount());
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        JsonObject item = awaitPost("Hello");
        assertTrue(item.toString(), item.toString().contains("{\"language\":\"fr\",\"message\":\"Salut\"}"));
        assertEquals("[A]", pictures(item));
    }

    @Test
    public void withFivePostsInProgressTheScreenStaysWithItsDraft() {
        // Five posts already in progress hit the limit. The sixth is refused with a toast, the
        // screen stays open and the draft is kept.
        MyApplication.getInstance().getDataHolder().addNbPostsInProgress(5);
        NewsFeedPostActivity post = startPost();
        type(post, "Sixth post");
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        assertEquals(post.getString(R.string.news_feed_post_failed_max_inprogress, 5), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals("Sixth post", ((EditText) post.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aUserWhoMayPostAsAClubPicksThePublisher() {
        ClubPreview club = new ClubPreview();
        club.id = 9;
        club.name = "Lake runners";
        // The user has one club and the third bundle flag is set, so the publisher view is
        // visible. Entry 1 of its dialog picks the club, whose id 9 the post then carries.
        mUser.clubs = new ArrayList<>(List.of(club));
        NewsFeedPostActivity post = AppTestHelper.start(NewsFeedPostActivity.newInstance(NewsFeedPostActivity.createBundle(mUser, true, true, -1)));
        View publisher = post.findViewById(R.id.publisher);
        assertEquals(View.VISIBLE, publisher.getVisibility());

        publisher.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        type(post, "Club run tonight");
        shadowOf(post).clickMenuItem(R.id.menu_publish);
        assertTrue(awaitPost("Club run tonight").toString().contains("\"clubId\":9"));
    }

    @Test
    public void aTrainingPostIsLinkedToItsTraining() {
        TrainingPostActivity post = AppTestHelper.start(TrainingPostActivity.newInstance(TrainingPostActivity.createBundle("t1", "Leg day", "Squats")));
        AppTestHelper.idleAnimations();
        // The training post screen opens with a dialog. Publishing without typing stores the
        // bundle's third value as the message and the training id as trainingId.
        assertTrue(AppTestHelper.dialogText().contains("Share your training"));
        shadowOf(post).clickMenuItem(R.id.menu_publish);

        assertEquals("t1", awaitPost("Squats").get("trainingId").getAsString());
    }

    @Test
    public void theTextOfAPostAndOfACommentAreUpdated() {
        // postItem returns the stored JSON, so the model handed to the update screen carries the
        // server's id.
        NewsFeed newsFeed = new Gson().fromJson(postItem("newsfeed", "{\"content\": {\"message\": \"Old text\"}, \"author\": {\"id\": 1, \"firstname\": \"Demo\"}}"), NewsFeed.class);
        NewsFeedUpdateActivity update = AppTestHelper.start(NewsFeedUpdateActivity.newInstance(NewsFeedUpdateActivity.createBundle(newsFeed)));
        ((EditText) update.findViewById(R.id.message)).setText("New text");
        shadowOf(update).clickMenuItem(R.id.menu_save);
        await(() -> "New text".equals(get("newsfeed/" + newsFeed.id).getAsJsonObject().getAsJsonObject("content").get("message").getAsString()));

        NewsFeedComment comment = new Gson().fromJson(postItem("comments", "{\"newsFeedId\": \"" + newsFeed.id + "\", \"message\": \"Old comment\"}"), NewsFeedComment.class);
        update = AppTestHelper.start(NewsFeedUpdateActivity.newInstance(NewsFeedUpdateActivity.createBundle(newsFeed, comment)));
        ((EditText) update.findViewById(R.id.message)).setText("  New comment\n\n");
        shadowOf(update).clickMenuItem(R.id.menu_save);
        await(() -> "New comment".equals(get("comments/" + comment.id).getAsJsonObject().get("message").getAsString()));
    }

    @Test
    public void theDetailsShowThePostAndItsComments() {
        String id = postItem("newsfeed", "{\"content\": {\"message\": \"Morning run by the lake\"}, \"author\": {\"id\": 3, \"firstname\": \"Marc\", \"lastname\": \"Dubois\"}}").get("id").getAsString();
        postItem("comments", "{\"newsFeedId\": \"" + id + "\", \"message\": \"Nice pace\", \"author\": {\"id\": 2, \"firstname\": \"Marie\"}}");
        postItem("comments", "{\"newsFeedId\": \"other\", \"message\": \"Elsewhere\"}");
        NewsFeedDetailsActivity details = AppTestHelper.start(NewsFeedDetailsActivity.newInstance(NewsFeedDetailsActivity.createBundle(id, 0L)));

        await(() -> screenText(details).contains("Nice pace"));
        String text = screenText(details);
        assertTrue(text, text.contains("Marc Dubois") && text.contains("Morning run by the lake") && text.contains("Marie") && !text.contains("Elsewhere"));
    }

    @Test
    public void anotherUsersCommentShowsInThePostsDetailsForItsAuthor() {
        String id = postItem("newsfeed", "{\"content\": {\"message\": \"Hill repeats\"}, \"author\": {\"id\": 1, \"firstname\": \"Demo\"}}").get("id").getAsString();
        // A second account signs up before the comment is posted, and login() runs again before
        // the details screen opens.
        AppTestHelper.signUp("paul@example.org", "Paul", "Green");
        AppTestHelper.postItem("comments", "{\"newsFeedId\": \"" + id + "\", \"message\": \"Tough ones\", \"author\": {\"id\": 2, \"firstname\": \"Paul\"}}");
        AppTestHelper.login();

        NewsFeedDetailsActivity details = AppTestHelper.start(NewsFeedDetailsActivity.newInstance(NewsFeedDetailsActivity.createBundle(id, 0L)));
        await(() -> screenText(details).contains("Tough ones"));
    }

    private NewsFeedPostActivity startPost() {
        // Opens the post screen with the flags that most tests share; the club and language tests
        // build their own bundles.
        return AppTestHelper.start(NewsFeedPostActivity.newInstance(NewsFeedPostActivity.createBundle(mUser, true, false, -1)));
    }

    private static android.view.MenuItem publishItem(BaseActivity activity) {
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.menu_publish);
    }

    /**
     * Types at the cursor, as the keyboard does
     */
    private static void type(BaseActivity activity, String text) {
        EditText message = activity.findViewById(R.id.message);
        // Inserting at the selection end goes through the text's change listeners as typed input
        // does, and keeps any text already there; the mention test relies on both.
        message.getText().insert(message.getSelectionEnd(), text);
        AppTestHelper.idleAnimations();
    }

    /**
     * Hands the screen the pictures as the photo picker does, each a file holding its name
     */
    private static void addPictures(BaseActivity activity, String... names) throws IOException {
        // Each file is named after its picture and holds the name's UTF-8 bytes, so pictures() can
        // decode the uploaded data back to that name.
        ArrayList<PhotoEditor> photos = new ArrayList<>();
        for (String name : names) {
            File file = new File(MyApplication.getInstance().getCacheDir(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
            // Ids and selectedIndex run from 1 in the order given: A gets 1 and B gets 2.
            PhotoEditor photo = new PhotoEditor(photos.size() + 1, "", file.getPath());
            photo.selectedIndex = photos.size() + 1;
            photos.add(photo);
        }
        // The event carries this activity's unique id along with the photos; idling then lets the
        // screen show them.
        EventBus.getDefault().post(new PhotoProcessingJob.GenerateOutputFilesEvent(true, activity.getUniqueId(), 3, photos));
        AppTestHelper.idleAnimations();
    }

    /**
     * @return the names that the post's pictures hold, in their order
     */
    private static String pictures(JsonObject item) {
        ArrayList<String> names = new ArrayList<>();
        // Each "images" value is text whose Base64 data follows a prefix ending in a comma, and
        // everything after the first comma is decoded. With no comma, indexOf gives -1 and the
        // whole string is decoded. The result reads like "[A, B]".
        for (JsonElement picture : item.getAsJsonObject("content").getAsJsonArray("picture")) {
            String data = picture.getAsJsonObject().get("images").getAsString();
            names.add(new String(Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)), StandardCharsets.UTF_8));
        }
        return names.toString();
    }

    /**
     * Works like find in the wizard test but without the shown check. It returns the parent of the
     * first TextView, in depth-first order, whose text equals the title, or null.
     */
    private static View row(View list, String title) {
        if (list instanceof android.widget.TextView && title.equals(((android.widget.TextView) list).getText().toString())) {
            return (View) list.getParent();
        }
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = row(((ViewGroup) list).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls the whole feed until a post's message equals the given text, treating a JSON null
     * message as "". Posts without content are skipped, and with several matches the last one in
     * the list is returned.
     */
    private static JsonObject awaitPost(String message) {
        JsonObject[] found = new JsonObject[1];
        await(() -> {
            for (JsonElement item : get("newsfeed").getAsJsonArray()) {
                JsonObject content = item.getAsJsonObject().getAsJsonObject("content");
                if (content != null && message.equals(content.get("message").isJsonNull() ? "" : content.get("message").getAsString())) {
                    found[0] = item.getAsJsonObject();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Posts the JSON, then returns the last item of the list read back, taken to be the one just
     * posted, with server-assigned fields such as its id.
     */
    private static JsonObject postItem(String list, String json) {
        AppTestHelper.postItem(list, json);
        JsonArray items = get(list).getAsJsonArray();
        return items.get(items.size() - 1).getAsJsonObject();
    }

    private static JsonElement get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getBaseServerUrl(path)).openConnection();
            // Authenticates the read as the logged-in user by sending the current access token as
            // a Bearer header.
            connection.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
            return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, which fails the test without making
            // callers handle a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Drags the picture at from by its handle over the picture at to, and drops it
     */
    private static void drag(RecyclerView strip, int from, int to) {
        strip.scrollToPosition(from);
        AppTestHelper.idleAnimations();
        View item = strip.findViewHolderForAdapterPosition(from).itemView;
        View handle = item.findViewById(R.id.drag_button);
        // Computes the handle's centre in the strip's coordinates: the item's offset plus the
        // handle's offset plus half the handle's size. For example, an item at left 0 with a
        // 48-wide handle at 300 gives x = 324.
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        View target = strip.findViewHolderForAdapterPosition(to).itemView;
        // The drop point is three quarters across the target, past its middle.
        float toX = target.getLeft() + target.getWidth() * 0.75f;
        long time = android.os.SystemClock.uptimeMillis();
        touch(strip, time, android.view.MotionEvent.ACTION_DOWN, x, y);
        // Forty equal MOVE steps, with step 20 halfway from x to toX. All of them share the down
        // time, so together they form one gesture.
        for (int step = 1; step <= 40; step++) {
            touch(strip, time, android.view.MotionEvent.ACTION_MOVE, x + (toX - x) * step / 40, y);
        }
        touch(strip, time, android.view.MotionEvent.ACTION_UP, toX, y);
        AppTestHelper.idleAnimations();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // The event time is the current clock while the down time stays fixed. The event is
        // recycled after dispatch.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
