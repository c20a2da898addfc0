/*
 * Names an ID photo size with its pixel size and its print size in millimetres, each kept as a
 * Dimension pair without setters. getDesc joins both into one label. Instances are parsed from the
 * JSON assets and passed between screens as JSON.
 */
package com.dalreno.idphoto.data.model;

public class PhotoSize {
    private String name;
    /** Size in pixels. */
    private Dimension pixel;
    /** Print size in millimetres. */
    private Dimension print;

    /**
     * Values are stored as given; nothing checks that they are positive or that pixel and print
     * sizes agree.
     */
    public PhotoSize(String name, int pixelWidth, int pixelHeight, int printWidth, int printHeight) {
        this.name = name;
        this.pixel = new Dimension(pixelWidth, pixelHeight);
        this.print = new Dimension(printWidth, printHeight);
    }

    public String getName() {
        return name;
    }

    public Dimension getPixel() {
        return pixel;
    }

    public Dimension getPrint() {
        return print;
    }

    /**
     * For example, "295*413px|25*35mm".
     */
    public String getDesc() {
        return String.format("%s*%spx|%s*%smm",
                pixel.getWidth(), pixel.getHeight(), print.getWidth(), print.getHeight());
    }

    /**
     * Width and height with no setters; when parsing, Gson fills the private fields directly.
     */
    public static class Dimension {
        private int width;
        private int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
