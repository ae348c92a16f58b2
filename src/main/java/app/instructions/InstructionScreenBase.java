/*
 * Abstract subtype of UuidHolder that adds no members of its own.
 */
package app.instructions;

import app.lifecycle2.UuidHolder;

public abstract class InstructionScreenBase extends UuidHolder {
}
