package app.core;

import java.util.ArrayList;
import java.util.List;

/** Pictures that look alike, under a key that names the group (the path of its first picture). */
public class ImageGroup {

    private final String groupKey;
    private final List<ImageItem> images = new ArrayList<>();

    public ImageGroup(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
