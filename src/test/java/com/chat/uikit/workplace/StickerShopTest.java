package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.Launcher;
import com.chat.uikit.R;
import com.chat.uikit.sticker.StickerMyActivity;
import com.chat.uikit.sticker.StickerPackageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Set;

import stub.StickerHandler;

/**
 * The shop lists the packs, a pack is added to mine and removed again, my packs list it. The pack's
 * detail is opened with its id and its name under the same hidden (empty) extra key, so the name wins and the
 * detail asks for a pack by its name and shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StickerShopTest extends WorkplaceTestBase {

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void listAddRemoveAndDetail() throws Exception {
        StickerHandler.putPackage("cats", "Cats", false, "stickers/cat1.png", "stickers/cat2.png");
        StickerHandler.putPackage("basic", "Basic", true, "stickers/smile.png");
        Activity shop = open("open com.chat.uikit.sticker.StickerShopActivity");
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals(shop.getString(R.string.stickerAdd), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.packageAction));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.packageAction).performClick();
        await(() -> {
            layout(list);
            return shop.getString(R.string.stickerAdded).equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.packageAction));
        });
        assertEquals(Set.of("cats"), StickerHandler.myPackages(Launcher.TOKEN));

        Activity mine = Robolectric.buildActivity(StickerMyActivity.class, new Intent(shop, StickerMyActivity.class)).setup().get();
        RecyclerView myList = mine.findViewById(R.id.recyclerView);
        await(() -> myList.getAdapter().getItemCount() == 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.packageAction).performClick();
        await(() -> {
            layout(list);
            return shop.getString(R.string.stickerAdd).equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.packageAction));
        });
        assertEquals(Set.of(), StickerHandler.myPackages(Launcher.TOKEN));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals("Cats", detail.getStringExtra(""));
        Activity d = Robolectric.buildActivity(StickerPackageDetailActivity.class, detail).setup().get();
        Thread.sleep(500);
        pause();
        // No pack is called "Cats": the request fails, and the error text is read under a hidden key, so nothing shows.
        assertEquals(0, ((RecyclerView) d.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
