package app.camera;

import androidx.camera.core.y0_2;

import app.resources.ImageResult;

public interface CameraCapture {

    void takePicture(y0_2 imageCapture, ResultCallback callback);

    interface ResultCallback {

        void onSuccess(final ImageResult imageResult);

        void onFailure(final Exception e);
    }
}
