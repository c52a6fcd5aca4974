package app.core;

import androidx.annotation.Nullable;

/**
 * 图片加载失败或者成功都会回调
 *
 * @param <R>
 */
public interface ImageRequestListener<R> {

    /**
     * 图片加载失败回调
     */
    boolean onLoadFailed(@Nullable ImageLoadException e, Object model, ImageTarget<R> target, boolean isFirstResource);

    /**
     * 图片加载成功回调
     */
    boolean onResourceReady(R resource, Object model, ImageTarget<R> target, ImageDataSource dataSource, boolean isFirstResource);

}
