/*
 * Value type for an action bar entry, made of a tag plus icon and title ints, with equality,
 * hashing and text built from those three fields.
 */
package ui.actionbar;

import memories.MemoryTag;

import util.codec.CommonUtils;

import A2.StringFormatter;

import androidx.fragment.app.y_2;

public final class ActionBarItem {
    public final MemoryTag tag;
    public final int icon;
    public final int title;

    public ActionBarItem(MemoryTag tag, int icon, int title) {
        this.tag = tag;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ActionBarItem) {
            ActionBarItem other = (ActionBarItem) o;
            MemoryTag otherTag = other.tag;
            // Two items are equal only when their tags are equal by MemoryTag.equals and their
            // icon and title match exactly. An argument of any other type gives false.
            if (this.tag.equals(otherTag) && icon == other.icon && title == other.title) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds in tag, icon and title in that order with multiplier 31, then two constant true
        // values, so the hash depends on the same fields that equals compares.
        int result = tag.hashCode() * 31;
        int withIcon = y_2.e(icon, result, 31);
        // isEnabled and isVisible are always true
        int withEnabled = CommonUtils.combineHash(y_2.e(title, withIcon, 31), true, 31);
        return Boolean.hashCode(true) + withEnabled;
    }

    @Override
    public final String toString() {
        // Appends title and then a fixed suffix that reports isEnabled=true and isVisible=true for
        // every item.
        return StringFormatter.appendWithSuffix(new StringBuilder("ActionBarItem(tag=").append(tag).append(", icon=").append(icon).append(", title="),
                title, ", isEnabled=true, isVisible=true)");
    }
}
