/*
 * Stand-in of CameraX (androidx.camera): a camera is a device. A capture that failed.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
