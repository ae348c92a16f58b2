/*
 * Wraps one ClassDescriptorRef in a final field set once by the constructor.
 */
package app.builtins;

import app.descriptors.fragment.ClassDescriptorRef;

public final class ClassDescriptorHolder
{
    public final ClassDescriptorRef classDescriptor;

    public ClassDescriptorHolder(final ClassDescriptorRef classDescriptor)
    {this.classDescriptor = classDescriptor;}
}
