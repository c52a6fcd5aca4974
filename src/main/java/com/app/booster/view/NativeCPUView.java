/*
 * RelativeLayout that renders one Baidu mobads IBasicCPUData item as a card. setCpuData copies the
 * item's type, title and image URLs into fields, picks source and time text according to the type,
 * and then calls bindData, which subclasses may override. bindData uses loadImage to set text or
 * load images into views inflated from news_item_layout, choosing the three-image row when three
 * URLs exist and one big image otherwise. clickItem forwards clicks to the data object.
 */
package com.app.booster.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.booster.R;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.CenterCropTransformation;
import app.core.ImageCallback;
import app.core.ImageLoader;
import app.core.ImageRequestOptions;
import app.core.ImageLoadStatus;
import app.core.RoundedCornersTransformation;
import app.core.StringDecoder;
import app.core.ViewHelper;

public class NativeCPUView extends RelativeLayout {

    /**
     * Relative-time buckets count a month as 30 days and a year as 365 days.
     */
    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = 3600;
    private static final long SECONDS_PER_DAY = 24 * 3600;
    private static final long SECONDS_PER_MONTH = 30 * 24 * 3600;
    private static final long SECONDS_PER_YEAR = 365 * 24 * 3600;
    /**
     * Public fields hold both the views and the bound item's values, and subclasses read them in
     * bindData.
     */
    public Context context;
    public View rootView;
    public TextView topTextView;
    public TextView topTextViewNew;
    public ImageView leftImage;
    public ImageView midImage;
    public ImageView rightImage;
    public TextView bottomFirstText;
    public TextView bottomSecondText;
    public TextView bottomFirstTextNew;
    public TextView bottomSecondTextNew;
    public IBasicCPUData cpuData;
    public String type;
    public String firstImageUrl;
    public String secondImageUrl;
    public String thirdImageUrl;
    public String title;
    public String sourceText;
    public String timeText;
    public ImageView iconImage;
    public LinearLayout threeImageLayout;
    public RelativeLayout bottomLayout;
    public ImageView bigImage;
    public ConstraintLayout bigImageLayout;
    public ImageView bigPicImage;
    public ImageView videoPlayView;
    public ImageView videoPlayOldView;
    public View dividerLine;
    public RelativeLayout newLayout;
    public TextView videoCountText;
    public CardView countCard;
    public int duration;

    public NativeCPUView(Context context) {
        this(context, null);
    }

    public NativeCPUView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeCPUView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * 格式化播放次数
     *
     * @param playcount playcount
     * @return result
     */
    private String formatPlayCount(int playcount) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        // Negative counts show 0, and counts below 10000 are shown as is. Larger counts are shown
        // in units of 10000 plus one truncated thousands digit; for example, 123456 becomes 12,
        // then the separator and 3 (from 3456/1000), then the suffix.
        if (playcount < 0) {
            sb.append(0);
        } else if (playcount < 10000) {
            sb.append(playcount);
        } else {
            sb.append(playcount / 10000);
            int more = playcount % 10000;
            // A zero remainder (for example, 120000) adds no digit. Truncation means 10500 gives a
            // remainder of 500 and appends 0.
            if (more > 0) {
                sb.append(StringDecoder.decode(""));
                sb.append(more / 1000);
            }
            sb.append(StringDecoder.decode(""));
        }
        return sb.toString();
    }

    /**
     * 格式化时间
     */
    private String formatRelativeTime(String time) {
        try {
            String formatStr = StringDecoder.decode("");
            // The pattern is parsed with Locale.US, so parsing does not depend on the device
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr, Locale.US);
            Date curDate = null;
            curDate = formatter.parse(time);
            if (curDate == null) return time;
            long millis = curDate.getTime();
            long curMillis = System.currentTimeMillis();
            // Timestamps in the future are returned unchanged.
            if (curMillis < millis) return time;
            long seconds = (curMillis - millis) / 1000;
            // Picks the largest unit whose threshold is not exceeded; for example, 7200 s gives 2
            // hours, and 7776000 s (90 days) reaches the 2592000 s month threshold and gives 3
            // months.
            if (seconds < SECONDS_PER_MINUTE) {
                return StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_HOUR) {
                long minutes = seconds / SECONDS_PER_MINUTE;
                return (int) minutes + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_DAY) {
                long hours = seconds / SECONDS_PER_HOUR;
                return (int) hours + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_MONTH) {
                long days = seconds / SECONDS_PER_DAY;
                return (int) days + StringDecoder.decode("");
            } else if (seconds < SECONDS_PER_YEAR) {
                long declareMonths = seconds / SECONDS_PER_MONTH;
                return (int) declareMonths + StringDecoder.decode("");
            } else {
                long declareYears = seconds / SECONDS_PER_YEAR;
                return (int) declareYears + StringDecoder.decode("");
            }
        } catch (Throwable e) {
        }
        // A null or unparseable time falls through here and is returned unchanged.
        return time;
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        // Attached to this layout, so the inflated tree becomes this view's child.
        rootView = inflater.inflate(R.layout.news_item_layout, this, true);
        topTextView = (TextView) rootView.findViewById(R.id.top_text_view);
        leftImage = (ImageView) rootView.findViewById(R.id.image_left);
        midImage = (ImageView) rootView.findViewById(R.id.image_mid);
        rightImage = (ImageView) rootView.findViewById(R.id.image_right);
        videoPlayView = (ImageView) rootView.findViewById(R.id.video_play);
        bottomFirstText = (TextView) rootView.findViewById(R.id.bottom_first_text);
        bottomSecondText = (TextView) rootView.findViewById(R.id.bottom_second_text);
        threeImageLayout = (LinearLayout) rootView.findViewById(R.id.ll_three_image);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        bigImage = (ImageView) rootView.findViewById(R.id.image_big);
        videoPlayOldView = (ImageView) rootView.findViewById(R.id.video_play_old);
        dividerLine = rootView.findViewById(R.id.v_line);
        newLayout = (RelativeLayout) rootView.findViewById(R.id.rl_new);
        bigImageLayout = (ConstraintLayout) rootView.findViewById(R.id.rl_big_image);
        bottomFirstTextNew = (TextView) rootView.findViewById(R.id.bottom_first_text_new);
        bottomSecondTextNew = (TextView) rootView.findViewById(R.id.bottom_second_text_new);
        bigPicImage = (ImageView) rootView.findViewById(R.id.image_big_pic);
        topTextViewNew = (TextView) rootView.findViewById(R.id.top_text_view_new);
        videoCountText = (TextView) rootView.findViewById(R.id.tx_video_count);
        countCard = (CardView) rootView.findViewById(R.id.cv_count);
    }

    /**
     * Small images are used when there are at least three. Otherwise the first big image is used,
     * and failing that the thumbnail. The non-small cases clear the second and third URLs, which
     * steers bindData to the single big image.
     */
    private void extractImageUrls(IBasicCPUData cpuData) {
        List<String> images = cpuData.getImageUrls();
        List<String> small_images = cpuData.getSmallImageUrls();
        if (small_images != null && small_images.size() > 2) {
            // 返回获取到的返回小图url列表
            firstImageUrl = small_images.get(0);
            secondImageUrl = small_images.get(1);
            thirdImageUrl = small_images.get(2);
        } else if (images != null && images.size() > 0) {
            // 没有小图url，返回大图url列表
            firstImageUrl = images.get(0);
            secondImageUrl = "";
            thirdImageUrl = "";
        }else{
            firstImageUrl = cpuData.getThumbUrl();
            secondImageUrl =  "";
            thirdImageUrl = "";
        }
    }

    /**
     * type 为 1 时设置文字，为 2 时加载图片
     */
    public void loadImage(final View view, final ViewHelper viewHelper, String imageUrl, int type) {
        // An empty value gives an ImageView the placeholder and hides any other view; otherwise
        // the view is made visible. Type 1 sets the value as text, type 2 loads it as an image,
        // and any other type only makes the view visible.
        if (TextUtils.isEmpty(imageUrl)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(R.drawable.image_placeholder);
            } else {
                view.setVisibility(View.GONE);
            }

        } else {
            view.setVisibility(View.VISIBLE);
            if (type == 1) {
                viewHelper.target(view).setText(imageUrl);
            } else if (type == 2) {
                // 返回imageurl是图片地址
                if (view instanceof ImageView) {
                    // Loading is skipped when the host Activity is already destroyed; contexts
                    // that are not Activities always load. The image is center-cropped with 12px
                    // rounded corners.
                    if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                        ImageLoader.with(view).load(imageUrl)
                                .apply(new ImageRequestOptions().transform(new CenterCropTransformation(), new RoundedCornersTransformation(12)))
                                .into((ImageView) view);
                    }
                } else {
                    viewHelper.target(view).loadImage(imageUrl, false, true, 0, 0, new ImageCallback() {
                        @Override
                        public void onImageLoaded(String url, ImageView imageView, Bitmap bitmap, ImageLoadStatus status) {
                            // The bitmap is set only if the target is still visible when loading
                            // finishes.
                            if (imageView.getVisibility() == View.VISIBLE) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }
    }

    public void bindData(ViewHelper viewHelper) {
        if (viewHelper == null) {
            return;
        }

        StringDecoder.decode("").equalsIgnoreCase(type);
        // The play-icon flag depends only on the type matching a decoded constant; it controls
        // videoPlayOldView below.
        boolean showPlayIcon = StringDecoder.decode("").equalsIgnoreCase(type);

        loadImage(topTextView, viewHelper, title, 1);
        dividerLine.setVisibility(View.GONE);
        // Both the second and third URLs must be non-empty; extractImageUrls sets them only from a
        // list of three or more small images.
        if (!TextUtils.isEmpty(secondImageUrl) && !TextUtils.isEmpty(thirdImageUrl)) {
            loadImage(leftImage, viewHelper, firstImageUrl, 2);
            loadImage(midImage, viewHelper, secondImageUrl, 2);
            loadImage(rightImage, viewHelper, thirdImageUrl, 2);
            // The three-image branch hides the big image and newLayout; the big-image branch hides
            // the three small views and leaves newLayout as it was.
            bigImage.setVisibility(View.GONE);
            newLayout.setVisibility(View.GONE);
        } else {
            loadImage(bigImage, viewHelper, firstImageUrl, 2);
            leftImage.setVisibility(View.GONE);
            midImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
        videoPlayOldView.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
        // Going through loadImage with type 1 hides these text views when the value is empty.
        loadImage(bottomFirstText, viewHelper, sourceText, 1);
        loadImage(bottomSecondText, viewHelper, timeText, 1);
    }

    public void clickItem() {
        if (cpuData != null) {
            // The click is handed to the data object together with this view.
            cpuData.handleClick(this);
        }
    }

    public void setCpuData(IBasicCPUData cpuData, ViewHelper viewHelper) {
        // Null data is ignored, and the previously bound fields and views stay as they were.
        if (cpuData == null) {
            return;
        }
        this.cpuData = cpuData;
        type = this.cpuData.getType();
        title = cpuData.getTitle();
        // Every branch of extractImageUrls overwrites all three URL fields, so no URL from a
        // previous item survives into bindData.
        extractImageUrls(cpuData);
        // 按数据类型决定底部两行展示的内容
        if (StringDecoder.decode("").equalsIgnoreCase(type)) {
            sourceText = this.cpuData.getBrandName();
            if (TextUtils.isEmpty(sourceText)) {
                // An empty brand name is replaced with a fixed default string.
                sourceText = StringDecoder.decode("");
            }
            timeText = StringDecoder.decode("");
        } else if (StringDecoder.decode("").equalsIgnoreCase(type)) {
            sourceText = this.cpuData.getAuthor();
            timeText = formatRelativeTime(this.cpuData.getUpdateTime());
        } else if (StringDecoder.decode("").equalsIgnoreCase(type)) {
            sourceText = this.cpuData.getAuthor();
            timeText = formatRelativeTime(this.cpuData.getUpdateTime());
        } else if (StringDecoder.decode("").equalsIgnoreCase(type)) {
            // duration is set only for this type; NewsNativeCpuView reads it to show in the count
            // card.
            duration = this.cpuData.getDuration();
            sourceText = this.cpuData.getAuthor();
            // For this type, the second bottom line carries the formatted play count rather than a
            // time.
            timeText = formatPlayCount(this.cpuData.getPlayCounts());
        }
        bindData(viewHelper);
    }

}
