/*
 * Resumes PrintPreviewFragment.handleEvent by re-entering it with this object as the continuation
 * and a null events list.
 */
package preview;

import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment;

import continuations.ContinuationBase;

import coroutines.Continuation;

public final class PreviewFetchContinuation extends ContinuationBase {
  public int label;
  public final PrintPreviewFragment fragment;

  public PreviewViewModel viewModel;

  public Object input;

  public PreviewFetchContinuation(PrintPreviewFragment fragment, Continuation continuation) {
    super(continuation);
    this.fragment = fragment;
  }

  @Override
  public final Object invokeSuspend(Object p1) {
    input = p1;
    label |= Integer.MIN_VALUE;
    // The result, suspension marker included, is returned as is, with no Result wrapping.
    Object obj = PrintPreviewFragment.handleEvent(fragment, null, this);
    return obj;
  }
}
