package app.camera2

/** The value CameraConfigHelper looks up in a CameraXConfig; nobody reads a member of it. */
class CameraConfigType
