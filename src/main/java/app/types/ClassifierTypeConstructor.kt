/*
 * Gives classifier type constructors value equality based on their declarations. hashCode hashes
 * the declaration's fully qualified name and caches it. equals checks the hash, the parameter
 * count and that both declarations are neither local nor errors, then defers to the subclass's
 * matchesDeclaration, which can use isSameDeclarationChain to compare name paths. Local and error
 * declarations fall back to identity.
 */
package app.types

import descriptors.ClassifierDescriptor
import descriptors.DeclarationDescriptor
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentDescriptor
import errors.ErrorUtils
import resolve.DescriptorUtils

abstract class ClassifierTypeConstructor : TypeConstructor {
    // 0 means the hash code has not been computed yet
    private var cachedHashCode = 0

    private fun isCacheable(declaration: ClassifierDescriptor): Boolean {
        return !DescriptorUtils.isLocal(declaration) && !ErrorUtils.isError(declaration)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeConstructor) return false

        // A hash mismatch rejects quickly; local or error constructors hash by identity, so
        // distinct ones usually differ here and otherwise fail the cacheability check below.
        if (other.hashCode() != hashCode()) return false
        if (other.parameters.size != parameters.size) return false

        val thisDeclaration = getDeclaration()
        val thatDeclaration = other.getDeclaration() ?: return false

        if (!isCacheable(thisDeclaration) || !isCacheable(thatDeclaration)) {
            return false
        }

        return matchesDeclaration(thatDeclaration)
    }

    protected abstract fun matchesDeclaration(thatDeclaration: ClassifierDescriptor): Boolean

    protected fun isSameDeclarationChain(first: ClassifierDescriptor, second: ClassifierDescriptor): Boolean {
        if (first.name != second.name) return false
        var firstDeclaration: DeclarationDescriptor = first
        var secondDeclaration: DeclarationDescriptor = second

        while (true) {
            // Walks both parent chains in step, comparing names; reaching a module or package
            // fragment decides the result. For C in A in package p against C in A in package q, C
            // and A match, then the fragments' names p and q differ, giving false; a chain that
            // ends first returns true.
            val firstParent = firstDeclaration.containingDeclaration ?: return true
            val secondParent = secondDeclaration.containingDeclaration ?: return true

            if (firstParent is ModuleDescriptor) return secondParent is ModuleDescriptor
            if (secondParent is ModuleDescriptor) return false
            if (firstParent is PackageFragmentDescriptor) {
                return secondParent is PackageFragmentDescriptor && firstParent.getFqName() == secondParent.getFqName()
            }
            if (secondParent is PackageFragmentDescriptor) return false
            if (firstParent.name != secondParent.name) return false

            firstDeclaration = firstParent
            secondDeclaration = secondParent
        }
    }

    override fun hashCode(): Int {
        val cachedHashCode = this.cachedHashCode
        // Zero marks "not computed", so a hash that comes out as 0 is recomputed on every call
        // instead of cached.
        if (cachedHashCode != 0) return cachedHashCode

        val currentDeclaration = getDeclaration()
        val newCachedHashCode = if (isCacheable(currentDeclaration)) {
            ErrorUtils.getFqName(currentDeclaration).hashCode()
        } else {
            System.identityHashCode(this)
        }

        this.cachedHashCode = newCachedHashCode
        return newCachedHashCode
    }

    abstract override fun getDeclaration(): ClassifierDescriptor
}
