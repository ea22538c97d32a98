/*
 * Handles per-moment actions in search results for MomentSearchActivity. A text tap opens the
 * author's profile screen, a media tap hands the moment to MomentVideoOpener, and a comment tap
 * opens the detail screen with the boolean extra set. A delete asks for confirmation, and
 * DeleteMomentCallback takes the result and reruns the current search.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.moments.entity.Moment;

import app.moments.ui.MomentAdapter;
import app.moments.api.ApiModel;
import app.res.StringRes;
import app.moment.util.MomentVideoOpener;

class SearchMomentActions implements MomentAdapter.MomentListener {
    final MomentSearchActivity activity;

    SearchMomentActions(MomentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaClick(Moment moment) {
        MomentVideoOpener.playFirstVideo(activity, moment);
    }

    @Override
    public void onTextClick(Moment moment) {
        Intent intent = new Intent(activity, MomentProfileActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), moment.uid);
        // A null author name is sent as an empty string, so the profile screen falls back to
        // showing the uid.
        intent.putExtra(StringDecoder._se_v1("").intern(), moment.author_name == null ? "" : moment.author_name);
        activity.startActivity(intent);
    }

    @Override
    public void onDeleteMoment(Moment moment) {
        // Only the positive button deletes; the negative button has no handler and just dismisses
        // the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(StringRes.deleteMomentConfirm)
                .setPositiveButton(StringRes.delete, (dialog, which) -> confirmDelete(moment, dialog, which))
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    private void confirmDelete(Moment moment, DialogInterface dialog, int which) {
        ApiModel.getInstance().deleteMoment(moment.moment_id, new DeleteMomentCallback(this));
    }

    @Override
    public void onCommentMoment(Moment moment) {
        Intent intent = new Intent(activity, MomentDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), moment.moment_id);
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        activity.startActivity(intent);
    }

    @Override
    public void onLikeMoment(Moment moment) {
    }
}
