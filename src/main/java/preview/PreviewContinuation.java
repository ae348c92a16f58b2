/*
 * Resumes PrintViewModel.printImage by re-entering it with this object as the continuation.
 */
package preview;

import android.graphics.Bitmap;

import continuations.ContinuationBase;

import core.Result;

import coroutine.CoroutineSingletons;

public final class PreviewContinuation extends ContinuationBase {
  public int resumeLabel;
  public final PrintViewModel owner;

  public Object data;

  public Bitmap bitmap;

  public Object input;

  public PreviewContinuation(PrintViewModel owner, ContinuationBase continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object p1) {
    input = p1;
    // OR-ing in the sign bit keeps the lower bits, so label 2 becomes 0x80000002.
    resumeLabel |= Integer.MIN_VALUE;
    Object obj = PrintViewModel.printImage(owner, this);
    // The suspension marker goes up unchanged, and any other value is wrapped in Result.
    if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
      return obj;
    }
    return new Result(obj);
  }
}
