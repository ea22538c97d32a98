package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The web login screen shows the web address the server gives. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebLoginTest extends WorkplaceTestBase {

    @Test
    public void showsTheWebAddress() throws Exception {
        String webUrl = AvatarUrls.getBaseUrl() + "web";
        AppConfig.getInstance().getConfig().web_url = webUrl;
        Activity a = open("menu menu_web_login");
        assertEquals(webUrl, text(a, R.id.webUrlTv));
        assertEquals(String.format(a.getString(R.string.web_login_url_desc), webUrl), text(a, R.id.descTv));
        // The clipboard is looked up under a hidden (empty) service name, so no clipboard is found and copying fails.
        assertThrows(NullPointerException.class, () -> a.findViewById(R.id.copyBtn).performClick());
    }
}
