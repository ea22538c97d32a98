/*
 * Connects runtime permission prompts to RxJava streams. RxPermissions registers one
 * PublishSubject per pending permission here and then calls launchRequest, which asks the system
 * for all of them under one request code. When the answer arrives, onRequestPermissionsResult
 * reads a rationale flag for each permission, and dispatchResults pushes a ToggleEntry (name,
 * granted, rationale) into each subject and completes it. A permission counts as pending while its
 * subject is in the map, so a second request for it reuses that subject instead of prompting
 * again.
 */
package com.chat.base.utils.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import apkmanager.stringen.v1.H61d49017;

import app.model.ToggleEntry;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /**
     * Keyed by permission name; an entry is removed once its result is delivered, so the map holds
     * only requests still waiting on the system.
     */
    private Map<String, PublishSubject> subjects = new HashMap<>();
    private boolean logging;

    public PublishSubject getSubject(String permission) {
        return subjects.get(permission);
    }

    boolean isGranted(String permission) {
        Context context = getActivity();
        if (context == null) {
            throw new IllegalStateException(H61d49017._se_v1("")
                    .intern());
        }

        return context.checkSelfPermission(permission) ==
            PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the subject map across configuration changes, so results
        // arriving after a rotation still reach the subjects registered before it.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only answers to launchRequest's code 42 are handled here.
        if (requestCode != PERMISSIONS_REQUEST_CODE) return;

        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] =
                shouldShowRequestPermissionRationale(permissions[i]);
        }

        dispatchResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    boolean isRevokedByPolicy(String permission) {
        Context context = getActivity();
        if (context == null) {
            throw new IllegalStateException(H61d49017._se_v1("")
                    .intern());
        }

        return context.getPackageManager().isPermissionRevokedByPolicy(
            permission, getActivity().getPackageName());
    }

    void log(String message) {
        if (logging) {
            Log.d(RxPermissions.TAG, message);
        }
    }

    void dispatchResults(String[] permissions,
                 int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        PublishSubject subject;

        for (int i = 0, size = permissions.length; i < size; i++) {
            log(H61d49017._se_v1("")
                    .intern() + permissions[i]);

            subject = subjects.get(permissions[i]);

            if (subject == null) {
                // No subject registered for this permission
                Log.e(RxPermissions.TAG,
                        H61d49017._se_v1("")
                        .intern());
                return;
            }

            // Removing before emitting lets a later request for the same permission register a
            // fresh subject and prompt again.
            subjects.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

            subject.onNext(new ToggleEntry(
                permissions[i],
                granted,
                shouldShowRequestPermissionRationale[i]));

            // Completing is required because RxPermissions concatenates the per-permission
            // observables, and a subject that never completes would hold back the ones after it.
            subject.onComplete();
        }
    }

    void launchRequest(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    public void registerSubject(String permission, PublishSubject subject) {
        subjects.put(permission, subject);
    }
}
