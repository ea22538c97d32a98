package androidx.camera.core.impl;

/** The device quirks a1_2 (a copy of CameraX's capture pipeline) is made with; nobody reads a member of them. */
public final class b2_2 {
}
