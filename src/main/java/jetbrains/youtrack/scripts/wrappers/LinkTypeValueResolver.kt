/*
 * Resolves a link type as a property whose own value is always empty, so it is useful only as a
 * step towards a sub-property. Naming one of its link directions yields an
 * `IssueLinkValueResolver`, which does the real reading and writing of links.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

class LinkTypeValueResolver(iterableWrapperFactory: IterableWrapperFactory?,
                            project: XdProject?,
                            private val prototype: XdIssueLinkPrototype,
                            enumReferenceResolver: EnumReferenceResolver<*>?)
    : EntityValueResolver(iterableWrapperFactory, project, "IssueLinkPrototype", true, enumReferenceResolver), PropertyValueResolver {

    override fun resolveProperty(name: String) =
            resolveWithPrototype(name)

    /**
     * Names are compared ignoring case. The target-to-source names match only for a directed
     * prototype. A match creates a resolver under the name as given, with `outward` set to true.
     */
    private fun resolveWithPrototype(name: String): PropertyValueResolver? =
            when {
                prototype.sourceToTarget.equals(name, true)
                    || prototype.sourceToTargetPresentation.equals(name, true)
                    || prototype.directed && (prototype.targetToSource.equals(name, true)
                            || prototype.targetToSourcePresentation.equals(name, true)) ->
                IssueLinkValueResolver(iterableWrapperFactory, project, name, prototype, true, enumReferenceResolver)

                else -> null
            }

    /**
     * The name comes from the prototype, not from the name used to resolve it.
     */
    override val propertyName: String
        get() = prototype.name

    /**
     * The value methods below give no value, no change and no access, and `set` ignores its input.
     */
    override fun get(entity: Entity) = null

    override fun has(entity: Entity) = false

    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence? = null

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence? = null

    override fun getOldValue(entity: TransientEntity) = null

    override fun isChanged(entity: TransientEntity) = false

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean) = false

    override fun set(entity: Entity, value: Any?) {}
}
