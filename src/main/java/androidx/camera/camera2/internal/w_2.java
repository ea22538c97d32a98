package androidx.camera.camera2.internal;

/** The camera control a1_2 (a copy of CameraX's capture pipeline) belongs to; nobody reads a member of it. */
class w_2 {
}
