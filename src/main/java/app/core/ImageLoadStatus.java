package app.core;

/** How an image load ended. */
public class ImageLoadStatus {
    public static final int OK = 200;
    public static final int FAILED = -1;

    public final int code;

    public ImageLoadStatus(int code) {
        this.code = code;
    }
}
