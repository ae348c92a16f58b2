/*
 * Wraps a list with its source and gives the superclass a camera view model built from that same
 * source.
 */
package listing;

import viewmodel.CameraViewModel;

import source.ListSource;

import java.util.List;

public final class ListWrapper extends BaseListWrapper {
    public final ListSource source;

    public ListWrapper(List list, ListSource source) {
        super(list, new CameraViewModel(27, source));
        this.source = source;
    }
}
