/*
 * Contract for taking a picture with a CameraX ImageCapture and reporting either the resulting
 * ImageResult or the exception.
 */
package app.camera;

import androidx.camera.core.ImageCapture;

import app.resources.ImageResult;

public interface CameraCapture {

    void takePicture(ImageCapture imageCapture, ResultCallback callback);

    interface ResultCallback {

        void onSuccess(final ImageResult imageResult);

        void onFailure(final Exception e);
    }
}
