/*
 * Static default behaviour for a VideoOutput: the media spec is a constant observable holding
 * null, stream info is the fixed observable StreamInfo.c, and source-state changes are ignored.
 */
package androidx.camera.video;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.Observable;

public final class h0 {
    @NonNull
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static Observable a(VideoOutput videoOutput) {
        return ConstantObservable.withValue(null);
    }

    @NonNull
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static Observable b(VideoOutput videoOutput) {
        return StreamInfo.c;
    }

    /**
     * The output and state arguments are accepted but unused.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static void c(VideoOutput videoOutput, VideoOutput.SourceState sourceState) {
    }
}
