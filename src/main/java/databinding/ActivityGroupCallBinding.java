/*
 * Exposes the views of the group call layout as typed final fields: the title, participant count,
 * status and timer texts, a GridLayout for participant tiles, and two button groups for an
 * incoming call and an active call. inflate creates the tree without a parent and the constructor
 * resolves each id once. Callers then work only through these fields and getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/activity_group_call.xml (the group call screen). */
public final class ActivityGroupCallBinding implements ViewBinding {
    /**
     * The root must be a LinearLayout, because the constructor casts to it and throws
     * ClassCastException otherwise.
     */
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView participantCountText;
    public final TextView statusText;
    public final TextView timerText;
    public final GridLayout participantGrid;
    public final LinearLayout incomingControls;
    public final Button acceptButton;
    public final Button rejectButton;
    public final LinearLayout callControls;
    public final Button muteButton;
    public final Button cameraButton;
    public final Button switchCameraButton;
    public final Button speakerButton;
    public final Button hangUpButton;

    /**
     * Every field is resolved by the id of the same name in one pass. A missing id leaves its
     * field null, and a view of the wrong class throws at assignment.
     */
    private ActivityGroupCallBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        titleText = rootView.findViewById(R.id.titleText);
        participantCountText = rootView.findViewById(R.id.participantCountText);
        statusText = rootView.findViewById(R.id.statusText);
        timerText = rootView.findViewById(R.id.timerText);
        participantGrid = rootView.findViewById(R.id.participantGrid);
        incomingControls = rootView.findViewById(R.id.incomingControls);
        acceptButton = rootView.findViewById(R.id.acceptButton);
        rejectButton = rootView.findViewById(R.id.rejectButton);
        callControls = rootView.findViewById(R.id.callControls);
        muteButton = rootView.findViewById(R.id.muteButton);
        cameraButton = rootView.findViewById(R.id.cameraButton);
        switchCameraButton = rootView.findViewById(R.id.switchCameraButton);
        speakerButton = rootView.findViewById(R.id.speakerButton);
        hangUpButton = rootView.findViewById(R.id.hangUpButton);
    }

    /**
     * Not attached to any parent, so the caller decides where the root goes. Its layout_
     * attributes take effect only once it has a parent.
     */
    public static ActivityGroupCallBinding inflate(LayoutInflater inflater) {
        return new ActivityGroupCallBinding(inflater.inflate(R.layout.activity_group_call, null, false));
    }

    /**
     * Returns the same LinearLayout stored at construction, typed narrowly so no cast is needed.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
