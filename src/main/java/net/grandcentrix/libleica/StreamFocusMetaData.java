/*
 * Carries one immutable description of an autofocus frame: its position as a PointFloat2d, its
 * size as a SizeFloat2d, its autofocus state and a focal length.
 */
package net.grandcentrix.libleica;

public final class StreamFocusMetaData {
    final AutoFocusFrameState mAutoFocusState;
    final FocalLength mFocalLength;
    final PointFloat2d mPosition;
    final SizeFloat2d mSize;

    /**
     * Arguments come in the order position, size, state, focal length. There is no equals or
     * hashCode override, so instances compare by identity, and each change needs a new object.
     */
    public StreamFocusMetaData(PointFloat2d position, SizeFloat2d size,AutoFocusFrameState autoFocusState,FocalLength focalLength) {
        this.mPosition=position;
        this.mSize=size;
        this.mAutoFocusState=autoFocusState;
        this.mFocalLength=focalLength;
    }

    public AutoFocusFrameState getAutoFocusState() {
        return mAutoFocusState;
    }

    public FocalLength getFocalLength() {
        return mFocalLength;
    }

    public PointFloat2d getPosition() {
        return mPosition;
    }

    public SizeFloat2d getSize() {
        return mSize;
    }

    public String toString() {
        return "StreamFocusMetaData{mPosition=" + this.mPosition + ",mSize=" + this.mSize + ",mAutoFocusState=" + this.mAutoFocusState + ",mFocalLength=" + this.mFocalLength + "}";
    }
}
