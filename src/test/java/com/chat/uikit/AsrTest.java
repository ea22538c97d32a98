package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chat.base.config.AppConfig;
import com.chat.uikit.asr.AsrDictationController;
import com.chat.uikit.chat.ImSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Dictation, from the chat's record button. Every hidden literal is "", so AsrStreamClient derives its
 * socket address from the API base URL by cutting its first 8 characters and adding nothing:
 * "http://127.0.0.1:port/" gives "27.0.0.1:port/", which is no URL, and the dictation ends with that error (the
 * chat shows it) before any audio is taken. The socket's 401 (as the client reports it) signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AsrTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    /** Signs the user back in and reconnects the IM as the start does, for the tests that follow. */
    @After
    public void signInAgain() {
        Launcher.signIn();
        ImSetup.init(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    private final AsrDictationController.Listener screen = new AsrDictationController.Listener() {
        public void onStateChanged(AsrDictationController.State state) {}
        public void onText(String text) {}
        public void onAutoStopped() {}
        public void onError(String message, boolean micError) {}
    };

    @Test
    public void dictationEndsOnTheDerivedAddressAndAn401SignsOut() throws Exception {
        new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).play(List.of(
                "open com.chat.uikit.chat.ChatActivity =u12", "tap recordButton"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("no scheme was found for 27.0.0"));

        // the client's report of an HTTP 401 on the upgrade: signed out, the local chat files gone
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asr.pcm");
        assertTrue(recording.createNewFile());
        AsrDictationController dictation = new AsrDictationController(screen);
        dictation.start();
        dictation.onError("", true);
        assertEquals("", AppConfig.getInstance().getToken() == null ? "" : AppConfig.getInstance().getToken());
        assertFalse(recording.exists());
    }
}
