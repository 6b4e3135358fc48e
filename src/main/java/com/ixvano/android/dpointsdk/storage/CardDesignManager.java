package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignData;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.request.CardDesignDownloadTask;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.utils.FileUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Controller for card design data
 */
public class CardDesignManager {

    final List<CardDesignPreferenceData> designs;

    /**
     * Initializes class variables
     *
     * @param repo {@link DataRepository} object
     */
    public CardDesignManager(DataRepository repo) {
        super();
        designs = repo.getCardDesigns();
    }

    /**
     * @param allowCandidate flag to fall back to the default file path when none is set
     * @return card design data that is currently set
     */
    private CardDesignPreferenceData findCurrentDesign(boolean allowCandidate) {
        // The stored cache path takes priority; the fallback to getCurrentFilePath is used only
        // when allowCandidate is true.
        String filePath = SdkCore.getInstance().newCardProvider().getCardDesignPath();
        if (TextUtils.isEmpty(filePath) && allowCandidate) {
            filePath = getCurrentFilePath();
        }
        if (TextUtils.isEmpty(filePath) || designs == null || designs.isEmpty()) {
            return null;
        }
        for (CardDesignPreferenceData d : designs) {
            if (TextUtils.equals(filePath, d.getFilePath())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Examines the supplied value by the following rules where 'exactly' means 'String has same value' :
     * 1. If value exactly matches {@link CardDesignPreferenceData#getFilePath} of <code>candidate</code>,
     * then return it.
     * 2. Extract GroupId and Id from value.  If those value exactly match those of <code>candidate</code>,
     * they are deemed valid; thus, return {@link CardDesignPreferenceData#getFilePath} of <code>candidate</code>.
     * 3. Else the value is invalid; in this case, return null.
     */
    private String resolveFilePath(CardDesignPreferenceData candidate, String value) {
        if (TextUtils.equals(candidate.getFilePath(), value)) {
            return value;
        }

        // Assumes that the file name has the following format.
        //    {GroupId}_{Id}_...
        String name = value.substring(value.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // At least three parts are required, e.g. "g1_d2_x.png" splits into ["g1", "d2", "x.png"];
        // "g1_d2" alone is rejected.
        String[] splits = name.split("_");
        if (splits.length < 3) {
            return null;
        }
        if (!TextUtils.equals(candidate.getGroupId(), splits[0])) {
            return null;
        }
        if (!TextUtils.equals(candidate.getId(), splits[1])) {
            return null;
        }
        return candidate.getFilePath();
    }

    /**
     * @param lhs date string
     * @param rhs date string
     * @return TRUE if lhs represents older date than rhs
     */
    private boolean isModifiedBefore(String lhs, String rhs) {
        Date isModified = parseDate(lhs);
        Date newDate = parseDate(rhs);
        // A missing or unparseable new date means no update; a missing old date with a valid new
        // date counts as a first download.
        if (newDate == null) {
            // Not updated
            return false;
        }
        if (isModified == null) {
            // first-time download
            return true;
        }
        return isModified.getTime() < newDate.getTime();
    }

    /**
     * @return path to the downloaded card design image with the lowest order in the current group;
     * null if no such image has been downloaded
     */
    private String findLatestFilePath() {
        if (designs == null || designs.isEmpty()) {
            return null;
        }

        BaseCardDesignGroupData groupData = SdkCore.getInstance().newCardProvider().getCardDesignGroup();
        if (groupData == null || TextUtils.isEmpty(groupData.getGroupId())) {
            return null;
        }
        String groupId = groupData.getGroupId();

        CardDesignPreferenceData latest = null;
        for (CardDesignPreferenceData d : designs) {
            if (TextUtils.isEmpty(d.getFilePath())) {
                continue;
            }
            if (!TextUtils.equals(d.getGroupId(), groupId)) {
                continue;
            }

            // Order strings must be integers, otherwise parseInt throws; the smallest order wins,
            // and the earlier item wins on ties.
            if (latest == null || Integer.parseInt(latest.getOrder()) > Integer.parseInt(d.getOrder())) {
                latest = d;
            }
        }
        return latest == null ? null : latest.getFilePath();
    }

    /**
     * @return path to the card design image that is currently set
     */
    public String getCurrentFilePath() {
        String value = SdkCore.getInstance().newCardProvider().getCardDesignPath();
        return TextUtils.isEmpty(value) ? findLatestFilePath() : value;
    }

    /**
     * @param text string to parse, expects format is "yyyy-MM-dd HH:mm"
     * @return resulting in Date object
     */
    Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        try {
            return inputDateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @param context Context object
     * @return tasks to download card design data
     */
    public List<CardDesignDownloadTask> buildDesignItems(Context context) {
        List<CardDesignDownloadTask> list = new LinkedList<>();
        // Only designs with no downloaded file get a download task.
        if (designs == null || designs.isEmpty()) {
            return list;
        }
        for (CardDesignPreferenceData design : designs) {
            if (!TextUtils.isEmpty(design.getFilePath())) {
                continue;
            }
            list.add(new CardDesignDownloadTask(context, design));
        }
        return list;
    }

    /**
     * @param latest new card design data downloaded from server
     * @return list of card design data to save
     */
    List<CardDesignPreferenceData> mergeDesigns(List<CardDesignPreferenceData> latest) {
        // Copies local state (file path and the "New" flag) from the stored designs into the
        // matching server items; equals decides what matches.
        if (designs == null || designs.isEmpty()) {
            return latest;
        }
        if (latest.isEmpty()) {
            return designs;
        }
        // Copy existing filePath, saving local changes.
        for (CardDesignPreferenceData oldItem : latest) {
            for (CardDesignPreferenceData newItem : designs) {
                if (!oldItem.equals(newItem)) {
                    continue;
                }

                oldItem.setFilePath(newItem.getFilePath());
                oldItem.setDisableNew(newItem.isNewDisabled());

                // If the server date is newer than the stored one, the local file is marked for
                // deletion at JVM exit and the item is reset so it gets downloaded again.
                if (isModifiedBefore(newItem.getLastModifiedDate(), oldItem.getLastModifiedDate())) {
                    // Delete the cache associated with the old item.
                    if (!TextUtils.isEmpty(oldItem.getFilePath())) {
                        new File(oldItem.getFilePath()).deleteOnExit();
                    }
                    oldItem.setFilePath(null);
                    oldItem.setDisableNew(false);
                }
                break;
            }
        }

        // Purge old files
        for (CardDesignPreferenceData oldItem : designs) {
            if (TextUtils.isEmpty(oldItem.getFilePath())) {
                continue;
            }
            boolean deleteItem = true;
            for (CardDesignPreferenceData newItem : latest) {
                if (newItem.equals(oldItem)) {
                    deleteItem = false;
                    break;
                }
            }
            if (deleteItem) {
                FileUtil.deleteRecursive(new File(oldItem.getFilePath()));
            }
        }

        return latest;
    }

    /**
     * Retrieves the current card design id
     *
     * @return id string
     */
    public String getCurrentDesignId() {
        BaseCardDesignData data = findCurrentDesign(true);
        // "000000" is returned when there is no current design or it has an empty id.
        return data == null || TextUtils.isEmpty(data.getId()) ? "000000" : data.getId();
    }

    /**
     * Mutates and returns the stored list, copying file paths from matching entries in value;
     * value is returned unchanged only when there are no stored designs.
     */
    public List<CardDesignPreferenceData> restoreFilePaths(List<CardDesignPreferenceData> value) {
        if (designs == null || designs.isEmpty()) {
            return value;
        }

        // restore filePaths
        for (CardDesignPreferenceData oldItem : designs) {
            for (CardDesignPreferenceData newItem : value) {
                if (!oldItem.equals(newItem)) {
                    continue;
                }
                oldItem.setFilePath(newItem.getFilePath());
                break;
            }
        }

        return designs;
    }

    /**
     * Save supplied value as new filePath
     *
     * @param value new filePath
     * @return true  to indicate value has been updated.
     *         false to indicate no change
     * @see #resolveFilePath(CardDesignPreferenceData, String)
     */
    public boolean applyFilePath(String value) {
        if (designs == null || designs.isEmpty()) {
            return false;
        }

        // The first design that resolves wins; resolving stores the path and sends a tracking
        // event.
        for (CardDesignPreferenceData design : designs) {
            String candidate = resolveFilePath(design, value);
            if (TextUtils.isEmpty(candidate)) {
                continue;
            }
            SdkCore.getInstance().newCardProvider().setCardDesignPath(candidate);
            TrackerEvents.sendStoreDesign();
            return true;
        }
        return false;
    }
}
