package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.flagship.ReadDetailActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stub.FlagshipHandler;

/**
 * Read-receipt detail: the readers of a message, as the server counted them. Its extras (message,
 * channel, type) share one hidden key, so a string there is both the message and the channel.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReadReceiptsTest extends ServerTest {

    @Test
    public void readersOfTheMessageAreListed() throws Exception {
        Map<String, Long> readers = new LinkedHashMap<>();
        readers.put("token-u7", 1700000000L);
        readers.put("token-u8", 1700000060L);
        FlagshipHandler.reads.put("m42", readers);
        Intent intent = new Intent(new Launcher().play(List.of()), ReadDetailActivity.class).putExtra("", "m42");
        ReadDetailActivity screen = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the two readers (then the list's load-more footer)
        Await.until(() -> list.getChildCount() >= 2);
        assertEquals("token-u7", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1700000060", ((TextView) list.getChildAt(1).findViewById(R.id.time_tv)).getText().toString());
        assertTrue(screen.findViewById(R.id.statusTv).getVisibility() != android.view.View.VISIBLE);
    }
}
