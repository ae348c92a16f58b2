/*
 * Provides one eagerly created built-ins instance whose mapping comes from BuiltInTypes.INSTANCE.
 */
package app.builtins;

import app.builtins.core.AbstractBuiltIns;
import app.builtins.types.BuiltInTypes;
import app.builtins.types.BuiltInsMapping;
import app.names.Name;

public final class FallbackBuiltIns extends AbstractBuiltIns
{
    public static final FallbackBuiltIns INSTANCE;


    @Override
    public BuiltInsMapping getBuiltInsInitializer()
    {
        return BuiltInTypes.INSTANCE;
    }

    public FallbackBuiltIns(final Name identifierName)
    {
        super(identifierName);
    }

    /**
     * initialize runs before the object is assigned to INSTANCE, so any reader of INSTANCE gets an
     * initialized object.
     */
    static
    {
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new Name("FallbackBuiltIns"));
        builtIns.initialize();
        INSTANCE = builtIns;
    }
}
