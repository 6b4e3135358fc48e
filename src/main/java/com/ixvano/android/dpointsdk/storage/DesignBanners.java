package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.cardselect.model.CardDesignItem;
import com.ixvano.android.dpointsdk.cardselect.model.ListItem;
import com.ixvano.android.dpointsdk.cardselect.model.TitleItem;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Manages {@link CardDesignPreferenceData} values for use in settings screen
 */
public class DesignBanners extends CardDesignManager {

    private final long intervalMillis;
    private final long nowMillis;
    private final String defaultImageName;
    private final List<BaseCardDesignGroupData> groups;

    /**
     * Initializes class variables
     *
     * @param repo {@link DataRepository} object
     */
    public DesignBanners(DataRepository repo) {
        super(repo);
        groups = repo.getCardDesignGroups();
        String filePath = getCurrentFilePath();
        // When no path is known, selection is compared against "standard.gif", which matches a
        // design only if its file path is exactly that string.
        defaultImageName = TextUtils.isEmpty(filePath)
                ? "standard.gif"
                : filePath;

        // Period, given in minutes, during which a modified card design gets the "New" label.
        intervalMillis = repo.getNewIconPeriod() * 60 * 1000;
        // The current time is captured once, so every "New" check made by this instance uses the
        // same reference time.
        nowMillis = System.currentTimeMillis();
    }

    /**
     * @param value card design data
     * @return true if this card design is newly downloaded image
     */
    private boolean isNewDesign(CardDesignPreferenceData value) {
        if (value.isNewDisabled()) {
            return false;
        }
        Date updated = parseDate(value.getLastModifiedDate());
        // Dates in the future never count as new, which keeps elapsedMillis non-negative.
        if (updated == null || updated.getTime() > nowMillis) {
            // No valid modified date, or modified date is in the future.
            return false;
        }

        long elapsedMillis = nowMillis - updated.getTime();
        return elapsedMillis < intervalMillis;

    }

    /**
     * @param designs complete list of card design data
     * @return modified list of card design data
     */
    private List<CardDesignPreferenceData> sortDesignsByOrder(List<CardDesignPreferenceData> designs) {
        // Sorts in place; order strings must parse as integers, otherwise parseInt throws.
        Collections.sort(designs, new Comparator<CardDesignPreferenceData>() {
            @Override
            public int compare(CardDesignPreferenceData lhs, CardDesignPreferenceData rhs) {
                int lhsOrder = Integer.parseInt(lhs.getOrder());
                int rhsOrder = Integer.parseInt(rhs.getOrder());

                if (lhsOrder > rhsOrder) {
                    // lhs > rhs
                    return 1;
                } else if (lhsOrder == rhsOrder) {
                    // lhs == rhs
                    return 0;
                } else {
                    // lhs < rhs
                    return -1;
                }
            }
        });
        return designs;
    }

    /**
     * @param groups complete list of card design group data
     * @return modified list of card design group data
     */
    private List<BaseCardDesignGroupData> sortGroupsByOrder(List<BaseCardDesignGroupData> groups) {
        Collections.sort(groups, new Comparator<BaseCardDesignGroupData>() {
            @Override
            public int compare(BaseCardDesignGroupData lhs, BaseCardDesignGroupData rhs) {
                int lhsOrder = Integer.parseInt(lhs.getGroupOrder());
                int rhsOrder = Integer.parseInt(rhs.getGroupOrder());

                if (lhsOrder > rhsOrder) {
                    // lhs > rhs
                    return 1;
                } else if (lhsOrder == rhsOrder) {
                    // lhs == rhs
                    return 0;
                } else {
                    // lhs < rhs
                    return -1;
                }
            }
        });
        return groups;
    }

    /**
     * Organizes the card design data list into manageable sections, lists, and objects
     *
     * @return {@link LinkedHashMap} object containing the result, or null if there is nothing to show
     */
    private LinkedHashMap<BaseCardDesignGroupData, List<CardDesignPreferenceData>> groupDesigns() {
        // Groups are sorted in place. The map keeps that sorted order, and only groups with an id,
        // a title and at least one downloaded design are included.
        if (designs == null || designs.isEmpty() || groups == null) {
            return null;
        }
        // sort groups by order, then arrange  designs in each group accordingly.
        List<BaseCardDesignGroupData> sortedGroups = sortGroupsByOrder(groups);
        LinkedHashMap<BaseCardDesignGroupData, List<CardDesignPreferenceData>> map = new LinkedHashMap<>();

        for (BaseCardDesignGroupData group : sortedGroups) {
            String groupId = group.getGroupId();
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(group.getGroupTitle())) {
                continue;
            }

            List<CardDesignPreferenceData> list = new ArrayList<>();
            for (CardDesignPreferenceData design : designs) {
                if (TextUtils.isEmpty(design.getFilePath())) {
                    continue;
                }
                if (!TextUtils.equals(groupId, design.getGroupId())) {
                    continue;
                }
                list.add(design);
            }

            if (list.isEmpty()) {
                continue;
            }

            list = sortDesignsByOrder(list);
            map.put(group, list);

        }

        if (map.isEmpty()) {
            return null;
        }

        return map;
    }

    /**
     * Disables the "New" label of the shown {@link CardDesignItem} entries and saves the card design data
     *
     * @param items list of items that are editable
     * @param context {@link Context} object used for saving
     */
    public void markDesignsSeen(Context context, List<? extends ListItem> items) {
        if (designs == null || designs.isEmpty()) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }

        // Disables "New" label.
        for (ListItem item : items) {
            if (!(item instanceof CardDesignItem)) {
                continue;
            }
            CardDesignItem designItem = (CardDesignItem) item;
            // Only items whose "New" badge is currently visible are marked as seen; every design
            // sharing that file path is updated.
            if (designItem.getNewBadgeVisibility() != View.VISIBLE) {
                continue;
            }

            for (CardDesignPreferenceData design : designs) {
                if (TextUtils.equals(design.getFilePath(), designItem.getFilePath())) {
                    design.setDisableNew(true);
                }
            }
        }
        // Saves the updated card design data.
        SdkCore.getInstance().newCardProvider().updateCardDesigns(context, designs);
    }

    /**
     * @return image resource id for the card design setting banner;
     * 0 if fewer than two card design images have been downloaded
     */
    int getCardDesignBannerImageId() {
        if (designs == null || designs.isEmpty()) {
            return 0;
        }

        int cachedImageCount = 0;
        boolean hasNew = false;
        for (CardDesignPreferenceData d : designs) {
            if (TextUtils.isEmpty(d.getFilePath())) {
                continue;
            }
            cachedImageCount++;
            // Once one new design is found, the rest are only counted, not checked again.
            if (hasNew) {
                continue;
            }
            hasNew = isNewDesign(d);
        }
        if (cachedImageCount < 2) {
            return 0;
        } else if (hasNew) {
            return R.drawable.campaign_banner_card_design_setting_new;
        } else {
            return R.drawable.campaign_banner_card_design_setting;
        }
    }

    /**
     * Converts the card design list in key-value pairs to manageable list for use in settings screen
     *
     * @return list object containing the result
     */
    public List<ListItem> buildListItems() {
        LinkedHashMap<BaseCardDesignGroupData, List<CardDesignPreferenceData>> groupMap = groupDesigns();
        if (groupMap == null) {
            // A null result means there is nothing to show; callers must handle null, not an empty
            // list.
            return null;
        }

        List<ListItem> result = new ArrayList<>();
        for (BaseCardDesignGroupData group : groupMap.keySet()) {
            List<CardDesignPreferenceData> list = groupMap.get(group);
            if (list == null || list.isEmpty()) {
                continue;
            }

            result.add(new TitleItem(group.getGroupTitle()));
            for (CardDesignPreferenceData design : list) {
                // The selected item is the one whose file path exactly matches the path captured
                // when this object was built.
                boolean selected = TextUtils.equals(defaultImageName, design.getFilePath());
                result.add(new CardDesignItem(design, selected, isNewDesign(design)));
            }

        }
        return result;
    }

}
