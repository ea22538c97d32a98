package com.chat.uikit;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.chat.uikit.chat.ChatActivity;

/** From the start, open a chat, send a text, see it listed as sent; the server's second user answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatTest extends ServerTest {

    @Test
    public void sentTextIsListedAsSentAndTheReplyArrives() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Launcher launcher = new Launcher(new PrintStream(bytes, true));
        launcher.play(List.of("open com.chat.uikit.chat.ChatActivity =u12", "type messageInput hello twelve", "tap sendButton"));
        assertTrue(launcher.current() instanceof ChatActivity);
        String sent = launcher.current().getString(R.string.chat_status_sent);
        // the screen's texts (the print step's) come to show the reply and the message as sent
        Await.until(() -> {
            bytes.reset();
            launcher.printTexts(launcher.current().getWindow().getDecorView());
            String screen = bytes.toString();
            return screen.split("hello twelve", -1).length - 1 == 2 && screen.contains(sent);
        }, 50);
    }
}
