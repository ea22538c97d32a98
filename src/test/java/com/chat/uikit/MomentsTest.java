/*
 * Runs the moments screens from the app's start against a server started fresh for each test,
 * while other users act through direct HTTP calls made by call() with a token header built from
 * their uid. Screens are reached either by open(), which replays the launcher's open step with
 * extras, or by follow(), which builds the activity the previous screen started. Waits poll
 * through await(), and what a screen sent is confirmed by reading the server back through call(),
 * so each assertion checks both the screen and the stored state.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.act.WKCropImageActivity;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.moments.MomentDetailActivity;
import com.chat.uikit.moments.MomentImageViewerActivity;
import com.chat.uikit.moments.MomentMenuHelper;
import com.chat.uikit.moments.MomentNotificationsActivity;
import com.chat.uikit.moments.MomentProfileActivity;
import com.chat.uikit.moments.MomentPublishActivity;
import com.chat.uikit.moments.MomentSearchActivity;
import com.chat.uikit.moments.MomentsActivity;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.moments.ui.MomentAdapter;
import app.moments.ui.MomentCommentAdapter;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.MomentsHandler;

/**
 * Moments, each job from the app's start; the screens are opened by class as the launcher's open step
 * does. Every extra, body and answer key the screens use is hidden in the code (""), see the README.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MomentsTest {

    @Before
    public void startServer() throws Exception {
        // This class does not extend ServerTest and manages the server per test, so data published
        // in one test is not read by the next.
        Launcher.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        Launcher.stopServer();
    }

    @Test
    public void feedListsNewestFirstLikesAndCommentsWithAReply() throws Exception {
        publishAs("u2", "first from u2");
        // Published second, so it is the newest and the feed must list it first.
        String newest = publishAs("u2", "second from u2");
        MomentsActivity feed = (MomentsActivity) open(MomentsActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        MomentAdapter adapter = (MomentAdapter) list.getAdapter();
        // The feed loads asynchronously; waiting for both items avoids reading a half-filled list.
        await(() -> adapter.getData().size() == 2);
        assertEquals("second from u2", adapter.getData().get(0).content);

        // The menu's like row: liked once, then undone; the row shows who liked it.
        Moment item = adapter.getData().get(0);
        // The menu's like action toggles, so the first call likes and the second, below, undoes
        // it.
        menuActions(adapter, item).onIconAction();
        await(() -> item.liked == 1);
        assertEquals(1, item.like_count);
        assertEquals("[{\"uid\":\"u1\"}]", call("GET", "moments/" + newest + "/likes", "u2", null));
        // The moment at data index 0 is shown at adapter position 1, so its row's views are read
        // at position 1.
        await(() -> ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likesText)).getText().toString().equals("u1"));
        menuActions(adapter, item).onIconAction();
        await(() -> item.liked == 0);
        assertEquals("[]", call("GET", "moments/" + newest + "/likes", "u2", null));
        // Other users' likes show after each refresh, though the user's own flag stays the same.
        for (String liker : List.of("u3", "u4")) {
            // u3 and u4 like through the server; the refresh reloads the feed so each new name
            // appears in the likes text.
            call("POST", "moments/" + newest + "/like", liker, null);
            feed.findViewById(R.id.refreshButton).performClick();
            await(() -> ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likesText)).getText().toString().contains(liker));
        }

        // A tap on the row opens its detail, where a comment is sent and then a reply to it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        MomentDetailActivity detail = (MomentDetailActivity) follow(feed);
        RecyclerView comments = detail.findViewById(R.id.commentRecyclerView);
        await(() -> "second from u2".equals(text(detail, R.id.contentTv)));
        ((EditText) detail.findViewById(R.id.commentEt)).setText("nice");
        detail.findViewById(R.id.sendBtn).performClick();
        await(() -> comments.getAdapter().getItemCount() == 1);
        // Tapping the first comment makes the next send a reply to it, so the second comment is u1
        // answering u1's own comment.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) detail.findViewById(R.id.commentEt)).setText("thanks");
        detail.findViewById(R.id.sendBtn).performClick();
        await(() -> comments.getAdapter().getItemCount() == 2);
        MomentComment reply = ((MomentCommentAdapter) comments.getAdapter()).getItem(1);
        assertEquals("u1", reply.uid);
        assertEquals("u1", reply.reply_to_uid);
    }

    @Test
    public void publishUploadsThePicturesAndEditsAndRefusesAnEmptyMoment() throws Exception {
        MomentsActivity feed = (MomentsActivity) open(MomentsActivity.class);
        feed.findViewById(R.id.wkTitleRightLayout).performClick();
        MomentPublishActivity publish = (MomentPublishActivity) follow(feed);

        // Nothing written and nothing picked: refused on the screen, nothing sent.
        publish.findViewById(R.id.wkTitleRightLayout).performClick();
        // The hint toast refuses the empty moment, and the author's list on the server stays
        // empty.
        assertEquals(publish.getString(R.string.moment_publish_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", call("GET", "moments?page_index=1&page_size=20&author_uid=u1", "u1", null));

        ((EditText) publish.findViewById(R.id.contentInput)).setText("hello");
        RecyclerView media = publish.findViewById(R.id.mediaRecycler);
        await(() -> media.findViewHolderForAdapterPosition(0) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandText).performClick();
        // The first cell's expandText opens a choice dialog whose first item starts the picker
        // awaited below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(picture("one")));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture("two"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, result);
        // The picker answers with two pictures in one ClipData; with the cell that was there
        // before, the grid holds 3.
        assertEquals(3, media.getAdapter().getItemCount());

        publish.findViewById(R.id.wkTitleRightLayout).performClick();
        await(publish::isFinishing);
        List<String> uploaded = MomentsHandler.filesOf(AvatarUrls.getBaseUrl(), "u1");
        // The files the server keeps for u1, in upload order, must be exactly the two pictures'
        // contents.
        assertEquals(List.of("picture one", "picture two"), uploaded);
        JSONArray mine = JSON.parseArray(call("GET", "moments?page_index=1&page_size=20&author_uid=u1", "u1", null));
        assertEquals(1, mine.size());
        String id = mine.getJSONObject(0).getString("moment_id");

        // Editing loads the moment, then saves it in place.
        call("PUT", "moments/" + id, "u1", "{\"\":\"draft\"}");
        // Opened with the moment's id, the screen loads it for editing; the text changed on the
        // server just before shows it was loaded, not kept from publishing.
        MomentPublishActivity edit = (MomentPublishActivity) open(MomentPublishActivity.class, id);
        await(() -> "draft".equals(text(edit, R.id.contentInput)));
        ((EditText) edit.findViewById(R.id.contentInput)).setText("final");
        edit.findViewById(R.id.wkTitleRightLayout).performClick();
        await(edit::isFinishing);
        mine = JSON.parseArray(call("GET", "moments?page_index=1&page_size=20&author_uid=u1", "u1", null));
        assertEquals(1, mine.size());
        // Still one moment with the same id: saving updated it in place instead of publishing
        // another.
        assertEquals(id, mine.getJSONObject(0).getString("moment_id"));
    }

    @Test
    public void detailShowsTheMomentItsLikesAndComments() throws Exception {
        String id = publishAs("u2", "detail text");
        call("POST", "moments/" + id + "/like", "u3", null);
        call("POST", "moments/" + id + "/comments", "u4", "{\"\":\"hi\"}");
        MomentDetailActivity detail = (MomentDetailActivity) open(MomentDetailActivity.class, id);
        // The likes text names u3 once the detail has loaded, so name and content are read after
        // it.
        await(() -> text(detail, R.id.likeTv).contains("u3"));
        assertEquals("u2", text(detail, R.id.nameTv));
        assertEquals("detail text", text(detail, R.id.contentTv));
        RecyclerView comments = detail.findViewById(R.id.commentRecyclerView);
        await(() -> comments.getChildCount() == 1);
        // The comment row shows the commenter and the text with nothing between them, giving u4hi.
        assertEquals("u4hi", ((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString());
    }

    @Test
    public void profileListsTheUsersMomentsAndChangesTheCover() throws Exception {
        // The real-name status opens its photo upload at the same path as the moments uploads, before them.
        call("GET", "user/realname", "u1", null);
        publishAs("u1", "mine");
        publishAs("u2", "not mine");
        MomentProfileActivity profile = (MomentProfileActivity) open(MomentProfileActivity.class, "u1");
        MomentAdapter adapter = (MomentAdapter) ((RecyclerView) profile.findViewById(R.id.recyclerView)).getAdapter();
        await(() -> adapter.getData().size() == 1);
        assertEquals("mine", adapter.getData().get(0).content);

        profile.findViewById(R.id.coverImage).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The picked picture is not uploaded directly: it is sent on to the crop screen first.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("cover"))));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(WKCropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen answers with the cropped file under the same (hidden) key.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("", picture("cropped").getAbsolutePath()));
        // Read as u2, the cover URL for u1 ends with the cropped file's name once the upload is
        // done.
        await(() -> JSON.parseObject(call("GET", "moments/cover/u1", "u2", null)).getString("").endsWith("cropped.jpg"));
        // Only the cropped picture reached the server; the picked one was never uploaded.
        assertEquals(List.of("picture cropped"), MomentsHandler.filesOf(AvatarUrls.getBaseUrl(), "u1"));
        await(() -> ShadowToast.showedToast(profile.getString(R.string.coverUpdated)));
    }

    @Test
    public void searchFindsMomentsAndKeepsTheHistory() throws Exception {
        publishAs("u2", "apple pie");
        publishAs("u2", "banana bread");
        MomentSearchActivity search = (MomentSearchActivity) open(MomentSearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        RecyclerView history = search.findViewById(R.id.historyRecyclerView);
        ((EditText) search.findViewById(R.id.keywordInput)).setText("apple");
        search.findViewById(R.id.searchButton).performClick();
        // The history gains an entry only once the search has run, so its count marks when the
        // results can be read.
        await(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("apple pie", ((MomentAdapter) results.getAdapter()).getData().get(0).content);
        ((EditText) search.findViewById(R.id.keywordInput)).setText("bread");
        search.findViewById(R.id.searchButton).performClick();
        await(() -> history.getAdapter().getItemCount() == 2);
        // The server keeps the history newest first: bread, then apple.
        assertEquals("[\"bread\",\"apple\"]", call("GET", "moments/search-history", "u1", null));

        // A word of the history searches again.
        history.scrollToPosition(1);
        await(() -> history.findViewHolderForAdapterPosition(1) != null);
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "apple pie".equals(((MomentAdapter) results.getAdapter()).getData().get(0).content));
        assertEquals("apple", text(search, R.id.keywordInput));
        // that search reloads the history (apple now first): it must not come back after the clear below
        await(() -> "apple".equals(((BaseQuickAdapter) history.getAdapter()).getItem(0)));

        search.findViewById(R.id.clearHistoryButton).performClick();
        await(() -> history.getAdapter().getItemCount() == 0);
        assertEquals("[]", call("GET", "moments/search-history", "u1", null));
    }

    @Test
    public void likesAndCommentsOnMyMomentsAreNotifiedAndReadOneByOne() throws Exception {
        String id = publishAs("u1", "my moment");
        call("POST", "moments/" + id + "/like", "u2", null);
        call("POST", "moments/" + id + "/comments", "u3", "{\"\":\"great\"}");
        MomentsActivity feed = (MomentsActivity) open(MomentsActivity.class);
        // One like and one comment on u1's moment make two notifications, shown through the
        // notification_count string.
        await(() -> text(feed, R.id.notifyCount).equals(feed.getString(R.string.notification_count, 2)));

        feed.findViewById(R.id.notifyCount).performClick();
        MomentNotificationsActivity notifications = (MomentNotificationsActivity) follow(feed);
        RecyclerView list = notifications.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        BaseQuickAdapter<MomentNotification, ?> adapter = (BaseQuickAdapter<MomentNotification, ?>) list.getAdapter();
        // Newest first: u3's comment comes before u2's like.
        assertEquals("u3", adapter.getItem(0).actor_uid);
        assertEquals("u2", adapter.getItem(1).actor_uid);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unreadMark).getVisibility());

        // Tapping the first notification marks it read, hides its mark, leaves one unread on the
        // server and opens the moment it is about.
        list.getChildAt(0).performClick();
        await(() -> adapter.getItem(0).is_read == 1);
        await(() -> list.getChildAt(0).findViewById(R.id.unreadMark).getVisibility() == View.GONE);
        assertEquals(1, JSON.parseObject(call("GET", "moments/notifications/unread-count", "u1", null)).getIntValue(""));
        assertEquals(id, follow(notifications).getIntent().getStringExtra(""));
    }

    @Test
    public void aTappedPictureOpensTheViewerWhichLosesThePictureList() throws Exception {
        String one = AvatarUrls.getBaseUrl() + "moments/files/u2/one.jpg";
        String two = AvatarUrls.getBaseUrl() + "moments/files/u2/two.jpg";
        // A moment by u2 with two picture URLs under the server's files path.
        call("POST", "moments", "u2", new JSONObject().fluentPut("", List.of(one, two)).toJSONString());
        MomentsActivity feed = (MomentsActivity) open(MomentsActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView pictures = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageList);
        // Both picture cells must be laid out before the second one is tapped.
        await(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).performClick();
        MomentImageViewerActivity viewer = (MomentImageViewerActivity) follow(feed);
        // The list and the position go under the same hidden key: the position, put last, is all that arrives.
        assertEquals(1, viewer.getIntent().getIntExtra("", -1));
        assertNull(viewer.getIntent().getStringArrayListExtra(""));
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("", text(viewer, R.id.counterText));
        viewer.findViewById(R.id.wkTitleRightLayout).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void feedLoadsTheNextPageAtTheBottomUntilAPageComesShort() throws Exception {
        // 25 moments, more than one page of 20.
        for (int i = 1; i <= 25; i++) publishAs("u2", "moment " + i);
        MomentsActivity feed = (MomentsActivity) open(MomentsActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        MomentAdapter adapter = (MomentAdapter) list.getAdapter();
        // The first page holds 20; scrolling far past the end loads the second, which brings 5
        // and, being shorter than 20, is the last.
        await(() -> adapter.getData().size() == 20);
        list.scrollBy(0, 1_000_000);
        await(() -> adapter.getData().size() == 25);
        assertEquals("moment 25", adapter.getData().get(0).content);
        assertEquals("moment 1", adapter.getData().get(24).content);
        list.scrollBy(0, 1_000_000);
        // The pause and the idled looper give any further page request time to land; the size
        // staying 25 shows none was made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(25, adapter.getData().size());
    }

    @Test
    public void anEmptyCommentIsNotSentAndAMomentHiddenFromMeClosesItsDetail() throws Exception {
        String open = publishAs("u2", "for all");
        MomentDetailActivity detail = (MomentDetailActivity) open(MomentDetailActivity.class, open);
        await(() -> "for all".equals(text(detail, R.id.contentTv)));
        detail.findViewById(R.id.sendBtn).performClick();
        assertEquals(detail.getString(R.string.moment_comment_empty), ShadowToast.getTextOfLatestToast());
        // The refused empty comment never reached the server, whose comment_count for the moment
        // stays 0.
        assertEquals(0, JSON.parseObject(call("GET", "moments/" + open, "u2", null)).getIntValue("comment_count"));

        // A second moment by u2 that the server will not show to u1.
        String hidden = JSON.parseObject(call("POST", "moments", "u2", "{\"\":2}")).getString("moment_id");
        // The server answers 404, whose message is hidden (""): the detail closes without a word. A screen's word is
        // its showToast (short, placed by default); the app-wide ToastUtils' (at the top) and the crash handler's
        // (long) may come now from another part's late answer, and are not the detail's.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Toasts shown before are cleared so only those raised while this detail opens are
        // checked.
        toasts.clear();
        Activity shown = open(MomentDetailActivity.class, hidden);
        // Either the detail is finishing or the app has already gone back to TabActivity.
        await(() -> shown instanceof TabActivity || shown instanceof MomentDetailActivity && shown.isFinishing());
        assertTrue(toasts.stream().noneMatch(t -> t.getDuration() == Toast.LENGTH_SHORT && t.getGravity() == 0));
    }

    // ---- helpers

    /** The moment menu's actions, as its rows call them: the menu itself cannot be built (see the README). */
    private static MomentMenuHelper.MomentMenuListener menuActions(MomentAdapter adapter, Moment moment) throws Exception {
        // The listener's class is loaded by name and its constructor taking the adapter and the
        // moment made accessible, giving the same actions the menu's rows call.
        Constructor<?> c = Class.forName("app.moments.ui.MomentActionListener").getDeclaredConstructor(MomentAdapter.class, Moment.class);
        c.setAccessible(true);
        return (MomentMenuHelper.MomentMenuListener) c.newInstance(adapter, moment);
    }

    /** Opens the screen from the app's start, as the launcher's open step does; extras go under the hidden key. */
    private static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        // Screens started before (pickers, the crop screen) are left behind, as Android would.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        String step = "open " + screen.getName();
        // Each extra adds " =value" to the step, e.g. open(MomentDetailActivity.class, "7") plays
        // "open com.chat.uikit.moments.MomentDetailActivity =7".
        for (String extra : extras) step += " =" + extra;
        return new Launcher().play(List.of(step));
    }

    /** The screen the given one started. */
    private static Activity follow(Activity from) {
        // The next intent the given screen started; its component names the class built below.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // setup() creates, starts and resumes the new screen, so its views are ready when it
            // is returned.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static void await(Check check) throws Exception {
        // Exceptions from a check, such as a failed HTTP call, are rethrown unchecked for
        // Await.until, which is passed 50 along with the check.
        Await.until(() -> {
            try {
                return check.done();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 50);
    }

    /** Another user posts through the server, the text under the body's key. */
    private static String publishAs(String uid, String content) throws Exception {
        JSONObject body = new JSONObject();
        body.put("", content);
        // The server's answer carries the new moment's id, which the tests use in later paths.
        return JSON.parseObject(call("POST", "moments", uid, body.toJSONString())).getString("moment_id");
    }

    /** A picture file picked from the device (text bytes, which the stand-in keeps as they arrive). */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        // The file holds "picture " plus the name, which is what the server's file list is later
        // compared to.
        Files.write(f.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String call(String method, String path, String uid, String body) throws Exception {
        // OkHttp refuses a POST without a body, so a missing one becomes an empty string; a GET
        // keeps a null body.
        if (body == null && method.equals("POST")) body = "";
        // The token header is "token-" plus the uid, so each call acts as that user.
        Request.Builder request = new Request.Builder().url(AvatarUrls.getBaseUrl() + path).header("token", "token-" + uid)
                .method(method, body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        // try-with-resources closes the response after its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
