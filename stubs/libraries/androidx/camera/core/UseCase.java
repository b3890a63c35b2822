/*
 * Stand-in of CameraX (androidx.camera): a camera is a device. A use case that is bound to the
 * camera while its owner lives.
 */
package androidx.camera.core;

public abstract class UseCase {
    boolean bound;

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
