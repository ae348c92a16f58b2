/*
 * Empty final class with no members, so it carries no state or behavior.
 */
package qualara.remote;

public final class Placeholder {
}
