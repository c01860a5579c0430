/*
 * Keeps a custom field's value as a primitive property of the issue entity, with the prototype id
 * as the property name. Reads, writes and filters all use that same property, so they stay
 * consistent with one another. The constructor's class checks and casts every incoming value. The
 * base type's setValue wraps a value through wrapValue before doSetValue stores it. New project
 * fields of this type are primitive project custom fields, and values are shown as their text.
 */
package jetbrains.charisma.customfields.simple.common

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.charisma.customfields.complex.common.parser.CustomFieldKeyWordInstaller
import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.common.persistence.SimpleFieldValueRenderer
import jetbrains.charisma.customfields.simple.common.persistence.XdPrimitiveProjectCustomField
import jetbrains.exodus.query.PropertyEqual
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

/**
 * A simple custom field type whose value is a primitive property of the issue named by the prototype's id.
 */
abstract class PrimitiveCustomFieldType<T : Comparable<T>>(private val primitiveClass: Class<T>) : SimpleCustomFieldType<T>() {

    override fun getValueClass(): Class<*> = primitiveClass

    override fun createInstaller(): CustomFieldInstaller = object : CustomFieldKeyWordInstaller<ParserSimpleField>(this) {
        override fun toField(entity: XdCustomFieldPrototype): ParserSimpleField = ParserSimpleField(entity, this@PrimitiveCustomFieldType)
    }

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            XdPrimitiveProjectCustomField.new(prototype, project)

    override fun getValueRenderer(nullValueText: String): FieldValueRenderer = SimpleFieldValueRenderer(nullValueText)

    /**
     * Passes null as the default, so an issue without the property gives null.
     */
    override fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): T? =
            PrimitiveAssociationSemantics.get(issue.entity, prototype.id, primitiveClass, null)

    override fun doSetValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: T?) {
        PrimitiveAssociationSemantics.set(issue.entity, prototype.id, value, primitiveClass)
    }

    /**
     * Class.cast throws ClassCastException for a value of another class, for example an Integer 5
     * given to a Long-valued type.
     */
    override fun wrapValue(value: Any): T = primitiveClass.cast(value)

    /**
     * This is a pure class check that does not look at the issue or prototype; for a Double type,
     * the Integer 3 is rejected.
     */
    override fun canSetNotEmptyValue(issue: XdIssue, prototype: XdCustomFieldPrototype, value: Any): Boolean = primitiveClass.isInstance(value)

    /**
     * Matches on the same property name that getValue reads.
     */
    override fun filterIssues(issues: XdQuery<XdIssue>, prototype: XdCustomFieldPrototype, value: T?): XdQuery<XdIssue> =
            issues.query(PropertyEqual(prototype.id, value))
}
