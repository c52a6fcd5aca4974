package app.core;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** The program's name for Glide's {@link CenterCrop}. */
public class CenterCropTransformation extends CenterCrop {
}
