/*
 * Inflates the live_room layout and looks up seventeen children with unchecked findViewById,
 * keeping the root uncast as a plain View. Callers drive the screen through these public fields,
 * and inflate is the only factory.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/live_room.xml: the player, the room's header, its chat, barrage and like layers. */
public final class LiveRoomBinding implements ViewBinding {
    private final View root;
    public final PlayerView playerView;
    public final FrameLayout barrageLayout;
    public final FrameLayout likeLayout;
    public final ImageView backIv;
    /**
     * avatarTv is typed as TextView, not as an image view, so only text can be set on it without a
     * cast.
     */
    public final TextView avatarTv;
    public final TextView nameTv;
    public final TextView titleTv;
    public final TextView onlineTv;
    public final TextView noticeTv;
    public final TextView chargeTv;
    public final RecyclerView messageRecyclerView;
    /**
     * emojiPanel is held only as a View, so visibility changes work but type-specific methods need
     * a cast. emojiLayout is the separate LinearLayout lookup.
     */
    public final View emojiPanel;
    public final LinearLayout emojiLayout;
    public final EditText inputEt;
    public final Button emojiBtn;
    public final Button sendBtn;
    public final Button likeBtn;

    /**
     * findViewById's generic return takes each field's declared type, so a view whose class does
     * not match fails with ClassCastException here. A missing id only leaves its field null.
     */
    private LiveRoomBinding(View root) {
        this.root = root;
        playerView = root.findViewById(R.id.playerView);
        barrageLayout = root.findViewById(R.id.barrageLayout);
        likeLayout = root.findViewById(R.id.likeLayout);
        backIv = root.findViewById(R.id.backIv);
        avatarTv = root.findViewById(R.id.avatarTv);
        nameTv = root.findViewById(R.id.nameTv);
        titleTv = root.findViewById(R.id.titleTv);
        onlineTv = root.findViewById(R.id.onlineTv);
        noticeTv = root.findViewById(R.id.noticeTv);
        chargeTv = root.findViewById(R.id.chargeTv);
        messageRecyclerView = root.findViewById(R.id.messageRecyclerView);
        emojiPanel = root.findViewById(R.id.emojiPanel);
        emojiLayout = root.findViewById(R.id.emojiLayout);
        inputEt = root.findViewById(R.id.inputEt);
        emojiBtn = root.findViewById(R.id.emojiBtn);
        sendBtn = root.findViewById(R.id.sendBtn);
        likeBtn = root.findViewById(R.id.likeBtn);
    }

    public static LiveRoomBinding inflate(LayoutInflater inflater) {
        return new LiveRoomBinding(inflater.inflate(R.layout.live_room, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
