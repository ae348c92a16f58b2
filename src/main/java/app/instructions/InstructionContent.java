/*
 * Stateless composable body that draws an empty-state view from an icon resource and a string
 * resource, or skips drawing when recomposition allows it.
 */
package app.instructions;

import app.compose.material.EmptyState;
import app.compose.runtime.Composer;
import app.functions.Definition;
import app.kotlin.Unit;
import app.util2.IconPainter;
import app.util2.StringResources;

public final class InstructionContent implements Definition {
    public static final InstructionContent INSTANCE = new InstructionContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The low two bits of the changed flags mark whether inputs changed. When they equal 2 and
        // the composer is skipping, the group is skipped; flags of 0 always draw, as does any call
        // while the composer is not skipping.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
            EmptyState.show(IconPainter.painterFor(2131231032, 0,
                    composer), StringResources.stringFor(2132017928, composer), null,
                    0L, composer, 0, 12);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
