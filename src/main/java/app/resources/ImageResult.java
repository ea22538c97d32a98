package app.resources;

/** What a CameraCapture hands its callback when a picture is taken; nobody reads a member of it. */
public final class ImageResult {
}
