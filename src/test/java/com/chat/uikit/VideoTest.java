package com.chat.uikit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.VideoView;

import com.chat.uikit.chat.video.VideoCaptureActivity;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stub.FileHandler;

/**
 * A video recorded by the system's capture app (answered here) is sent as a video message; a video plays.
 * Native graphics encode the cover for real (and keep this test apart from the chat tests' upload singletons,
 * which after those tests leave a new upload unfinished).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest extends ServerTest {

    @Test
    public void recordAVideoAndSendItThenPlayIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        // the capture app: every hidden action is "", so it answers the intent with action ""
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Record";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(""), camera);

        // the chat's camera button; both extras are read under "": the channel id is the string, the type reads 0
        Activity capture = new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).play(List.of(
                "open com.chat.uikit.chat.ChatActivity =u9", "tap moreButton", "tap cameraButton"));
        assertTrue(capture instanceof VideoCaptureActivity);
        ShadowActivity.IntentForResult asked = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals("", asked.intent.getAction());

        byte[] video = "a recorded video's bytes".getBytes();
        File recorded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.mp4");
        Files.write(recorded.toPath(), video);
        // the cache copy is named by the clock: the retriever knows every name of the next thirty seconds
        long now = System.currentTimeMillis();
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (long t = now; t < now + 30000; t++) {
            String path = new File(capture.getCacheDir(), String.valueOf(t)).getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        }
        shadowOf(capture).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        assertTrue(capture.isFinishing());

        Await.until(() -> {
            List<WKMsg> msgs = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u9", (byte) 0, 0, 10, new int[]{5});
            return !msgs.isEmpty() && msgs.get(0).status == 1;
        });
        WKMsg sent = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u9", (byte) 0, 0, 10, new int[]{5}).get(0);
        WKVideoContent content = (WKVideoContent) sent.baseContentMsgModel;
        assertEquals(4, content.second);
        assertEquals(video.length, content.size);
        assertTrue(FileHandler.files.values().stream().anyMatch(b -> java.util.Arrays.equals(b, video)));
        // sent once: half a second on it still has the channel's first sequence number (a second send takes the next)
        long settled = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, WKIM.getInstance().getMsgManager().getWithClientMsgNO(sent.clientMsgNO).messageSeq);

        File copy = null;
        for (File f : capture.getCacheDir().listFiles()) if (f.getName().matches("\\d+")) copy = f;
        assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
        // play: the player opens on a local file; a missing one closes it
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("", copy.getAbsolutePath());
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        assertEquals(copy.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        play.putExtra("", new File(capture.getCacheDir(), "none").getAbsolutePath());
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());
    }
}
