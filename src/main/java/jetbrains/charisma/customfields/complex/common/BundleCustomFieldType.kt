package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * A custom field type whose values are entities ([V]: bundle values, users, groups) linked to the
 * issue under the prototype's id. [T] is what the field holds: one [V], or several.
 */
abstract class BundleCustomFieldType<T, V : XdEntity> : CustomFieldType<T, V>() {
    override fun isBundleType(): Boolean = true

    /**
     * The entities linked to the issue as the field's values.
     */
    protected fun linkedValues(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): List<V> =
            issue.entity.getLinks(prototype.id).map { it.toXd<V>() }

    override fun getValues(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Iterable<Any?> = linkedValues(issue, prototype)

    override fun getValueClass(): Class<*> = XdEntity::class.java

    override fun getValueType(): String = name

    /**
     * Values are links of the issue, which need no registration with the store.
     */
    override fun registerAssociation(prototype: XdCustomFieldPrototype) {}

    override fun unregisterAssociation(prototype: XdCustomFieldPrototype) {}
}

/**
 * A bundle type whose field holds one value at most.
 */
abstract class SingleBundleFieldType<V : XdEntity> : BundleCustomFieldType<V, V>() {
    override fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): V? = linkedValues(issue, prototype).firstOrNull()

    override fun setValueUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?) {
        issue.entity.deleteLinks(prototype.id)
        if (value != null) {
            issue.entity.addLink(prototype.id, (value as XdEntity).entity)
        }
    }
}

/**
 * A bundle type whose field holds any number of values.
 */
abstract class MultiBundleFieldType<V : XdEntity> : BundleCustomFieldType<List<V>, V>() {
    override val isMultiValue: Boolean
        get() = true

    override fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): List<V>? = linkedValues(issue, prototype)

    override fun setValueUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?) {
        setValuesUnsafe(issue, prototype, (value as? Iterable<*>)?.toList() ?: listOfNotNull(value))
    }

    override fun setValuesUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, values: Iterable<Any?>) {
        issue.entity.deleteLinks(prototype.id)
        values.filterNotNull().forEach { issue.entity.addLink(prototype.id, (it as XdEntity).entity) }
    }
}
