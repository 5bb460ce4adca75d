package app.model;

import java.io.Serializable;

/**
 * Placement rectangle of one part image on the editor canvas (a line of config1.txt).
 */
public class ImageInfo implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;

    public ImageInfo(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
