/*
 * Mutable state of the phone gallery list: selection mode and selected ids, the items, download
 * progress with its finished notice, and the storage permission state. Callers write the public
 * fields directly. For example, GalleryRunnable clears showDownloadFinished and then refreshes the
 * view. equals and hashCode use the same six fields, so models equal by equals get equal hashes.
 * items is left out of equals, hashCode and toString, so two models that differ only in items
 * compare equal.
 */
package app.gallery6;

import androidx.fragment.app.y_2;

import app.util2.BaseListModel;

import util.codec.CommonUtils;

import java.util.List;

import java.util.Set;

public final class ValleTixListModel extends BaseListModel {
    public boolean selectionModeEnabled = false;
    /**
     * Must be non-null before equals or hashCode run, since both call methods on it without a null
     * check.
     */
    public Set selectedMediaObjects;
    public List items;
    public boolean downloading = false;
    public int downloadedImages = 0;
    public boolean showDownloadFinished = false;
    /**
     * Must be non-null before hashCode runs, which calls its hashCode directly; equals compares it
     * with == and accepts null.
     */
    public StoragePermissionState storagePermissionState;

    @Override // app.util2.BaseListModel
    public final Set getSelectedMediaObjects() {
        return this.selectedMediaObjects;
    }

    @Override // app.util2.BaseListModel
    public final void setSelectedMediaObjects(Set set) {
        this.selectedMediaObjects = set;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValleTixListModel)) {
            return false;
        }
        ValleTixListModel valleTixListModel = (ValleTixListModel) obj;
        // The set is compared with its own equals, while storagePermissionState is compared by
        // reference.
        return this.selectionModeEnabled == valleTixListModel.selectionModeEnabled
                && this.selectedMediaObjects.equals(valleTixListModel.selectedMediaObjects)
                && this.downloading == valleTixListModel.downloading
                && this.showDownloadFinished == valleTixListModel.showDownloadFinished
                && this.downloadedImages == valleTixListModel.downloadedImages
                && this.storagePermissionState == valleTixListModel.storagePermissionState;
    }

    public final int hashCode() {
        // Fields are folded in this order: selection mode, selected set, downloading, finished
        // notice, downloaded count, then permission state, with 31 as the multiplier between
        // steps. Worked start: selectionModeEnabled false hashes to 1237, times 31 gives 38347;
        // with an empty set (hash 0), the next step gives (0 + 38347) * 31 = 1188757.
        int hashCode = Boolean.hashCode(this.selectionModeEnabled) * 31;
        int iCombineBooleanHash = CommonUtils.combineBooleanHash(
                CommonUtils.combineBooleanHash(
                        (this.selectedMediaObjects.hashCode() + hashCode) * 31, this.downloading, 31),
                this.showDownloadFinished,
                31);
        return this.storagePermissionState.hashCode()
                + y_2.e(this.downloadedImages, iCombineBooleanHash, 31);
    }

    public final String toString() {
        boolean z = this.selectionModeEnabled;
        Set set = this.selectedMediaObjects;
        StoragePermissionState storagePermissionState = this.storagePermissionState;
        StringBuilder sb = new StringBuilder("ValleTixListModel(selectionModeEnabled=");
        sb.append(z);
        sb.append(", selectedMediaObjects=");
        sb.append(set);
        // The label reads isDownloading although the field is downloading, so log searches must
        // use the label.
        sb.append(", isDownloading=");
        sb.append(this.downloading);
        sb.append(", showDownloadFinished=");
        sb.append(this.showDownloadFinished);
        sb.append(", downloadedImages=");
        sb.append(this.downloadedImages);
        sb.append(", storagePermissionState=");
        sb.append(storagePermissionState);
        sb.append(")");
        return sb.toString();
    }
}
