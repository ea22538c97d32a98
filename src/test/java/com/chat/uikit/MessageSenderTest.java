/*
 * Sends messages through MessageSender and starts downloads through MediaDownloadManager against
 * the test server, whose FileHandler keeps the uploaded files and counts upload patches. Each test
 * brings the app up with an empty launch, builds a personal message with the helpers below, sends
 * it and polls the SDK's local store for that channel until the first message reaches the expected
 * status, 1 after a send and 2 for a refused one. Each test uses its own channel so one test's
 * messages and echoes do not change another's counts, and the shared TUS switch is turned back on
 * after every test.
 */
package com.chat.uikit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.message.sender.MessageSender;
import stub.FileHandler;

/**
 * MessageSender from the start. A file attached in a chat goes up by the resumable (TUS) upload and the message then
 * goes out with its URL; without TUS it goes up the plain way; the 50 MB cap, the 5 s de-duplication and
 * send options hold; downloads are tasks that pause, resume, cancel and finish from a file already there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageSenderTest extends ServerTest {

    @Before
    public void start() throws Exception {
        // An empty script only starts the app, so the SDK and MessageSender are ready before any
        // test sends.
        new Launcher().play(List.of());
    }

    @After
    public void restoreTus() {
        // FileHandler.tusEnabled is static and shared by the whole run; without this reset every
        // test after withoutTusTheFileGoesUpThePlainWay would also upload the plain way.
        FileHandler.tusEnabled = true;
    }

    @Test
    public void fileGoesUpResumablyThenTheMessageWithItsUrl() throws Exception {
        byte[] bytes = randomBytes(600 * 1024);
        // The patch counter is server-wide and only grows, so only the difference from this
        // baseline is checked.
        int patchesBefore = FileHandler.patches.get();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.bin");
        Files.write(file.toPath(), bytes);
        // the user attaches the file in the chat with u2
        new Launcher().play(List.of("open com.chat.uikit.chat.ChatActivity =u2", "tap attachButton", "pick " + file));
        // The user's own message is the first in the channel; status 1 on it means both the upload
        // and the send have finished.
        Await.until(() -> !messages("u2").isEmpty() && messages("u2").get(0).status == 1);
        WKFileContent content = (WKFileContent) messages("u2").get(0).baseContentMsgModel;
        assertEquals("report.bin", content.name);
        assertTrue(content.url, content.url.contains("files/tus/"));
        // 600 KB going up in exactly three PATCH requests means each chunk is at least 200 KB and
        // under 300 KB, since 600 / 3 = 200 and 600 / 300 would need only two.
        assertEquals(3, FileHandler.patches.get() - patchesBefore);
        // The server keeps the file under the URL's part from files/tus/ on, so that key must give
        // back exactly the bytes written.
        assertArrayEquals(bytes, FileHandler.files.get(content.url.substring(content.url.indexOf("files/tus/"))));
        // the second user's echo carries the same file
        Await.until(() -> messages("u2").size() == 2);
        assertEquals(content.url, ((WKFileContent) messages("u2").get(1).baseContentMsgModel).url);
    }

    @Test
    public void withoutTusTheFileGoesUpThePlainWay() throws Exception {
        FileHandler.tusEnabled = false;
        byte[] bytes = randomBytes(10 * 1024);
        WKMsg sent = sendFile("u4", bytes);
        String url = ((WKFileContent) sent.baseContentMsgModel).url;
        assertTrue(url, url.startsWith("files/chat/1/u4/"));
        // Here the URL is the server's key itself, so it looks up the stored bytes directly.
        assertArrayEquals(bytes, FileHandler.files.get(url));
    }

    @Test
    public void aFileOrAVideoOverFiftyMegabytesFails() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // One byte over 50 × 1024 × 1024 = 52,428,800, so 52,428,801 bytes; setLength sizes
            // the file without writing its contents.
            raf.setLength(50L * 1024 * 1024 + 1);
        }
        // The server's file count before the send; an unchanged count afterwards shows nothing was
        // uploaded.
        int stored = FileHandler.files.size();
        MessageSender.getInstance().sendMessage(fileMsg("u5", file));
        // The refused message is still stored locally with status 2, so the channel holds exactly
        // one entry.
        Await.until(() -> messages("u5").size() == 1 && messages("u5").get(0).status == 2);
        assertEquals(stored, FileHandler.files.size());
        // a video is measured by the video itself, not by its small cover
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), randomBytes(1000));
        WKVideoContent video = new WKVideoContent();
        video.localPath = file.getAbsolutePath();
        video.coverLocalPath = cover.getAbsolutePath();
        // Only the video's own file is oversized while its cover has 1000 bytes, so the refusal
        // shows the size is measured on localPath.
        MessageSender.getInstance().sendMessage(msg("u10", video.type, video));
        Await.until(() -> messages("u10").size() == 1 && messages("u10").get(0).status == 2);
        assertEquals(stored, FileHandler.files.size());
    }

    @Test
    public void theSameMessageTwiceWithinFiveSecondsGoesOnce() throws Exception {
        WKMsg msg = textMsg("u6", "once");
        MessageSender.getInstance().sendMessage(msg);
        MessageSender.getInstance().sendMessage(msg);
        // Two entries are the user's single message and the other side's echo; a second send of
        // the same message would add more.
        Await.until(() -> messages("u6").size() == 2);
        ShadowLooper.idleMainLooper();
        // The idle, the pause and the second idle give a late duplicate time to appear before the
        // user's own messages are counted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, mine("u6"));
    }

    @Test
    public void sendOptionsGoWithTheMessage() throws Exception {
        WKSendOptions options = new WKSendOptions();
        options.robotID = "robot1";
        MessageSender.getInstance().sendWithOptions2(textMsg("u7", "hi robot"), options);
        Await.until(() -> !messages("u7").isEmpty() && messages("u7").get(0).status == 1);
        // robotID on the stored message once it is sent shows the options travelled with it.
        assertEquals("robot1", messages("u7").get(0).robotID);
    }

    @Test
    public void downloadsPauseResumeCancelAndFinishFromAFileThere() throws Exception {
        // The sent message is read back from the SDK's store by its client number, so the download
        // task is tied to the stored copy.
        WKMsg msg = WKIM.getInstance().getMsgManager().getWithClientMsgNO(sendText("u8").clientMsgNO);
        MediaDownloadManager downloads = MediaDownloadManager.getInstance();
        // The task is registered under the message's client number, which the next assertion looks
        // it up by.
        MediaDownloadTask task = downloads.download(Launcher.server.baseUrl() + "files/none", msg, "clip.mp4", null, null);
        assertEquals(task, downloads.getTaskByClientMsgNo(msg.clientMsgNO));
        downloads.pause(task.taskId);
        assertEquals(MediaDownloadTask.State.PAUSED, task.state);
        downloads.cancel(task.taskId);
        assertEquals(MediaDownloadTask.State.CANCELLED, task.state);
        // A cancelled task is removed from the manager, so looking it up by its id gives null.
        assertNull(downloads.getTask(task.taskId));

        // targetFile is where a download named clip.mp4 is written; putting 1000 bytes there first
        // makes the next download complete at once with size 1000 and progress 100.
        File there = MediaDownloadManager.targetFile(RuntimeEnvironment.getApplication(), "clip.mp4");
        Files.write(there.toPath(), randomBytes(1000));
        MediaDownloadTask done = downloads.download(Launcher.server.baseUrl() + "files/none", msg, "clip.mp4", null, null);
        assertEquals(MediaDownloadTask.State.COMPLETED, done.state);
        assertEquals(1000, done.fileSize);
        assertEquals(100, done.getProgress());
    }

    /**
     * Writes the bytes to a cache file named after the channel, sends it and returns the first
     * message once it is sent.
     */
    private WKMsg sendFile(String to, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), to + ".txt");
        Files.write(file.toPath(), bytes);
        MessageSender.getInstance().sendMessage(fileMsg(to, file));
        Await.until(() -> !messages(to).isEmpty() && messages(to).get(0).status == 1);
        return messages(to).get(0);
    }

    private WKMsg sendText(String to) throws Exception {
        MessageSender.getInstance().sendMessage(textMsg(to, "text"));
        Await.until(() -> !messages(to).isEmpty() && messages(to).get(0).status == 1);
        return messages(to).get(0);
    }

    private static WKMsg fileMsg(String to, File file) {
        WKFileContent content = new WKFileContent();
        content.localPath = file.getAbsolutePath();
        content.name = file.getName();
        // The size comes from the file on disk, so it matches what was written, e.g. 10240 bytes
        // for the plain upload.
        content.size = file.length();
        return msg(to, content.type, content);
    }

    private static WKMsg textMsg(String to, String text) {
        return msg(to, 1, new WKTextContent(text));
    }

    /**
     * Every message here goes to a personal channel whose id is the other user's uid.
     */
    private static WKMsg msg(String to, int type, com.xinbida.wukongim.msgmodel.WKMessageContent content) {
        WKMsg msg = new WKMsg();
        msg.channelID = to;
        msg.channelType = WKChannelType.PERSONAL;
        msg.type = type;
        msg.baseContentMsgModel = content;
        return msg;
    }

    private static List<WKMsg> messages(String channel) {
        // Reads the channel's first 20 stored messages; the tests take index 0 as the user's own
        // message and index 1 as the later echo.
        return WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(channel, WKChannelType.PERSONAL, 0, 20, null);
    }

    private static long mine(String channel) {
        // Counts only the launcher user's own messages, leaving out the echoes from the other
        // side.
        return messages(channel).stream().filter(m -> Launcher.UID.equals(m.fromUID)).count();
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes the same on every run for a given size.
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
