// Stand-in for Tencent IM SDK (the IM server we lack): image element; the sender gives a file, receivers get its sizes.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private final List<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        images.clear();
        // Sizes share the unscaled file.
        for (TIMImageType t : TIMImageType.values()) images.add(new TIMImage(t, path));
    }

    public List<TIMImage> getImageList() {
        return images;
    }
}
