/*
 * Stores a project's bundle-typed field: it links exactly one bundle, whose elements are the
 * field's values, and any number of default elements. Text becomes a value only by name lookup in
 * that bundle. createValueFromString refuses an unknown name with a localized constraint error,
 * while canSetValueString asks the same question and answers false instead.
 */
package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.asMutableCollection
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * The project field of a bundle type: its values come from [bundle]; a new issue gets the
 * [defaultValues].
 */
open class XdBundleProjectCustomField(entity: Entity) : XdProjectCustomField(entity) {
    companion object : XdNaturalEntityType<XdBundleProjectCustomField>("BundleProjectCustomField", LegacyStoreContainer) {
        /**
         * new() runs init(prototype, project) first and links the bundle only when a non-null one
         * is passed.
         */
        fun new(prototype: XdCustomFieldPrototype, project: XdProject, bundle: XdFieldBundle<*>? = null): XdBundleProjectCustomField = new {
            init(prototype, project)
            if (bundle != null) this.bundle = bundle
        }
    }

    override var bundle: XdFieldBundle<*> by xdLink1(XdFieldBundle)

    /**
     * The link is stored under the database name "defaultValues"; the override below exposes it as
     * a mutable collection.
     */
    private val defaultValueLinks by xdLink0_N(XdField, dbPropertyName = "defaultValues")

    override val defaultValues: MutableCollection<XdField>
        get() = defaultValueLinks.asMutableCollection()

    /**
     * The value of the bundle with that name; a name the bundle lacks is refused.
     */
    override fun createValueFromString(value: String?): Any? = value?.let {
        // Only this field's own bundle is searched; a name missing from it throws, with the value,
        // the prototype's name and the project's name in the message. A null value returns null
        // without a lookup.
        bundle.findElement(it) ?: throw ConstraintsValidationException(UserConstraintValidationException(
                localizer.localizedMsg("UnknownCategoryValue.Value_{name}_is_not_valid_for_field_{field}_in_project_{project}", it, prototype.name, project.name)))
    }

    /**
     * Uses the same lookup as createValueFromString, but null or an unknown name gives false
     * rather than an exception.
     */
    override fun canSetValueString(value: String?): Boolean = value?.let { bundle.findElement(it) } != null
}
