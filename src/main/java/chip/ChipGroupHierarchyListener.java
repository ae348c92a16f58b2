/*
 * Keeps a ChipGroup's CheckedGroup in step with its children. Chips added directly to the group
 * are registered and wired to it, and removed chips are unregistered. Every event, chip or not, is
 * then passed to the optional delegateListener. Events whose parent is not chipGroup pass straight
 * through.
 */
package chip;

import android.view.View;
import android.view.ViewGroup;

import app.core.IndexedAction;

import app.view.ViewCompat2;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import selection.CheckedGroup;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener delegateListener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            // A chip with no id (-1) gets a generated one first, because the group keys chips by
            // id and would otherwise file them all under -1.
            if (view2.getId() == -1) {
                WeakHashMap weakHashMap = ViewCompat2.viewMap;
                view2.setId(View.generateViewId());
            }
            Chip chip2 = (Chip) view2;
            CheckedGroup checkedGroup = chipGroup.k;
            ((HashMap) checkedGroup.items).put(Integer.valueOf(chip2.getId()), chip2);
            // A chip that arrives already checked is passed to check() so the group's selection
            // reflects it.
            if (chip2.isChecked()) {
                checkedGroup.check(chip2);
            }
            chip2.setInternalOnCheckedChangeListener(new IndexedAction(24, checkedGroup));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            Chip chip2 = (Chip) view2;
            CheckedGroup checkedGroup = chipGroup.k;
            checkedGroup.getClass();
            // Detaches the internal listener before dropping the chip from items and checkedIds,
            // so a removed chip no longer reports check changes to the group.
            chip2.setInternalOnCheckedChangeListener(null);
            ((HashMap) checkedGroup.items).remove(Integer.valueOf(chip2.getId()));
            ((HashSet) checkedGroup.checkedIds).remove(chip2.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
