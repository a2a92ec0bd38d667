/*
 * Wraps another substitution and forwards each member here to it, so subclasses override only what
 * they change and inherit emptiness, annotation filtering, projections and top-level
 * approximation.
 */
package app.types

import annotations.Annotations

public abstract class DelegatingTypeSubstitution(
        private val substitution: TypeSubstitution
): TypeSubstitution() {

    public override val isEmptySubstitution: Boolean
        get() = substitution.isEmptySubstitution

    public override fun filterAnnotations(annotations: Annotations): Annotations {
        return substitution.filterAnnotations(annotations)
    }

    public override fun getProjection(key: KotlinType): TypeProjection? {
        return substitution.getProjection(key)
    }

    public override fun hasProjections(): Boolean {
        return substitution.hasProjections()
    }

    public override fun approximateTopLevel(topLevelType: KotlinType, position: TypePosition): KotlinType {
        return substitution.approximateTopLevel(topLevelType, position)
    }
}
