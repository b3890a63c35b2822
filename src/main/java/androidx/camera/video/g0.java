/*
 * A singleton video output that takes its media spec, stream info and source-state handling from
 * the static helpers in h0, and declines every surface request it receives.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Observable;

public final class g0 implements VideoOutput {
    public static final g0 a = new g0();

    private g0() {
    }

    @Override // androidx.camera.video.VideoOutput
    public Observable getMediaSpec() {
        return h0.a(this);
    }

    @Override // androidx.camera.video.VideoOutput
    public Observable getStreamInfo() {
        return h0.b(this);
    }

    @Override // androidx.camera.video.VideoOutput
    public void onSourceStateChanged(VideoOutput.SourceState sourceState) {
        h0.c(this, sourceState);
    }

    @Override // androidx.camera.video.VideoOutput
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        // The requester is told at once that no surface will be supplied.
        surfaceRequest.willNotProvideSurface();
    }
}
