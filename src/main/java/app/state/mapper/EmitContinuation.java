/*
 * Resume state for a suspended TransformingCollector.emit call: on resume it stores the result,
 * sets label's sign bit and calls emit again with null.
 */
package app.state.mapper;

import app.bluetooth.TransformingCollector;

import ke.c_2;

public final class EmitContinuation extends c_2 {

	public Object result;
	public int label;
	public final TransformingCollector flow;

	public EmitContinuation(TransformingCollector flow, ie.c_2 completion) {
		super(completion);
		this.flow = flow;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.label |= Integer.MIN_VALUE;
		return flow.emit(null, this);
	}
}
