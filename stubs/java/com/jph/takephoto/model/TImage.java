/*
 * A small replacement for com.jph.takephoto.model.TImage (the TakePhoto library), not the library
 * itself: the picture a TakePhoto run produced.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    /** The file holding the cropped (and, if enabled, compressed) picture. */
    public String getPath() {
        return path;
    }
}
