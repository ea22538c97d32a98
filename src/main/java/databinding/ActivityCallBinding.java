/*
 * Gives typed references to every view in the one-to-one call layout: the video containers, the
 * reconnecting and ringing areas, the name, status and duration texts, and the incoming-call and
 * in-call buttons. inflate builds the layout with no parent and then calls the private
 * constructor. The constructor looks up each view once and stores it in a final field. getRoot
 * returns the top view, which the caller places on screen. Each field is found by the id that has
 * the same name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

/** View binding of layout/activity_call.xml (the 1:1 call screen). */
public final class ActivityCallBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because the constructor casts the inflated top view. A layout whose
     * root is another class fails with ClassCastException before any view is looked up.
     */
    private final FrameLayout rootView;
    public final FrameLayout remoteVideoContainer;
    public final FrameLayout localVideoContainer;
    public final LinearLayout layoutReconnecting;
    public final FrameLayout layoutRing;
    public final View ringOuter;
    public final View ringInner;
    public final AvatarView avatar;
    public final TextView tvName;
    public final TextView tvStatus;
    public final TextView tvDuration;
    public final ImageView btnSwitchCameraTop;
    public final LinearLayout layoutIncoming;
    public final Button btnAccept;
    public final Button btnReject;
    public final LinearLayout layoutControls;
    public final Button btnMute;
    public final Button btnCamera;
    public final Button btnSwitchCamera;
    public final Button btnSpeaker;
    public final Button btnHangup;
    public final Button btnHangupVideo;

    /**
     * Each lookup returns the first view in the tree with that id, or null if there is none.
     * Assigning the result to a typed field throws ClassCastException if the view found is of a
     * different class. The lookups run only once, so views added or replaced later are not picked
     * up.
     */
    private ActivityCallBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        remoteVideoContainer = rootView.findViewById(R.id.remoteVideoContainer);
        localVideoContainer = rootView.findViewById(R.id.localVideoContainer);
        layoutReconnecting = rootView.findViewById(R.id.layoutReconnecting);
        layoutRing = rootView.findViewById(R.id.layoutRing);
        ringOuter = rootView.findViewById(R.id.ringOuter);
        ringInner = rootView.findViewById(R.id.ringInner);
        avatar = rootView.findViewById(R.id.avatar);
        tvName = rootView.findViewById(R.id.tvName);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        tvDuration = rootView.findViewById(R.id.tvDuration);
        btnSwitchCameraTop = rootView.findViewById(R.id.btnSwitchCameraTop);
        layoutIncoming = rootView.findViewById(R.id.layoutIncoming);
        btnAccept = rootView.findViewById(R.id.btnAccept);
        btnReject = rootView.findViewById(R.id.btnReject);
        layoutControls = rootView.findViewById(R.id.layoutControls);
        btnMute = rootView.findViewById(R.id.btnMute);
        btnCamera = rootView.findViewById(R.id.btnCamera);
        btnSwitchCamera = rootView.findViewById(R.id.btnSwitchCamera);
        btnSpeaker = rootView.findViewById(R.id.btnSpeaker);
        btnHangup = rootView.findViewById(R.id.btnHangup);
        btnHangupVideo = rootView.findViewById(R.id.btnHangupVideo);
    }

    /**
     * With a null parent and attach set to false, the root's layout_ attributes are not applied
     * until the caller adds it to a parent. Each call inflates a fresh tree and returns a new
     * binding.
     */
    public static ActivityCallBinding inflate(LayoutInflater inflater) {
        return new ActivityCallBinding(inflater.inflate(R.layout.activity_call, null, false));
    }

    /**
     * The return type is narrowed to FrameLayout, so callers can use the root without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
