/*
 * Carries the resume value and step label for CameraViewModel.captureImage, which it re-enters
 * with itself on each resume.
 */
package qualara.remote;

public final class CaptureImageContinuation extends ke.c_2 {
    public final CameraViewModel owner;
    public int label;

    public Object value;

    public CaptureImageContinuation(CameraViewModel owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Stored before re-entry so that captureImage can read it.
        this.value = value;
        // sign bit marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        return CameraViewModel.captureImage(owner, this);
    }
}
