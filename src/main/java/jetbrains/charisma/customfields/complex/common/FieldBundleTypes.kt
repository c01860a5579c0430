package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * A bundle type of one value of [V], taken from bundles of the type [bundleType].
 */
abstract class SingleFieldBundleType<V : XdField>(typeName: String, override val valueEntityType: XdEntityType<V>,
                                                  private val bundleType: XdEntityType<out XdFieldBundle<V>>) : SingleBundleFieldType<V>() {
    init {
        name = typeName
        localizationId = "youtrack.customfieldtype.$typeName"
    }

    override fun createDefaults(): XdCustomFieldDefaults = XdBundleCustomFieldDefaults.new()

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            createFieldBundleProjectField(project, prototype, bundleType)

    override fun createValueFromString(value: String?): V? = findFieldValue(valueEntityType, value)
}

/**
 * A bundle type of any number of values of [V], taken from bundles of the type [bundleType].
 */
abstract class MultiFieldBundleType<V : XdField>(typeName: String, override val valueEntityType: XdEntityType<V>,
                                                 private val bundleType: XdEntityType<out XdFieldBundle<V>>) : MultiBundleFieldType<V>() {
    init {
        name = typeName
        localizationId = "youtrack.customfieldtype.$typeName"
    }

    override fun createDefaults(): XdCustomFieldDefaults = XdBundleCustomFieldDefaults.new()

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            createFieldBundleProjectField(project, prototype, bundleType)

    override fun createValueFromString(value: String?): List<V>? = findFieldValue(valueEntityType, value)?.let { listOf(it) }
}

/**
 * The project field takes the bundle of the prototype's defaults; a prototype with none gets a new bundle named like
 * it, which its defaults keep for the next projects.
 */
private fun createFieldBundleProjectField(project: XdProject, prototype: XdCustomFieldPrototype,
                                          bundleType: XdEntityType<out XdFieldBundle<*>>): XdProjectCustomField {
    val defaults = prototype.defaults as? XdBundleCustomFieldDefaults
    val bundle = defaults?.bundle ?: bundleType.new { name = prototype.name }.also { defaults?.bundle = it }
    return XdBundleProjectCustomField.new(prototype, project, bundle)
}

/**
 * The first value of that name in any bundle; the project fields look in their own bundle.
 */
private fun <V : XdField> findFieldValue(type: XdEntityType<V>, value: String?): V? =
        value?.let { type.query(XdField::name eq it.trim()).firstOrNull() }
