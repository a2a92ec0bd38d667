/*
 * Represents a simple type with null excluded, printed as "T & Any". The constructor is private,
 * and makeDefinitelyNotNull is the entry point: it decides whether a type qualifies, strips
 * flexibility and nullability, and wraps the result. Each instance keeps the flag passed as
 * forceTypeParameter to hand on when the wrapper is rebuilt. Replacing attributes or the delegate
 * keeps the wrapper, while asking for nullability unwraps it.
 */
package app.types

import checker.NullabilityChecker
import checker.StubType
import descriptors.TypeParameterDescriptor
import impl.ClassDescriptor
import model.DefinitelyNotNullMarker

public class DefinitelyNotNullType private constructor(
        override val delegate: SimpleType,
        private val nullable: Boolean,
): DelegatingSimpleType(), SimpleTypeWithNullability, DefinitelyNotNullMarker {

    override val isMarkedNullable: Boolean
        get() = false

    /**
     * Applies the stored flag to the replacement, not this type's own nullability, which is always
     * reported as false.
     */
    override fun makeNullableAs(replacement: KotlinType): KotlinType {
        return KotlinTypeFactory.makeNullableAs(replacement.unwrap(), nullable)
    }

    override fun withNullability(newNullability: Boolean): UnwrappedType {
        return replaceNullability(newNullability)
    }

    override fun withAttributes(newAttributes: TypeAttributes): UnwrappedType {
        return replaceAttributes(newAttributes)
    }

    /**
     * Asking for nullable drops the wrapper and returns the delegate made nullable, since "T &
     * Any" cannot hold null; asking for not-null returns this unchanged.
     */
    override fun replaceNullability(newNullability: Boolean): SimpleType {
        return if (newNullability) delegate.replaceNullability(newNullability) else this
    }

    override fun replaceAttributes(newAttributes: TypeAttributes): SimpleType {
        return DefinitelyNotNullType(delegate.replaceAttributes(newAttributes), nullable)
    }

    public override fun replaceDelegate(delegate: SimpleType): DefinitelyNotNullType {
        return DefinitelyNotNullType(delegate, nullable)
    }

    public fun getDelegateType(): SimpleType {
        return delegate
    }

    public override fun hasTypeParameterConstructor(): Boolean {
        val currentConstructor = delegate.getConstructor()
        return currentConstructor.getDeclaration() is TypeParameterDescriptor
    }

    public override fun toString(): String {
        return "$delegate & Any"
    }

    public companion object {
        private fun isTypeParameterLike(type: UnwrappedType): Boolean {
            val currentConstructor = type.getConstructor()
            return currentConstructor.getDeclaration() is TypeParameterDescriptor
                    || type is StubType
        }

        private fun canMakeDefinitelyNotNull(
                type: UnwrappedType,
                forceTypeParameter: Boolean,
        ): Boolean {
            // Only type-parameter-like types qualify: those whose constructor declares a type
            // parameter, or stub types. Among those, an uninitialized class declaration qualifies
            // at once, a forced type parameter qualifies when hasNullableBound agrees, and
            // anything else goes to the nullability checker.
            if (!isTypeParameterLike(type)) {
                return false
            }

            val currentDeclaration = type.getConstructor().getDeclaration()
            if (currentDeclaration is ClassDescriptor && !currentDeclaration.isInitialized) {
                return true
            }
            if (forceTypeParameter && type.getConstructor().getDeclaration() is TypeParameterDescriptor) {
                return hasNullableBound(type)
            }
            // Otherwise the type qualifies only when the checker reports it as nullable.
            return NullabilityChecker.isNullable(type)
        }

        public fun makeDefinitelyNotNull(
                type: UnwrappedType,
                forceTypeParameter: Boolean = false,
                forceNotNull: Boolean = false,
        ): DefinitelyNotNullType? {
            // An already wrapped type comes back as it is, so wrappers never nest.
            if (type is DefinitelyNotNullType) {
                return type
            }

            // forceNotNull skips the qualification check; without it a type that fails the check,
            // such as a non-stub class type, yields null.
            if (!forceNotNull && !canMakeDefinitelyNotNull(type, forceTypeParameter)) {
                return null
            }

            if (type is FlexibleType) {
                // both bounds are expected to share one constructor
                type.getLowerBound().getConstructor() == type.getUpperBound().getConstructor()
            }

            // A flexible type is reduced to its lower bound, then made not-null before wrapping.
            val lower = FlexibleTypes.lowerIfFlexible(type).replaceNullability(false)
            return DefinitelyNotNullType(lower, forceTypeParameter)
        }
    }
}
