package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdChild1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * A custom field as defined once for the whole application; each project that uses it has an
 * [XdProjectCustomField] made from it (its [instances]). The field's [type] says how its values are
 * stored on issues, under the prototype's id.
 */
class XdCustomFieldPrototype(entity: Entity) : XdAbstractCustomFieldPrototype(entity) {
    companion object : XdNaturalEntityType<XdCustomFieldPrototype>("CustomFieldPrototype", LegacyStoreContainer) {

        /**
         * A new prototype of the given type with a fresh id derived from its name.
         */
        fun new(name: String, type: CustomFieldType<*, *>): XdCustomFieldPrototype {
            val prototype = new {
                this.name = name
                this.typeName = type.name
                this.id = newId(name)
                this.defaults = type.createDefaults().apply { canBeEmpty = true; isPublic = true }
            }
            type.onPrototypeCreated(prototype)
            return prototype
        }

        private fun newId(name: String): String {
            val base = ID_PREFIX + name.replace(Regex("\\W"), "_")
            var candidate = base
            var n = 1
            while (XdAbstractCustomFieldPrototype.findPrototypeById(candidate) != null) {
                candidate = base + "_" + (++n)
            }
            return candidate
        }

        fun findPrototypes(name: String): XdQuery<XdCustomFieldPrototype> = query(XdCustomFieldPrototype::name eq name)

        fun findPrototype(name: String, type: CustomFieldType<*, *>): XdCustomFieldPrototype? =
                query((XdCustomFieldPrototype::name eq name) and (XdCustomFieldPrototype::typeName eq type.name)).firstOrNull()

        fun findPrototypeById(id: String?): XdCustomFieldPrototype? =
                id?.let { query(XdCustomFieldPrototype::id eq it).firstOrNull() }

        /**
         * The prototype of that name which the project uses, or null.
         */
        fun findPrototypeUsedInProject(name: String, project: XdProject): XdCustomFieldPrototype? =
                project.getProjectCustomField(name)?.prototype
    }

    var defaults: XdCustomFieldDefaults by xdChild1(XdCustomFieldDefaults::prototype)

    /**
     * The stored name of the field's type: the property that a change of the type changes.
     */
    val fieldType: String by xdRequiredStringProp(dbName = "typeName")

    /**
     * Attached to every new project.
     */
    var autoAttached: Boolean by xdBooleanProp()

    /**
     * Shown in the issue list by default.
     */
    var defaultVisibility: Boolean by xdBooleanProp()

    /**
     * Other names under which the field is known.
     */
    var aliases: String? by xdStringProp()

    /** The place of the field among all fields, for projects that do not sort their own. */
    var ordinal: Int by xdIntProp()

    val instances: XdQuery<XdProjectCustomField>
        get() = XdProjectCustomField.query(XdProjectCustomField::prototype eq this)

    @JvmName("assignAutoAttached")
    fun setAutoAttached(value: Boolean) {
        autoAttached = value
    }

    @JvmName("assignDefaultVisibility")
    fun setDefaultVisibility(value: Boolean) {
        defaultVisibility = value
    }

    /**
     * Only fields that no project uses yet may get a localized name.
     */
    fun canBeLocalized(): Boolean = instances.isEmpty()

    fun getProjectCustomField(project: XdProject): XdProjectCustomField? =
            XdProjectCustomField.query((XdProjectCustomField::prototype eq this) and (XdProjectCustomField::project eq project)).firstOrNull()

    fun findOrCreateProjectCustomField(project: XdProject): XdProjectCustomField =
            getProjectCustomField(project) ?: type.createProjectCustomField(project, this)

    fun getValue(issue: XdIssue): Any? = type.getValue(issue, this)

    fun getValues(issue: XdIssue): Iterable<Any?> = type.getValues(issue, this)

    fun setValue(issue: XdIssue, value: Any?) = type.setValueUnsafe(issue, this, value)

    fun setValues(issue: XdIssue, values: Iterable<Any?>) = type.setValuesUnsafe(issue, this, values)

    /**
     * Removes the field from every project and keeps a record of it for the history.
     */
    fun deleteField() {
        XdRemovedCustomFieldPrototype.new(this)
        type.onPrototypeRemoved(this)
        instances.toList().forEach { it.delete() }
        delete()
    }
}
