/*
 * Stand-in of SiliCompressor (com.iceteck.silicompressorr), which no registry here serves.
 * compressVideo writes the video into the output folder under a new name and returns its path.
 * No video codec runs here, so the bytes are copied as they are.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compressVideo(Uri videoUri, String destinationDir) throws URISyntaxException {
        File out = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = "file".equals(videoUri.getScheme()) || videoUri.getScheme() == null
                ? new FileInputStream(videoUri.getPath())
                : context.getContentResolver().openInputStream(videoUri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (IOException e) {
            throw new URISyntaxException(videoUri.toString(), e.getMessage());
        }
        return out.getPath();
    }
}
