/*
 * Feeds a RecyclerView with a mixed list of news items and native ad slots, all held as
 * IBasicCPUData in one list. getItemViewType picks the ad layout when an item's type equals
 * NativeAdLoader.AD_TYPE. For such a row, onBindViewHolder takes a ready ad from its
 * NativeAdLoader, or gets one from the ad SDK factory and schedules its delivery, or else asks the
 * fragment to load one. A bound ad fills title, description, icon, images or video and a channel
 * logo, then show() is called with analytics listeners. News rows are rebuilt on every bind and
 * report two exposure milestones, once each, while the owning fragment's position is 0.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.hot.NewsListFragment;
import com.app.booster.view.NewsNativeCpuView;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.fun.ad.sdk.ChannelNativeAds;
import com.fun.ad.sdk.FunAdSdk;
import com.fun.ad.sdk.FunNativeAd;
import com.fun.ad.sdk.FunNativeAd2;
import com.fun.ad.sdk.FunNativeInfo;
import com.fun.ad.sdk.FunNativeView;
import com.fun.ad.sdk.FunSimpleAdInteractionListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String DEFAULT_KEY = StringCodec.decode("");
  public static String FEED_AD_SLOT = StringCodec.decode("");
  public static String FEED_CPU_SLOT = StringCodec.decode("");
  /**
   * View types for the two row kinds; onCreateViewHolder switches on exactly these two values.
   */
  public static final int TYPE_NEWS = 0;
  public static final int TYPE_AD = 1;
  /**
   * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
   */
  private final static int REFRESH_INTERVAL_MS = 5 * 60 * 1000;
  /**
   * Single backing list for both news and ad rows; ad rows are NativeAdLoader instances, and
   * getCpuItems and getItems return this same list object.
   */
  private List<IBasicCPUData> items = new ArrayList<>();
  private ViewHelper adLoader;
  private Activity activity;
  private String slotKey;
  private NewsListFragment fragment;
  /**
   * Both ratios are set only in setHighRisk and stay 0 until it is called.
   */
  private int configAdRatio = 0;
  /**
   * One-shot flags, so each exposure milestone is reported at most once per adapter instance.
   */
  private boolean reportedOver5;
  private boolean reportedOver10;
  private OnRefreshListener listener;

  private int sixRiskRatio = 0;
  private boolean highRisk;

  /**
   * slotKey prefixes the analytics keys this adapter and its AdInteractionTracker report; the
   * single ViewHelper is shared by every news row's view.
   */
  public NewsFeedAdapter(Activity activity, NewsListFragment fragment, String slotKey) {
    this.fragment = fragment;
    this.activity = activity;
    adLoader = new ViewHelper(activity);
    this.slotKey = slotKey;
  }

  /**
   * Full-list refresh passed as the delivery callback when a FunNativeAd2 is scheduled;
   * refreshAdList does the same for the FunNativeAd path.
   */
  private void refreshNewsList() {
    notifyDataSetChanged();
  }

  private void refreshAdList() {
    notifyDataSetChanged();
  }

  /**
   * Positions are 0-based, so the first milestone fires at the seventh row (position 6) and the
   * second at position 11; the flags keep later binds, including scrolling back up, from reporting
   * again.
   */
  private void trackExposure(int position) {
    if ((position > 5) && !reportedOver5) {
      reportedOver5 = true;
      StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringCodec.decode(""), StringCodec.decode(""));
    }

    if ((position > 10) && !reportedOver10) {
      StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringCodec.decode(""), StringCodec.decode(""));
      reportedOver10 = true;
    }
  }

  /**
   * Maps the ad's interaction type to a localized button label; any other type, null included,
   * returns null, and callers then hide the button.
   */
  public String getCtaText(FunNativeAd.InteractionType interactionType) {
    if (interactionType == FunNativeAd.InteractionType.TYPE_BROWSE) {
      return activity.getString(R.string.cta_browse);
    } else if (interactionType == FunNativeAd.InteractionType.TYPE_DIAL) {
      return activity.getString(R.string.cta_dial);
    } else if (interactionType == FunNativeAd.InteractionType.TYPE_DOWNLOAD) {
      return activity.getString(R.string.cta_download);
    }
    return null;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Calling AD_TYPE.equals(type) lets a news item with a null type fall through to TYPE_NEWS
    // instead of throwing.
    String type = items.get(position).getType();
    return NativeAdLoader.AD_TYPE.equals(type) ? TYPE_AD : TYPE_NEWS;
  }

  /**
   * Callers that change this list must notify the adapter themselves, since it is the live backing
   * list.
   */
  public List<IBasicCPUData> getCpuItems() {
    return items;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof NewsViewHolder) {
      NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
      IBasicCPUData iBasicCPUData = items.get(position);
      // The row is cleared and a new NewsNativeCpuView is built on every bind, so a recycled
      // holder never keeps the previous item's content.
      newsViewHolder.newsItemView.removeAllViews();
      NewsNativeCpuView nativeCpuView = new NewsNativeCpuView(activity);
      if (nativeCpuView.getParent() != null) {
        ((ViewGroup) nativeCpuView.getParent()).removeView(nativeCpuView);
      }
      nativeCpuView.setCpuData(iBasicCPUData, adLoader);
      newsViewHolder.newsItemView.addView(nativeCpuView);
      // The tag must be rewritten on each bind because holders are recycled across positions;
      // NewsViewHolder.onClick reads it back as the index into items.
      newsViewHolder.newsItemView.setTag(position);
      // Exposure milestones are counted only while the owning fragment's position field is 0.
      if (fragment.position == 0) {
        trackExposure(position);
      }
      iBasicCPUData.onImpression(newsViewHolder.newsItemView);
    } else if (holder instanceof AdViewHolder) {
      final AdViewHolder adViewHolder = (AdViewHolder) holder;
      // Only items routed here by getItemViewType reach this branch, which is what lets the item
      // be cast to NativeAdLoader.
      NativeAdLoader nativeAdLoader = (NativeAdLoader) items.get(position);
      NativeAdWrapper adWrapper = nativeAdLoader.getLoadedAd();

      // No ad cached yet: try the FunNativeAd2 factory first, then FunNativeAd, and if neither is
      // available ask the fragment to load one with an id that ends in the current time in
      // milliseconds.
      if (adWrapper == null) {
        FunNativeAd2 nativeAd2 =
            FunAdSdk.getAdFactory().getNativeAd2(activity, StringCodec.decode(""));
        if (nativeAd2 != null) {
          adWrapper = new NativeAdWrapper(nativeAd2);
          // scheduleAdDelivery gets the position, the wrapper and a refresh callback; adWrapper is
          // now non-null, so this same bind goes on to render it.
          nativeAdLoader.scheduleAdDelivery(position, adWrapper, () -> refreshNewsList(), fragment);
        } else {
          FunNativeAd nativeAd =
              FunAdSdk.getAdFactory().getNativeAd(activity, StringCodec.decode(""));
          if (nativeAd != null) {
            adWrapper = new NativeAdWrapper(nativeAd);
            nativeAdLoader.scheduleAdDelivery(position, adWrapper, () -> refreshAdList(), fragment);
          } else {
            // adWrapper stays null here, so the loading-or-hidden branch at the end of this method
            // runs for this bind.
            fragment.loadNativeAd(StringCodec.decode("") + System.currentTimeMillis());
          }
        }
      }

      // Rendering path: show the native container and stop the loading animation before any fields
      // are filled.
      if (adWrapper != null) {

        adViewHolder.adContainer.setVisibility(View.VISIBLE);
        adViewHolder.expressAdContainer.setVisibility(View.GONE);
        adViewHolder.loadingView.setVisibility(View.GONE);
        adViewHolder.loadingAnimation.setVisibility(View.GONE);
        adViewHolder.loadingAnimation.cancelAnimation();
        // A null getNativeAd2() selects the FunNativeAd path in the outer else branch below.
        FunNativeAd2 ad2 = adWrapper.getNativeAd2();
        if (ad2 != null) {
          adViewHolder.adContainer.removeAllViews();
          FunNativeInfo nativeInfo = ad2.getNativeInfo();
          // Self-rendered when native info exists; without it only the EXPRESS type is shown, and
          // any other native type leaves this row unrendered.
          if (nativeInfo != null) {
            adViewHolder.interactionView.setVisibility(View.VISIBLE);
            // Empty or null text hides the view, so a recycled holder does not show the previous
            // ad's text.
            if (TextUtils.isEmpty(nativeInfo.getDescription())) {
              adViewHolder.descView.setVisibility(View.GONE);
            } else {
              adViewHolder.descView.setText(nativeInfo.getDescription());
              adViewHolder.descView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(nativeInfo.getTitle())) {
              adViewHolder.titleView.setVisibility(View.GONE);
            } else {
              adViewHolder.titleView.setText(nativeInfo.getTitle());
              adViewHolder.titleView.setVisibility(View.VISIBLE);
            }
            // iconView is created in AdViewHolder rather than found in the row layout; it is also
            // one of the click views handed to the SDK.
            if (TextUtils.isEmpty(nativeInfo.getIconUrl())) {
              adViewHolder.iconView.setVisibility(View.GONE);
            } else {
              ImageLoader.fromActivity(activity).load(nativeInfo.getIconUrl())
                  .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                  .into(adViewHolder.iconView);
            }
            // A null label means an unmapped interaction type, so the call-to-action button is
            // hidden.
            String cta = getCtaText(nativeInfo.getInteractionType());
            if (cta == null) {
              adViewHolder.interactionView.setVisibility(View.GONE);
            } else {
              adViewHolder.interactionView.setText(cta);
            }
            // A video view, when present, replaces the image strip; otherwise each image URL gets
            // its own full-size FIT_XY ImageView.
            View videoView = nativeInfo.getVideoView();
            if (videoView == null) {
              adViewHolder.videoContainer.setVisibility(View.GONE);
              adViewHolder.imagesContainer.setVisibility(View.VISIBLE);
              List<String> imageUrls = nativeInfo.getImageUrls();
              // With a null list the strip is not cleared; with an empty list it is cleared and
              // stays empty.
              if (imageUrls != null) {
                adViewHolder.imagesContainer.removeAllViews();
                for (String imageUrl : imageUrls) {
                  ImageView imageView = new ImageView(activity);
                  imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                  );
                  adViewHolder.imagesContainer.addView(imageView, params);
                  ImageLoader.fromActivity(activity).load(imageUrl).into(imageView);
                }
              }
            } else {
              // The SDK's video view may still be attached from an earlier bind; its old parent is
              // emptied first because addView throws for a view that already has a parent.
              if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeAllViews();
              }
              adViewHolder.imagesContainer.setVisibility(View.GONE);
              adViewHolder.videoContainer.setVisibility(View.VISIBLE);
              adViewHolder.videoContainer.removeAllViews();
              ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              adViewHolder.videoContainer.addView(videoView, videoParams);
            }
            // Channel logo: the first non-null channel among csj, ks and baidu decides the image,
            // with baidu's logo loaded from its own URL over a bundled placeholder; with none of
            // them the logo is hidden.
            ChannelNativeAds ads = nativeInfo.getChannelNativeAds();
            if (ads.csjNative != null) {
              if (adViewHolder.adLogoView != null) {
                adViewHolder.adLogoView.setVisibility(View.VISIBLE);
                ImageLoader.fromContext(activity.getApplicationContext()).loadResource(R.drawable.csj_ad_logo)
                    .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                    .into(adViewHolder.adLogoView);
              }
            } else if (ads.ksNative != null) {
              if (adViewHolder.adLogoView != null) {
                adViewHolder.adLogoView.setVisibility(View.VISIBLE);
                ImageLoader.fromContext(activity.getApplicationContext()).loadResource(R.drawable.ks_ad_logo)
                    .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                    .into(adViewHolder.adLogoView);
              }
            } else if (ads.baiduNative != null) {
              if (adViewHolder.adLogoView != null) {
                adViewHolder.adLogoView.setVisibility(View.VISIBLE);
                String url = ((IBasicCPUData) ads.baiduNative).getAdLogoUrl();
                ImageLoader.fromContext(activity.getApplicationContext()).load(url)
                    .apply(new ImageRequestOptions().placeholder(R.drawable.baidu_ad_logo)
                        .override(Integer.MIN_VALUE))
                    .into(adViewHolder.adLogoView);
              }
            } else {
              adViewHolder.adLogoView.setVisibility(View.GONE);
            }
            // Non-button children of adContainer are set INVISIBLE, keeping their layout space,
            // unless the ad comes from the gdt channel, which makes them visible; FunNativeView
            // and the express view are left untouched.
            if (ads.gdtNative == null) {
              int childCount = adViewHolder.adContainer.getChildCount();
              for (int i = 0; i < childCount; i++) {
                View child = adViewHolder.adContainer.getChildAt(i);
                if (!(child instanceof FunNativeView) && child.getId() != R.id.express_ad_view) {
                  child.setVisibility(View.INVISIBLE);
                }
              }
            } else {
              int childCount = adViewHolder.adContainer.getChildCount();
              for (int i = 0; i < childCount; i++) {
                View child = adViewHolder.adContainer.getChildAt(i);
                if (!(child instanceof FunNativeView) && child.getId() != R.id.express_ad_view) {
                  child.setVisibility(View.VISIBLE);
                }
              }
            }
            // The binder pairs the ad with the click views and the call-to-action views; the
            // FunNativeView built below is attached to adContainer and given to the binder before
            // show().
            AdViewBinder adViewBinder =
                new AdViewBinder(ad2, adViewHolder.clickViews, adViewHolder.interactionViews);
            // A view can have only one parent, so the express layout is detached from wherever an
            // earlier bind put it before being inflated again.
            ViewGroup viewParent = (ViewGroup) adViewHolder.expressView.getParent();
            if (viewParent != null) {
              viewParent.removeAllViews();
            }
            FunNativeView funNativeView =
                FunNativeView.inflate(activity, adViewHolder.expressView);
            adViewHolder.adContainer.addView(funNativeView);
            adViewBinder.setFunNativeView(funNativeView);

            // An analytics event is recorded just before each show() call; clicks, errors and
            // shows are then reported by AdInteractionTracker.
            Analytics.trackEventWithStatus(StringCodec.decode(""), slotKey + StringCodec.decode(""),
                StringCodec.decode(""), false);
            ad2.show(activity, adViewBinder, StringCodec.decode(""),
                new AdShowListener(activity, nativeInfo.getChannelNativeAds(),
                    slotKey + StringCodec.decode(""),
                    new AdInteractionTracker(slotKey)));
          } else if (ad2.getNativeType() == FunNativeAd2.NativeType.EXPRESS) {
            adViewHolder.expressAdContainer.removeAllViews();
            adViewHolder.adContainer.setVisibility(View.GONE);
            adViewHolder.expressAdContainer.setVisibility(View.VISIBLE);
            Analytics.trackEventWithStatus(StringCodec.decode(""), slotKey + StringCodec.decode(""),
                StringCodec.decode(""), false);
            ad2.show(activity,
                new AdViewWrapper.ExpressViewSource(ad2, adViewHolder.expressAdContainer),
                StringCodec.decode(""), new AdInteractionTracker(slotKey));
          }
        } else {
          // FunNativeAd path: the same field, media, logo and visibility steps as the FunNativeAd2
          // self-render path, but show() takes expressView and the view lists directly instead of
          // a binder and FunNativeView.
          FunNativeAd ad = adWrapper.getNativeAd();
          adViewHolder.loadingView.setVisibility(View.GONE);
          adViewHolder.loadingAnimation.cancelAnimation();
          // Makes sure the whole row is visible, along with the container and the button.
          adViewHolder.itemView.setVisibility(View.VISIBLE);
          adViewHolder.adContainer.setVisibility(View.VISIBLE);
          adViewHolder.interactionView.setVisibility(View.VISIBLE);
          if (TextUtils.isEmpty(ad.getDescription())) {
            adViewHolder.descView.setVisibility(View.GONE);
          } else {
            adViewHolder.descView.setText(ad.getDescription());
            adViewHolder.descView.setVisibility(View.VISIBLE);
          }
          if (TextUtils.isEmpty(ad.getTitle())) {
            adViewHolder.titleView.setVisibility(View.GONE);
          } else {
            adViewHolder.titleView.setText(ad.getTitle());
            adViewHolder.titleView.setVisibility(View.VISIBLE);
          }

          if (TextUtils.isEmpty(ad.getIconUrl())) {
            adViewHolder.iconView.setVisibility(View.GONE);
          } else {
            ImageLoader.fromActivity(activity).load(ad.getIconUrl())
                .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                .into(adViewHolder.iconView);
          }
          String cta = getCtaText(ad.getInteractionType());
          if (cta == null) {
            adViewHolder.interactionView.setVisibility(View.GONE);
          } else {
            adViewHolder.interactionView.setText(cta);
          }
          // Same video-over-images rule and parent detachment as in the FunNativeAd2 path above.
          View videoView = ad.getVideoView();
          if (videoView == null) {
            adViewHolder.videoContainer.setVisibility(View.GONE);
            adViewHolder.imagesContainer.setVisibility(View.VISIBLE);
            List<String> imageUrls = ad.getImageUrls();
            if (imageUrls != null) {
              adViewHolder.imagesContainer.removeAllViews();
              for (String imageUrl : imageUrls) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adViewHolder.imagesContainer.addView(imageView, params);
                ImageLoader.fromActivity(activity).load(imageUrl).into(imageView);
              }
            }
          } else {
            if (videoView.getParent() != null) {
              ((ViewGroup) videoView.getParent()).removeAllViews();
            }
            adViewHolder.imagesContainer.setVisibility(View.GONE);
            adViewHolder.videoContainer.setVisibility(View.VISIBLE);
            adViewHolder.videoContainer.removeAllViews();
            ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adViewHolder.videoContainer.addView(videoView, videoParams);
          }

          // Logo and gdt visibility rules match the FunNativeAd2 path, here read from the ad's own
          // channel info.
          ChannelNativeAds ads = ad.getChannelNativeAds();
          if (ads.csjNative != null) {
            if (adViewHolder.adLogoView != null) {
              adViewHolder.adLogoView.setVisibility(View.VISIBLE);
              ImageLoader.fromContext(activity.getApplicationContext()).loadResource(R.drawable.csj_ad_logo)
                  .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                  .into(adViewHolder.adLogoView);
            }
          } else if (ads.ksNative != null) {
            if (adViewHolder.adLogoView != null) {
              adViewHolder.adLogoView.setVisibility(View.VISIBLE);
              ImageLoader.fromContext(activity.getApplicationContext()).loadResource(R.drawable.ks_ad_logo)
                  .apply(new ImageRequestOptions().override(Integer.MIN_VALUE))
                  .into(adViewHolder.adLogoView);
            }
          } else if (ads.baiduNative != null) {
            if (adViewHolder.adLogoView != null) {
              adViewHolder.adLogoView.setVisibility(View.VISIBLE);
              String url = ((IBasicCPUData) ads.baiduNative).getAdLogoUrl();
              ImageLoader.fromContext(activity.getApplicationContext()).load(url)
                  .apply(new ImageRequestOptions().placeholder(R.drawable.baidu_ad_logo)
                      .override(Integer.MIN_VALUE))
                  .into(adViewHolder.adLogoView);
            }
          } else {
            adViewHolder.adLogoView.setVisibility(View.GONE);
          }

          if (ads.gdtNative == null) {
            int childCount = adViewHolder.adContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View child = adViewHolder.adContainer.getChildAt(i);
              if (!(child instanceof FunNativeView) && child.getId() != R.id.express_ad_view) {
                child.setVisibility(View.INVISIBLE);
              }
            }
          } else {
            int childCount = adViewHolder.adContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View child = adViewHolder.adContainer.getChildAt(i);
              if (!(child instanceof FunNativeView) && child.getId() != R.id.express_ad_view) {
                child.setVisibility(View.VISIBLE);
              }
            }
          }
          Analytics.trackEventWithStatus(StringCodec.decode(""), slotKey + StringCodec.decode(""),
              StringCodec.decode(""), false);
          ad.show(activity, adViewHolder.expressView, adViewHolder.clickViews,
              adViewHolder.interactionViews,
              new AdShowListener(activity, ads,
                  slotKey + StringCodec.decode(""), new AdInteractionTracker(slotKey)));
        }
      } else {
        // No ad yet: collapse the slot entirely when AdHelper says ads should be hidden; otherwise
        // keep its space (INVISIBLE) and play the loading animation until a later bind finds an
        // ad.
        if (AdHelper.getInstance().shouldHideAd()) {
          adViewHolder.adContainer.setVisibility(View.GONE);
          adViewHolder.loadingView.setVisibility(View.GONE);
          adViewHolder.loadingAnimation.setVisibility(View.GONE);
        } else {
          adViewHolder.adContainer.setVisibility(View.INVISIBLE);
          adViewHolder.loadingView.setVisibility(View.VISIBLE);
          adViewHolder.loadingAnimation.setVisibility(View.VISIBLE);
          adViewHolder.loadingAnimation.playAnimation();
        }
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Any view type other than the two constants returns null; getItemViewType produces only those
    // two.
    switch (viewType) {
      case TYPE_NEWS:
        return new NewsViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.news_feed_item, parent, false));
      case TYPE_AD:
        return new AdViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.new_item_self_render_ad_view, parent, false));
    }

    return null;
  }

  /**
   * Clears existing rows only for a fresh load (loadMore false) that should be shown; every other
   * call appends.
   */
  public void addItems(List<IBasicCPUData> items, boolean loadMore, boolean show) {
    if (!loadMore) {
      if (show) {
        this.items.clear();
      }
    }
    // Example: 20 rows held and 10 added gives notifyItemRangeInserted(20, 10); an empty list,
    // including one just cleared, takes the full notifyDataSetChanged path.
    if (this.items.size() > 0) {
      this.items.addAll(items);
      notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    } else {
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  public void setListener(OnRefreshListener listener) {
    this.listener = listener;
  }

  /**
   * Static accessors that return the adapter's live list (raw-typed here) and its activity.
   */
  public static List getItems(NewsFeedAdapter adapter) {
    return adapter.items;
  }

  public static Activity getActivity(NewsFeedAdapter adapter) {
    return adapter.activity;
  }

  /**
   * The slot entry is chosen by the highRisk flag and its policy's adRatio is stored; the six-risk
   * ratio is looked up the same way whatever the flag.
   */
  public void setHighRisk(boolean highRisk) {
    this.highRisk = highRisk;
    configAdRatio =
        RiskConfig.getPolicy(AdConfig.slotsByKey.get(StringCodec.decode(highRisk ? "" : ""))).adRatio;

    sixRiskRatio = RiskConfig.getPolicy(AdConfig.RiskLevel.SIX_RISK).adRatio;
  }

  /**
   * Passes each SDK ad callback to the default listener first, then records analytics under keys
   * built from slotKey: clicks through the throttled call, errors with the SDK message, and shows
   * through the time-variant call.
   */
  public static class AdInteractionTracker extends FunSimpleAdInteractionListener {

    private String slotKey;

    public AdInteractionTracker(String slotKey) {
      this.slotKey = slotKey;
    }

    @Override
    public void onAdClicked(String slotId, String title, String packageName) {
      super.onAdClicked(slotId, title, packageName);
      Analytics.trackThrottledEvent(slotId, slotKey + StringCodec.decode(""),
          StringCodec.decode(""));
    }

    @Override
    public void onAdError(String err) {
      super.onAdError(err);
      Analytics.trackEventWithPayload(err, StringCodec.decode(""), slotKey + StringCodec.decode(""), StringCodec.decode(""),
          false, 0);
    }

    @Override
    public void onAdShow(String slotId, String requestId, String channelName) {
      super.onAdShow(slotId, requestId, channelName);
      Analytics.trackEventWithTime(slotId, slotKey + StringCodec.decode(""), StringCodec.decode(""),
          false, 0);
    }
  }

  /**
   * Plain holder base that AdViewHolder extends.
   */
  public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
      super(view);
    }
  }

  /**
   * A row click is passed to the bound item's handleClick, finding the item by the position that
   * onBindViewHolder stored in the view tag.
   */
  public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout newsItemView;

    public NewsViewHolder(View v) {
      super(v);
      newsItemView = v.findViewById(R.id.news_item_view);
      newsItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

      // Unboxes the Integer tag written by onBindViewHolder.
      int position = (int) view.getTag();
      IBasicCPUData data = items.get(position);
      data.handleClick(view);
    }
  }

  /**
   * Caches the row's views once per holder; clickViews are passed to the ad SDK as click targets,
   * while interactionViews holds only the call-to-action button.
   */
  public class AdViewHolder extends BaseViewHolder {

    public NativeAdContainer adContainer;
    public NativeAdContainer expressAdContainer;
    public TextView titleView;
    public TextView descView;
    public ImageView iconView;
    public LinearLayout imagesContainer;
    public ImageView adLogoView;
    public FrameLayout videoContainer;
    public TextView interactionView;
    public ConstraintLayout expressView;
    public RelativeLayout loadingView;
    public LottieAnimationView loadingAnimation;
    public List<View> clickViews = new ArrayList<>();
    public List<View> interactionViews = new ArrayList<>();

    public AdViewHolder(View v) {
      super(v);

      titleView = v.findViewById(R.id.title);
      descView = v.findViewById(R.id.desc);
      iconView = new ImageView(activity);
      imagesContainer = v.findViewById(R.id.images);
      adLogoView = v.findViewById(R.id.ad_logo);
      videoContainer = v.findViewById(R.id.video_container);
      interactionView = v.findViewById(R.id.interaction);
      expressView = v.findViewById(R.id.express_ad_view);
      loadingView = v.findViewById(R.id.rl_load);
      loadingAnimation = v.findViewById(R.id.load_animation);

      adContainer = v.findViewById(R.id.ad_container);
      expressAdContainer = v.findViewById(R.id.ad_express);

      // The lists are filled once in the constructor, so they refer to this holder's views through
      // every rebind.
      clickViews.add(expressView);
      clickViews.add(interactionView);
      clickViews.add(videoContainer);
      clickViews.add(imagesContainer);
      clickViews.add(iconView);
      clickViews.add(descView);
      clickViews.add(titleView);
      clickViews.add(adContainer);
      interactionViews.add(interactionView);
    }
  }

  public interface OnRefreshListener {
    void onRefresh();
  }
}
