/*
 * Pages advertising banners in a ViewPager, loading each image by URL through Volley's ImageLoader
 * and passing a tapped banner's link to a listener. With more than one banner the adapter reports
 * many extra pages and maps each page position back onto the list by modulo, so the pager can keep
 * scrolling through the banners repeatedly.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;

public final class BannerAdapter extends PagerAdapter {
    public interface BannerClickListener {
        void onBannerClick(String link);
    }

    private final ImageLoader imageLoader;

    List<AdBannerEntry> banners;
    BannerClickListener listener;

    public BannerAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public final int getVirtualCount() {
        // For three banners this gives 3 * 10 + 2 = 32.
        return banners.size() * 10 + 2;
    }

    public final void setBanners(List<AdBannerEntry> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    public final void setOnBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // There are no pages before setBanners is called, or after it is called with null. A
        // single banner gives one page. With n banners there are n + 100n + 4 pages, so 3 banners
        // give 307.
        if (banners == null) {
            return 0;
        } else {
            return banners.size() + (banners.size() > 1 ? banners.size() * 100 + 4 : 0);
        }
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (banners.size() > 1) {
            // Shifts the position by two and then wraps it. With 3 banners, position 0 shows index
            // 1, position 2 shows index 0 and position 4 shows index 2.
            position = (position + banners.size() - 2) % banners.size();
        }

        NetworkImageView view = (NetworkImageView) LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.rpcsdk_viewpager_banner_item, container, false);

        // The tag keeps the mapped index, so a click reads the same entry as the image shown.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (Integer) v.getTag();
                final AdBannerEntry banner = banners.get(index);

                if (banner != null) {
                    if (listener != null) {
                        listener.onBannerClick(banner.getLink());
                    }
                }
            }
        });

        view.setImageUrl(banners.get(position).getImage(), imageLoader);
        container.addView(view);

        return view;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
