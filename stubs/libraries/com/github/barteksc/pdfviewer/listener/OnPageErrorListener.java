/*
 * Stand-in of the PDF viewer library (com.github.barteksc.pdfviewer), which no registry here
 * serves: told when a page can't be rendered.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
