/*
 * Function-reference object for DefaultValueDeclarer.declaresDefaultValue. Invoking it calls that
 * method on its argument, while name, owner and signature describe the target to Kotlin
 * reflection, and the signature is in JVM descriptor form.
 */
package app.reflect

import app.descriptors.fragment.DefaultValueDeclarer
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

object DeclaresDefaultValueReference : FunctionReference(1), Function1<DefaultValueDeclarer, Boolean> {
    override val name: String get() = "declaresDefaultValue"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(DefaultValueDeclarer::class.java)
    }

    override fun getSignature(): String = "declaresDefaultValue()Z"

    override fun invoke(declarer: DefaultValueDeclarer): Boolean = declarer.declaresDefaultValue()
}
