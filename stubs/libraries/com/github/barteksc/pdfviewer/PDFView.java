/*
 * Stand-in of the PDF viewer library (com.github.barteksc.pdfviewer), which no registry here
 * serves. It hands on to Apache PDFBox, which renders each page of a file or an asset into an
 * image, shown one below the other from the default page on (the framework's PdfRenderer has no
 * native renderer on this JVM).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFView extends LinearLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    public class Configurator {
        private final File file;
        private final String assetName;
        private int defaultPage;
        private OnPageErrorListener onPageError;

        Configurator(File file, String assetName) {
            this.file = file;
            this.assetName = assetName;
        }

        /**
         * The password is ignored here, unlike the library, which uses it to open an encrypted
         * PDF.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageError = listener;
            return this;
        }

        public void load() {
            removeAllViews();
            int page = defaultPage;
            try (PDDocument document = Loader.loadPDF(source())) {
                PDFRenderer renderer = new PDFRenderer(document);
                // Pages before the default page are never shown, unlike the library, which loads
                // every page and only starts at the default one.
                for (; page < document.getNumberOfPages(); page++) {
                    java.awt.image.BufferedImage rendered = renderer.renderImage(page, 2f);
                    int width = rendered.getWidth(), height = rendered.getHeight();
                    int[] pixels = rendered.getRGB(0, 0, width, height, null, 0, width);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
                    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            } catch (Exception e) {
                // A failure stops all rendering, and even a failure to load the file is reported
                // here as a page error.
                if (onPageError != null) onPageError.onPageError(page, e);
            }
        }

        private File source() throws IOException {
            if (file != null) return file;
            File copy = new File(getContext().getCacheDir(), assetName);
            try (InputStream in = getContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return copy;
        }
    }
}
