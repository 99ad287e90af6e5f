// Stand-in for the SVGAPlayer animation library's parsed animation: the bytes of the .svga file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }
}
