/*
 * Turns annotations into type attributes: empty annotations give the shared empty attributes,
 * otherwise one attribute wraps them all, ignoring the constructor and containing declaration.
 */
package app.types

import annotations.Annotations
import descriptors.DeclarationDescriptor

object AnnotationsAttributeFactory : TypeAttributeTranslator {
    override fun create(
        annotations: Annotations,
        constructor: TypeConstructor?,
        containingDeclaration: DeclarationDescriptor?,
    ): TypeAttributes {
        if (annotations.isEmpty()) {
            return TypeAttributes.Companion.empty()
        }

        return TypeAttributes.create(listOf(AnnotationsImpl(annotations)))
    }
}
