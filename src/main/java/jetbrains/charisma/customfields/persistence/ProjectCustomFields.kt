/*
 * Gives projects and field types query helpers for their custom fields: a project's fields, the
 * same fields sorted by ordinal, one field found by prototype or by name, and a type's prototypes.
 * Each Kotlin extension has a top-level twin with its own JvmName, so Java callers get static
 * methods whose names don't clash.
 */
@file:JvmName("ProjectCustomFields")

package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/**
 * The custom fields of a project.
 */
val XdProject.fields: XdQuery<XdProjectCustomField>
    get() = XdProjectCustomField.query(XdProjectCustomField::project eq this)

@JvmName("fieldsOf")
fun XdProject.getFields(): XdQuery<XdProjectCustomField> = fields

@JvmName("fieldsOfProject")
fun getFields(project: XdProject): XdQuery<XdProjectCustomField> = project.fields

/**
 * The custom fields of a project in their order.
 */
fun XdProject.getSortedFields(): XdQuery<XdProjectCustomField> = fields.sortedBy(XdProjectCustomField::ordinal)

@JvmName("sortedFieldsOfProject")
fun getSortedFields(project: XdProject): XdQuery<XdProjectCustomField> = project.getSortedFields()

fun XdProject.getProjectCustomField(prototype: XdCustomFieldPrototype): XdProjectCustomField? =
        prototype.getProjectCustomField(this)

/**
 * Scans the project's fields in memory and returns the first whose prototype name equals name
 * exactly; it returns null when none matches.
 */
fun XdProject.getProjectCustomField(name: String): XdProjectCustomField? =
        fields.asSequence().firstOrNull { it.prototype.name == name }

@JvmName("projectCustomFieldByName")
fun getProjectCustomField(project: XdProject, name: String): XdProjectCustomField? = project.getProjectCustomField(name)

@JvmName("projectCustomFieldOfPrototype")
fun getProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField? =
        project.getProjectCustomField(prototype)

/**
 * The prototypes of the given type.
 */
fun getPrototypes(type: CustomFieldType<*, *>): XdQuery<XdCustomFieldPrototype> =
        XdCustomFieldPrototype.query(XdCustomFieldPrototype::typeName eq type.name)

/**
 * Prototypes are matched by a typeName equal to the type's name, for example "state[1]" for the
 * single state field type.
 */
val CustomFieldType<*, *>.prototypes: XdQuery<XdCustomFieldPrototype>
    @JvmName("prototypesOf") get() = getPrototypes(this)
