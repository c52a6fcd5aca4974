package app.core;

import com.bumptech.glide.request.RequestOptions;

/** The program's name for Glide's {@link RequestOptions}. */
public class ImageRequestOptions extends RequestOptions {
}
