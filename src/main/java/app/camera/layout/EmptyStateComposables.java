/*
 * Keeps one shared composable lambda around EmptyStateContent, created once when the class loads.
 */
package app.camera.layout;

import lambdas.ComposableLambda;

public abstract class EmptyStateComposables {
    public static final ComposableLambda emptyStateLambda = new ComposableLambda(EmptyStateContent.INSTANCE, false, -1254960218);
}
