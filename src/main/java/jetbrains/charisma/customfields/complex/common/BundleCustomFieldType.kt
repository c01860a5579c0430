package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.complex.common.parser.CustomFieldKeyWordInstaller
import jetbrains.charisma.customfields.complex.common.parser.ParserBundleField
import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndCardinality
import jetbrains.exodus.query.metadata.AssociationType
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

/**
 * A custom field type whose values are entities ([V]: bundle values, users, groups) linked to the
 * issue under the prototype's id. [T] is what the field holds: one [V], or several.
 */
abstract class BundleCustomFieldType<T, V : XdEntity> : CustomFieldType<T, V>() {
    override fun isBundleType(): Boolean = true

    /**
     * The entity type of the values.
     */
    abstract val valueEntityType: XdEntityType<V>

    override fun createInstaller(): CustomFieldInstaller = object : CustomFieldKeyWordInstaller<ParserBundleField>(this) {
        override fun toField(entity: XdCustomFieldPrototype): ParserBundleField = ParserBundleField(entity, this@BundleCustomFieldType)
    }

    override fun getValueRenderer(nullValueText: String): FieldValueRenderer = BundleValueRenderer(nullValueText)

    /**
     * The entities linked to the issue as the field's values.
     */
    protected fun linkedValues(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): List<V> =
            issue.entity.getLinks(prototype.id).map { it.toXd<V>() }

    override fun getValues(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Iterable<Any?> = linkedValues(issue, prototype)

    override fun getValueClass(): Class<*> = XdEntity::class.java

    override fun getValueType(): String = name

    /**
     * The values are links of issues named by the prototype's id: the link is made known to the model.
     */
    override fun registerAssociation(prototype: XdCustomFieldPrototype) {
        val model = DnqUtils.getModelMetaData() as? ModelMetaDataImpl ?: return
        if (!model.hasAssociation(XdIssue.entityType, valueEntityType.entityType, prototype.id)) {
            model.addAssociation(XdIssue.entityType, valueEntityType.entityType, AssociationType.Directed, prototype.id,
                    if (isMultiValue) AssociationEndCardinality._0_n else AssociationEndCardinality._0_1,
                    false, true, false, true, null, null, false, false, false, false)
        }
    }

    /**
     * The link metadata stays: issues may still hold values of the removed field.
     */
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
            issue.entity.addLink(prototype.id, (value as? XdEntity)?.entity ?: value as Entity)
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
        values.filterNotNull().forEach { issue.entity.addLink(prototype.id, (it as? XdEntity)?.entity ?: it as Entity) }
    }
}
