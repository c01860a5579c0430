package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.exodus.query.metadata.EntityMetaDataImpl
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

/**
 * A custom field type whose value is one plain value of type [T] (a string, a number, a date, ...).
 * Subclasses decide how the value is stored on the issue ([getValue], [doSetValue]).
 */
abstract class SimpleCustomFieldType<T : Any> : CustomFieldType<T, T>() {

    /**
     * Stores the value (null clears it) without checking access.
     */
    abstract fun doSetValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: T?)

    /**
     * Turns a value of the right kind into [T]; other values fail.
     */
    abstract fun wrapValue(value: Any): T

    /**
     * Whether the (non-null) value may be set to the field on the issue.
     */
    abstract fun canSetNotEmptyValue(issue: XdIssue, prototype: XdCustomFieldPrototype, value: Any): Boolean

    /**
     * The issues whose field holds the value (no value: the issues where the field is empty).
     */
    abstract fun filterIssues(issues: XdQuery<XdIssue>, prototype: XdCustomFieldPrototype, value: T?): XdQuery<XdIssue>

    fun setValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?) {
        doSetValue(issue, prototype, value?.let { wrapValue(it) })
    }

    override fun setValueUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?) =
            setValue(issue, prototype, value)

    /**
     * Simple types are named by their value type ("string", "integer", "period", ...).
     */
    override fun getValueType(): String = name

    /**
     * The value is a primitive property of issues named by the prototype's id.
     */
    override fun registerAssociation(prototype: XdCustomFieldPrototype) {
        val entityMetaData = DnqUtils.getModelMetaData()?.getEntityMetaData(XdIssue.entityType) as? EntityMetaDataImpl ?: return
        entityMetaData.setPropertiesMetaData(listOf(SimplePropertyMetaDataImpl(prototype.getId(), null)))
    }

    /**
     * The property metadata stays: issues may still hold values of the removed field.
     */
    override fun unregisterAssociation(prototype: XdCustomFieldPrototype) {}
}
