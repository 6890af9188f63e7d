// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectImage): a picture object.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;

public class SpenObjectImage extends SpenObjectBase {
    private Bitmap image;

    public SpenObjectImage() {
        super(TYPE_IMAGE);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
