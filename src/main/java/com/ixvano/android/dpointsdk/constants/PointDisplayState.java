/*
 * Describes how the card display UI shows points in each state. Each constant overrides only the
 * members where it differs and inherits the defaults at the bottom, which hide most views and
 * return null texts, drawables and animator. A caller asks the current constant for visibilities,
 * captions, status colour, icons and text, passing a Context, a DataRepository for point values
 * and card status, or a StoreResourceProvider for wording and images. Declaration order matters:
 * every constant from NOT_POINT_MORE_THAN_LIMIT onward counts as over-limit, which hides the limit
 * button and lock and shows the detail view.
 */
package com.ixvano.android.dpointsdk.constants;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

/**
 * カード表示UIのふるまいを表現するクラス。
 *
 * <p>定義順は{@link #isOverLimit()}の判定に使われます。</p>
 */
public enum PointDisplayState {
    /**
     * 非表示時の振る舞い。
     */
    NO_DISPLAY {
        // Hidden-points state: shows the badge, and its subtext is wording resolved through a new
        // StoreResourceProvider built from the cache and the context.
        @Override
        public int getBadgeVisibility() {
            return View.VISIBLE;
        }

        @Override
        public String getEmptyDescription(final Context context) {
            return context.getString(R.string.empty_area_description_point_display_setting);
        }

        @Override
        public String getPointSubtext(final Context context, final DataRepository cache) {
            return new StoreResourceProvider(cache, context).getWording(R.string.card_top_hidden_point);
        }
    },
    /**
     * ログインエラー時の振る舞い。
     */
    INVALID {
        // Login-error state: shows the point text and both the secondary and tertiary rows, but
        // the caption is the error string rather than a number.
        @Override
        public int getPointTextVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getSecondaryVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getTertiaryVisibility() {
            return View.VISIBLE;
        }

        // Overrides the card-status lookup, so the repository is not consulted and the status view
        // stays hidden.
        @Override
        public int getStatusVisibility(final DataRepository cache) {
            return View.GONE;
        }

        @Override
        public String getEmptyDescription(final Context context) {
            return context.getString(R.string.empty_area_description_login_error);
        }

        @Override
        public String getPointCaption(final Context context, final DataRepository cache) {
            return context.getString(R.string.card_top_error_point);
        }
    },
    /**
     * 未登録時の振る舞い。
     */
    NON_REGISTERED {
        // Unregistered state: shows the badge like NO_DISPLAY, but its subtext is a plain string
        // resource, not store wording.
        @Override
        public int getBadgeVisibility() {
            return View.VISIBLE;
        }

        @Override
        public String getEmptyDescription(final Context context) {
            return context.getString(R.string.empty_area_description_register);
        }

        @Override
        public String getPointSubtext(final Context context, final DataRepository cache) {
            return context.getString(R.string.card_description_d_point_online_card);
        }
    },
    /**
     * 海外店舗での振る舞い。
     *
     * <p>ポイント額非表示。
     */
    NO_DISPLAY_AT_FOREIGN_STORE {
        // Same rows as INVALID but with the point text gone, and the status view still follows the
        // repository.
        @Override
        public int getPointTextVisibility() {
            return View.GONE;
        }

        @Override
        public int getSecondaryVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getTertiaryVisibility() {
            return View.VISIBLE;
        }

        // INVISIBLE rather than GONE, so the lock keeps its layout space while hidden; every other
        // non-over-limit state shows it.
        @Override
        public int getLockVisibility() {
            return View.INVISIBLE;
        }

        @Override
        public String getPointCaption(final Context context, final DataRepository cache) {
            return context.getString(R.string.card_top_error_point);
        }
    },

    /**
     * ポイント表示時のふるまい。
     */
    NORMAL {
        @Override
        public int getSecondaryVisibility() {
            return View.VISIBLE;
        }

        @Override
        public int getTertiaryVisibility() {
            return View.VISIBLE;
        }

        @Override
        public String getEmptyDescription(final Context context) {
            return context.getString(R.string.empty_area_description_point_detail);
        }

        @Override
        public String getPointCaption(final Context context, final DataRepository cache) {
            // The repository's total point is the single argument to the number format string; the
            // point text itself stays null here.
            return String.format(context.getString(R.string.card_top_point_number_format), cache.getTotalPoint());
        }

        // NORMAL is the only state that switches the point to bold.
        @Override
        public Typeface getPointTypeface() {
            return Typeface.DEFAULT_BOLD;
        }
    },
    /**
     * 上限を超えるポイントがない時の振る舞い。
     */
    NOT_POINT_MORE_THAN_LIMIT {
        // First over-limit state: release enabled and limit locked, with the lock colour, the
        // inactive release icon and the lock drawable. Its point text shows the total point.
        @Override
        public boolean isReleaseEnabled() {
            return true;
        }

        @Override
        public boolean isLimitLocked() {
            return true;
        }

        @Override
        public int getStatusColor(Context context) {
            return ContextCompat.getColor(context, R.color.text_color_status_lock);
        }

        @Override
        public String getStatusText(StoreResourceProvider provider) {
            return provider.getWording(R.string.card_top_limit_setting_up);
        }

        @Override
        public Drawable getStatusIcon(StoreResourceProvider provider) {
            return provider.getImageDrawable(R.drawable.temporary_release_inactive);
        }

        @Override
        public Drawable getStatusDrawable(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.point_limit_lock);
        }

        @Override
        public String getPointText(Context context, DataRepository cache) {
            return String.format(context.getString(R.string.card_top_point_number_format), cache.getTotalPoint());
        }
    },
    /**
     * 制限設定中、開放OFF時の振る舞い。
     */
    LIMIT_RELEASE_OFF {
        // Differs from NOT_POINT_MORE_THAN_LIMIT only in the OFF release icon and in showing the
        // repository's limit point value instead of the total.
        @Override
        public boolean isReleaseEnabled() {
            return true;
        }

        @Override
        public boolean isLimitLocked() {
            return true;
        }

        @Override
        public int getStatusColor(Context context) {
            return ContextCompat.getColor(context, R.color.text_color_status_lock);
        }

        @Override
        public String getStatusText(StoreResourceProvider provider) {
            return provider.getWording(R.string.card_top_limit_setting_up);
        }

        @Override
        public Drawable getStatusIcon(StoreResourceProvider provider) {
            return provider.getImageDrawable(R.drawable.temporary_release_off);
        }

        @Override
        public Drawable getStatusDrawable(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.point_limit_lock);
        }

        @Override
        public String getPointText(Context context, DataRepository cache) {
            return String.format(context.getString(R.string.card_top_point_number_format), cache.getLimitPointValue());
        }
    },

    /**
     * 制限設定中、開放ON時の振る舞い。
     */
    LIMIT_RELEASE_ON {
        // The only state that shows the icon view. It uses the unlock drawable and colour and the
        // releasing wording, leaves isLimitLocked false, and shows the total point again.
        @Override
        public int getIconVisibility() {
            return View.VISIBLE;
        }

        @Override
        public Drawable getStatusDrawable(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.point_limit_unlock);
        }

        @Override
        public int getStatusColor(Context context) {
            return ContextCompat.getColor(context, R.color.text_color_status_unlock);
        }

        @Override
        public boolean isReleaseEnabled() {
            return true;
        }

        @Override
        public String getStatusText(StoreResourceProvider provider) {
            return provider.getWording(R.string.card_top_limit_releasing);
        }

        @Override
        public Drawable getStatusIcon(StoreResourceProvider provider) {
            return provider.getImageDrawable(R.drawable.temporary_release_inactive);
        }

        @Override
        public String getPointText(Context context, DataRepository cache) {
            return String.format(context.getString(R.string.card_top_point_number_format), cache.getTotalPoint());
        }
    },
    /**
     * 開放OFF→開放ON 処理の状態。
     */
    LIMIT_RELEASE_OFF_TO_ON_PROCESSING {
        // Transitional state while switching from OFF to ON, and the only one returning a loading
        // animator, inflated anew on each call. Neither the release flag nor the lock flag is set,
        // yet it keeps the locked look and the limit point value.
        @Override
        public Animator getLoadingAnimator(Context context) {
            return AnimatorInflater.loadAnimator(context, R.animator.point_limit_loading);
        }

        @Override
        public Drawable getStatusDrawable(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.point_limit_lock);
        }

        @Override
        public int getStatusColor(Context context) {
            return ContextCompat.getColor(context, R.color.text_color_status_lock);
        }

        @Override
        public String getStatusText(StoreResourceProvider provider) {
            return provider.getWording(R.string.card_top_limit_setting_up);
        }

        @Override
        public Drawable getStatusIcon(StoreResourceProvider provider) {
            return provider.getImageDrawable(R.drawable.temporary_release_loading);
        }

        @Override
        public String getPointText(Context context, DataRepository cache) {
            return String.format(context.getString(R.string.card_top_point_number_format), cache.getLimitPointValue());
        }
    };

    /**
     * Ordinal comparison: NOT_POINT_MORE_THAN_LIMIT is the sixth constant (ordinal 5), so NORMAL
     * at 4 is not over the limit while the last four states are. Inserting or reordering constants
     * changes these results.
     */
    private boolean isOverLimit() {
        return ordinal() >= NOT_POINT_MORE_THAN_LIMIT.ordinal();
    }

    public boolean isReleaseEnabled() {
        return false;
    }

    public boolean isLimitLocked() {
        return false;
    }

    /**
     * GONE for the four over-limit states and VISIBLE for the five earlier ones.
     */
    public int getLimitButtonVisibility() {
        return isOverLimit() ? View.GONE : View.VISIBLE;
    }

    /**
     * Same rule as the limit button, except that NO_DISPLAY_AT_FOREIGN_STORE overrides it to
     * INVISIBLE.
     */
    public int getLockVisibility() {
        return isOverLimit() ? View.GONE : View.VISIBLE;
    }

    public int getIconVisibility() {
        return View.GONE;
    }

    public int getBadgeVisibility() {
        return View.GONE;
    }

    /**
     * The reverse of the two methods above: the detail view appears only in the over-limit states.
     */
    public int getDetailVisibility() {
        return isOverLimit() ? View.VISIBLE : View.GONE;
    }

    public int getSecondaryVisibility() {
        return View.GONE;
    }

    public int getTertiaryVisibility() {
        return View.GONE;
    }

    public int getPointTextVisibility() {
        return View.GONE;
    }

    /**
     * By default, delegates to the flag of the repository's card status info; INVALID is the only
     * constant that skips this lookup.
     */
    public int getStatusVisibility(final DataRepository cache) {
        return cache.getCardStatusInfo().getFlag();
    }

    public String getPointCaption(final Context context, final DataRepository cache) {
        return null;
    }

    /**
     * Stays null for every state outside the four over-limit ones, which are the only overrides,
     * so callers get null for NO_DISPLAY through NORMAL.
     */
    public String getPointText(final Context context, final DataRepository cache) {
        return null;
    }

    public String getPointSubtext(final Context context, final DataRepository cache) {
        return null;
    }

    public String getEmptyDescription(final Context context) {
        return null;
    }

    public Typeface getPointTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * White is the fallback status colour for NO_DISPLAY through NORMAL, which set none of their
     * own.
     */
    public int getStatusColor(final Context context) {
        return ContextCompat.getColor(context, android.R.color.white);
    }

    public Drawable getStatusDrawable(final Context context) {
        return null;
    }

    public Drawable getStatusIcon(final StoreResourceProvider provider) {
        return null;
    }

    public String getStatusText(final StoreResourceProvider provider) {
        return null;
    }

    public Animator getLoadingAnimator(final Context context) {
        return null;
    }
}
