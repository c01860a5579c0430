/*
 * Exposes one association end of an entity as a workflow script property that can be read, tested,
 * diffed against its pre-transaction state and assigned. Reads go through getTarget and
 * getTargets, which hide some issue targets, and wrap the results through the inherited factory
 * and wrapEntity helpers. The change queries read the added and removed links that TransientEntity
 * records for the link name. set first checks the custom-field access control for read-only
 * status, unwraps the script value and then hands it to an accessor picked from the end's type and
 * the opposite end's cardinality. Each accessor maps set, add, remove and clear onto the matching
 * DNQ association semantics call.
 */
package jetbrains.youtrack.scripts.wrappers

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.permissions
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.exodus.query.metadata.AssociationEndType
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.persistent.operationMode
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl

import kotlin.reflect.KProperty1

import kotlinx.dnq.query.asQuery
import kotlinx.dnq.util.getDBName

/**
 * Every link name is derived from sourceEnd, so one resolver instance serves one association end
 * for all entities of the owning type.
 */
open class ReferencePropertyValueResolver(
        iterableWrapperFactory: IterableWrapperFactory?, project: XdProject?, private val sourceEnd: AssociationEndMetaData, enumReferenceResolver: EnumReferenceResolver<*>?)
    : EntityValueResolver(iterableWrapperFactory, project, sourceEnd, enumReferenceResolver), PropertyValueResolver {

    private val sourceToTarget: String
        get() = sourceEnd.name

    private val targetToSource: String
        get() = targetEnd.name

    /**
     * Computed on each access as the opposite end of the same association; its name and
     * cardinality drive the undirected and aggregation writes.
     */
    private val targetEnd: AssociationEndMetaData
        get() = sourceEnd.associationMetaData.getOppositeEnd(sourceEnd)

    override val propertyName: String
        get() = sourceEnd.name

    /**
     * A multiple end yields a mutable wrapper that keeps a reference to this resolver; a single
     * end yields the wrapped target or the wrapped null.
     */
    override fun get(entity: Entity): Any? {
        return if (sourceEnd.cardinality.isMultiple) {
            iterableWrapperFactory.getMutableIterableWrapper(entity, this, getTargets(entity))
        } else {
            wrapEntity(getTarget(entity))
        }
    }

    // An issue target is reported as absent when the issue flag property is set on the target entity
    private fun getTarget(entity: Entity): Entity? {
        val target = AssociationSemantics.getToOne(entity, sourceToTarget)
        if (target != null && sourceEnd.oppositeEntityMetaData.type == XdIssue.entityType) {
            // The flag is read as a nullable Boolean with a null default, so only an explicit true
            // hides the target; null or false keeps it.
            if (PrimitiveAssociationSemantics.get(target, (ReferencePropertyValueResolverGetTargetClosure as KProperty1<XdIssue, *>).getDBName(), Boolean::class.java, null) == true) {
                return null
            }
        }
        return target
    }

    /**
     * Only issue targets are filtered, by turning the links into an XdIssue query and passing it
     * through permissions.excludeDraftsAndDeleted; any other target type is returned as stored.
     */
    private fun getTargets(entity: Entity): Iterable<Entity> {
        val targets = AssociationSemantics.getToMany(entity, sourceToTarget)
        return if (sourceEnd.oppositeEntityMetaData.type == XdIssue.entityType)
            permissions.excludeDraftsAndDeleted(targets.asQuery(XdIssue)).entityIterable else targets
    }

    override fun has(entity: Entity): Boolean {
        // Uses the same filtered reads as get, so an end whose only targets are filtered out
        // reports false.
        return if (sourceEnd.cardinality.isMultiple) getTargets(entity).isNotEmpty() else getTarget(entity) != null
    }

    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence {
        return wrapImmutableIterable(entity.getAddedLinks(sourceToTarget))
    }

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence {
        return wrapImmutableIterable(entity.getRemovedLinks(sourceToTarget))
    }

    /**
     * For a multiple end the old set is rebuilt as removed links plus current links minus added
     * links: with current {A, C}, added {C} and removed {B}, the result is {B, A}.
     */
    override fun getOldValue(entity: TransientEntity): Any? {
        return if (sourceEnd.cardinality.isMultiple) {
            wrapImmutableIterable(QueryOperations.concat(
                    entity.getRemovedLinks(sourceToTarget),
                    QueryOperations.exclude(AssociationSemantics.getToMany(entity as Entity, sourceToTarget),
                            entity.getAddedLinks(sourceToTarget))))
        } else {
            // A single end has no stored previous value, so the first removed link stands for it,
            // and the result is the wrapped null when nothing was removed.
            wrapEntity(entity.getRemovedLinks(sourceToTarget).firstOrNull())
        }
    }

    override fun isChanged(entity: TransientEntity): Boolean {
        return entity.hasChanges(sourceToTarget)
    }

    /**
     * Always true for every entity, user and mode; subclasses may override it.
     */
    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean {
        return true
    }

    /**
     * The read-only check uses the entity's runtime type, while the error message names the
     * inherited typeName.
     */
    override fun set(source: Entity, value: Any?) {
        val type = source.type
        if (isFieldReadOnly(type)) {
            throw UnsupportedOperationException(localizer.localizedMsg("ReferencePropertyValueResolver.Field_{0}_of_type_{1}_is_readonly", propertyName, typeName))
        }

        val unwrappedValue = unwrap(value)
        val accessor = getAssociationSemanticsAccessor(source)
        if (sourceEnd.cardinality.isMultiple) {
            accessor.setMulti(unwrappedValue)
        } else {
            accessor.setSingle(unwrappedValue)
        }
    }

    /**
     * Defaults to read-only, so a type with no access-control class or a class with no field of
     * this name cannot be written; open for subclasses to override.
     */
    protected open fun isFieldReadOnly(typeName: String): Boolean {
        val yClass = customFieldsAccessControl.getYClazz(typeName, operationMode.currentControlDomain) ?: return true
        val field = yClass.findField(propertyName)
        return field?.isReadOnly ?: true
    }

    /**
     * Undirected and child ends choose their accessor by the opposite end's cardinality; typeName
     * is passed only for error text, and any other end type throws.
     */
    private fun getAssociationSemanticsAccessor(source: Entity): AssociationSemanticsAccessor {
        val result: AssociationSemanticsAccessor
        when (sourceEnd.associationEndType) {
            AssociationEndType.DirectedAssociationEnd -> result = DirectedAssociationSemanticsAccessor(source, sourceToTarget, typeName)
            AssociationEndType.UndirectedAssociationEnd -> result = if (targetEnd.getCardinality().isMultiple)
                UnirectedFromManyAssociationSemanticsAccessor(source, sourceToTarget, targetToSource, typeName)
            else UnirectedFromOneAssociationSemanticsAccessor(source, sourceToTarget, targetToSource, typeName)
            AssociationEndType.ParentEnd -> result = ParentAssociationSemanticsAccessor(source, sourceToTarget, targetToSource, typeName)
            AssociationEndType.ChildEnd -> result = if (targetEnd.getCardinality().isMultiple)
                ChildFromManyAssociationSemanticsAccessor(source, sourceToTarget, targetToSource, typeName)
            else ChildFromOneAssociationSemanticsAccessor(source, sourceToTarget, targetToSource, typeName)
            else -> throw UnsupportedOperationException()
        }

        return result
    }

    /**
     * Holds one source entity and link name; subclasses supply the four primitive link operations
     * that setMulti and setSingle build on.
     */
    private abstract class AssociationSemanticsAccessor(protected var source: Entity, protected var sourceToTarget: String, protected var targetType: String) {

        /**
         * A ChangedIterable for this same source and link applies only its deltas, adding first
         * and then removing; any other value replaces the whole set by clearing and re-adding each
         * element.
         */
        fun setMulti(values: Any?) {
            val changedIterable = asChangedIterable(values)
            if (changedIterable != null) {
                changedIterable.added?.forEach { o -> add(asEntity(o)) }
                changedIterable.removed?.forEach { o -> remove(asEntity(o)) }
                return
            }
            // Null reaches this point as an empty iterable, so assigning null to a multiple end
            // just clears it.
            clear()
            for (obj in asIterable(values)) {
                val child = asEntity(obj)
                add(child)
            }
        }

        fun setSingle(value: Any?) {
            val entity = asEntity(value)
            set(entity)
        }

        abstract fun set(value: Entity?)

        abstract fun add(value: Entity?)

        abstract fun remove(value: Entity?)

        abstract fun clear()

        private fun asEntity(obj: Any?): Entity? {
            // Null stays null, an Entity is cast, and any other object fails with the localized
            // cannot-set message.
            return if (obj == null) null else obj as? Entity
                    ?: throw UnsupportedOperationException(getExceptionText(obj))

        }

        private fun asChangedIterable(value: Any?): MutableIterableWrapper.ChangedIterable? {
            // The match check keeps a delta taken from another entity or link from being replayed
            // here; such a value falls through to full replacement.
            if (value is MutableIterableWrapper.ChangedIterable && value.matchProperty(source, sourceToTarget)) {
                return value
            }
            return null
        }

        /**
         * A non-iterable value is rejected rather than treated as a one-element set.
         */
        private fun asIterable(obj: Any?): Iterable<Any> {
            if (obj == null) {
                return emptyList<Any>()
            } else if (obj !is Iterable<*>) {
                throw UnsupportedOperationException(getExceptionText(obj))
            }
            return obj as Iterable<Any>
        }

        private fun getExceptionText(obj: Any?): String {
            return localizer.localizedMsg("ReferencePropertyValueResolver.Can_t_set_value_{0}_to_field_{1}_{2}", obj, targetType, sourceToTarget)
        }
    }

    /**
     * Directed links are stored on the source side only, so every call passes just the
     * source-to-target name.
     */
    private class DirectedAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            DirectedAssociationSemantics.setToOne(source, sourceToTarget, value)
        }

        override fun add(value: Entity?) {
            DirectedAssociationSemantics.createToMany(source, sourceToTarget, value)
        }

        override fun remove(value: Entity?) {
            DirectedAssociationSemantics.removeToMany(source, sourceToTarget, value)
        }

        override fun clear() {
            DirectedAssociationSemantics.clearToMany(source, sourceToTarget)
        }
    }

    /**
     * Used when the opposite end is single; each operation passes both link names so the semantics
     * calls can update the two sides together.
     */
    private class UnirectedFromOneAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, private val targetToSource: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            UndirectedAssociationSemantics.setOneToOne(source, sourceToTarget, targetToSource, value)
        }

        override fun add(value: Entity?) {
            UndirectedAssociationSemantics.createOneToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun remove(value: Entity?) {
            UndirectedAssociationSemantics.removeOneToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun clear() {
            UndirectedAssociationSemantics.clearOneToMany(source, sourceToTarget, targetToSource)
        }
    }

    /**
     * Used when the opposite end is multiple.
     */
    private class UnirectedFromManyAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, private val targetToSource: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            // The arguments are in swapped order: value comes first with targetToSource and source
            // comes last.
            UndirectedAssociationSemantics.setManyToOne(value, targetToSource, sourceToTarget, source)
        }

        override fun add(value: Entity?) {
            UndirectedAssociationSemantics.createManyToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun remove(value: Entity?) {
            UndirectedAssociationSemantics.removeManyToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun clear() {
            UndirectedAssociationSemantics.clearManyToMany(source, sourceToTarget, targetToSource)
        }
    }

    /**
     * Aggregation semantics with the source as parent; clear passes only the source-to-target
     * name, unlike add and remove.
     */
    private class ParentAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, private val targetToSource: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            AggregationAssociationSemantics.setOneToOne(source, sourceToTarget, targetToSource, value)
        }

        override fun add(value: Entity?) {
            AggregationAssociationSemantics.createOneToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun remove(value: Entity?) {
            AggregationAssociationSemantics.removeOneToMany(source, sourceToTarget, targetToSource, value!!)
        }

        override fun clear() {
            AggregationAssociationSemantics.clearOneToMany(source, sourceToTarget)
        }
    }

    /**
     * Child end whose parent side holds one child; set passes value first and source last, and the
     * multi-valued operations all throw, so setMulti fails here.
     */
    private class ChildFromOneAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, private val targetToSource: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            AggregationAssociationSemantics.setOneToOne(value, targetToSource, sourceToTarget, source)
        }

        override fun add(value: Entity?) {
            throw UnsupportedOperationException()
        }

        override fun remove(value: Entity?) {
            throw UnsupportedOperationException()
        }

        override fun clear() {
            throw UnsupportedOperationException()
        }
    }

    /**
     * Child end whose parent side holds many children; set passes value first and source last
     * through setManyToOne, and setMulti throws here as well.
     */
    private class ChildFromManyAssociationSemanticsAccessor(source: Entity, sourceToTarget: String, private val targetToSource: String, targetType: String) : AssociationSemanticsAccessor(source, sourceToTarget, targetType) {

        override fun set(value: Entity?) {
            AggregationAssociationSemantics.setManyToOne(value, targetToSource, sourceToTarget, source)
        }

        override fun add(value: Entity?) {
            throw UnsupportedOperationException()
        }

        override fun remove(value: Entity?) {
            throw UnsupportedOperationException()
        }

        override fun clear() {
            throw UnsupportedOperationException()
        }
    }
}
