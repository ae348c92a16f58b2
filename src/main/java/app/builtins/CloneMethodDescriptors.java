/*
 * Produces the descriptor list for a clone method on the owner class: one function named clone,
 * marked open and public, with no source element attached.
 */
package app.builtins;

import app.descriptors.common.Modality;
import app.descriptors.common.SourceElementKind;
import app.descriptors.common.SourceElements;
import app.descriptors.common.Visibility;

import app.descriptors.fragment.ClassDescriptor;
import app.descriptors.fragment.FunctionDescriptorImpl;
import app.descriptors.fragment.ReceiverTypes;

import app.util2.CollectionUtils;

import app.collections2.EmptyList;
import app.functions.base.FunctionsBase;
import app.identifiers.Identifier;
import app.names.Name;
import app.reflect.ModuleDescriptors;

import java.util.List;

public final class CloneMethodDescriptors extends FunctionsBase
{
    public static final Identifier CLONE_NAME = Identifier.of("clone");

    public CloneMethodDescriptors(final Name identifier, final ClassDescriptor classDescriptor)
    {
        super(identifier, classDescriptor);
    }

    @Override
    public List getCloneMethods()
    {
        SourceElementKind source = SourceElements.NO_SOURCE;
        // ownerClass is inherited from FunctionsBase and is the class the clone method is declared
        // on.
        ClassDescriptor classDescriptor = ownerClass;
        FunctionDescriptorImpl functionDescriptorImpl = FunctionDescriptorImpl.create(classDescriptor, CLONE_NAME, 1, source);
        ReceiverTypes receiverTypes = classDescriptor.getReceiverTypes();
        EmptyList emptyList = EmptyList.INSTANCE;
        // Initialization supplies the class's receiver types, three empty lists and the owning
        // module's default value, so the descriptor is complete before it leaves this method.
        functionDescriptorImpl.initialize(null, receiverTypes, emptyList, emptyList, emptyList, ModuleDescriptors.getModule(classDescriptor).getDefault(), Modality.OPEN, Visibility.PUBLIC
        );
        // Returns a one-element list; each call builds a new descriptor rather than reusing an
        // earlier one.
        return CollectionUtils.singletonList2(functionDescriptorImpl);
    }
}
