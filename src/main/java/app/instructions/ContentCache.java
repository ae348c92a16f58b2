/*
 * Holds one ComposableLambda that wraps the InstructionContent singleton and is created once, when
 * the class loads.
 */
package app.instructions;

import app.cache.ComposableLambda;

public abstract class ContentCache {
    public static final ComposableLambda instructionContent;

    static {
        InstructionContent content = InstructionContent.INSTANCE;
        instructionContent = new ComposableLambda(content, false, 1752186401);
    }
}
