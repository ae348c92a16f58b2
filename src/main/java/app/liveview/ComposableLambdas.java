/*
 * Holds two d_2 instances, created once at class load, each wrapping one of ComposableNoOp's two
 * shared instances.
 */
package app.liveview;

import D0.d_2;

public abstract class ComposableLambdas
{
    public static final d_2 lambdaPrimary;
    public static final d_2 lambdaSecondary = new d_2(ComposableNoOp.noOpSecondary, false, 1219526491);

    static {
        lambdaPrimary = new d_2(ComposableNoOp.noOpPrimary, false, -518870138);
    }
}
