package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.EnumElement
import jetbrains.youtrack.imports.runtime.logger

/**
 * A change made to a bundle element while importing: the property, its old and its new value.
 */
data class UpdateInfo(val property: String, val oldValue: Any?, val newValue: Any?) {
    override fun toString() = "$property: $oldValue -> $newValue"
}

/**
 * Handles fields whose values are elements of the project field's bundle: each imported value is
 * found in the bundle by name, or added to it, and its description and archived flag are taken
 * from the import.
 */
abstract class BundleCustomFieldHandler<V : EnumElement, E : XdField, B : XdFieldBundle<E>>(fieldId: String) :
        CustomFieldHandler<V, E>(fieldId) {
    internal final override lateinit var convertedValues: Iterable<E>

    /**
     * Sets the settings of the element that only this kind of value has; [updateInfos] are the
     * changes already made to its description and archived flag.
     */
    abstract fun E.configureElement(v: V, updateInfos: List<UpdateInfo>)

    abstract val E.hr: String

    override fun processValues(values: Iterable<V>, project: XdProject) {
        super.processValues(values, project)
        @Suppress("UNCHECKED_CAST")
        val bundle = findField(project).bundle as B
        // A value without a name is an empty value and adds no element.
        convertedValues = values.mapNotNull { v ->
            val name = v.name ?: return@mapNotNull null
            val element = bundle.findElement(name) ?: bundle.createElement(name).also {
                logger.info { "Added ${it.hr} to bundle ${bundle.name}" }
            }
            val updateInfos = mutableListOf<UpdateInfo>()
            if (v.description != null && v.description != element.description) {
                updateInfos.add(UpdateInfo("description", element.description, v.description))
                element.description = v.description
            }
            if (v.archived != null && v.archived != element.archived) {
                updateInfos.add(UpdateInfo("archived", element.archived, v.archived))
                element.archived = v.archived
            }
            element.configureElement(v, updateInfos)
            if (updateInfos.isNotEmpty()) {
                logger.info { "Updated ${element.hr} in bundle ${bundle.name}: ${updateInfos.joinToString()}" }
            }
            element
        }
    }
}
