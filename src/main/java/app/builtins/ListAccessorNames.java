/*
 * Shared identifier constants for the getFirst and getLast accessor names.
 */
package app.builtins;

import app.identifiers.Identifier;

public abstract class ListAccessorNames
{
    public static final Identifier FIRST_NAME = Identifier.of("getFirst");
    public static final Identifier LAST_NAME = Identifier.of("getLast");
}
