/*
 * Base for custom-field handlers that resolve the target project field from fieldId. processValues
 * looks up the field, remembers whether it is multi-valued, and relaxes it so it may be empty and
 * has a null value text. setValuesToDocument writes the converted values to an issue through the
 * field prototype. asEventHandlers uses the remembered multi flag to build either a multi-value or
 * a single-value event from this handler's values and those of the added-values handler.
 * processValues must therefore be called before asEventHandlers.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.MultiFieldEventHandler
import jetbrains.youtrack.imports.runtime.SingleFieldEventHandler
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.imports.runtime.schema
import org.graalvm.polyglot.Value

abstract class CustomFieldHandler<V : FieldValue, out T>(fieldId: String) : FieldHandler<V>(fieldId) {
    /**
     * Set only in processValues; until then it stays false, and asEventHandlers builds a
     * single-value event.
     */
    private var multi: Boolean = false

    internal abstract val convertedValues: Iterable<T>

    private fun XdProjectCustomField.getHr() = "field ${prototype.name} in project ${project.shortName}"

    override fun processValues(values: Iterable<V>, project: XdProject) {
        val field = findField(project)
        multi = field.isMulti

        field.apply {
            // Lets imported issues leave the field unset; the change is logged, and a field that
            // already allows empty values is left alone.
            if (!field.canBeEmpty) {
                canBeEmpty = true
                logger.info { "Updated ${getHr()} canBeEmpty: false -> true" }
            }
            // An existing null value text is kept; only a missing one gets the text "No " plus the
            // prototype name.
            if (nullValueText == null) {
                val newNullValueText = "No ${prototype.name}"
                nullValueText = newNullValueText
                logger.info { "Updated ${getHr()} null value text:  null -> $newNullValueText" }
            }
        }
    }

    /**
     * Tries the external id first, then the external name, both matched against fieldId; if
     * neither matches, it throws an exception naming the field and project.
     */
    internal fun findField(project: XdProject) =
            schema.findFieldByExternalId(project, fieldId)
                    ?: schema.findFieldByExternalName(project, fieldId)
                    ?: throw createException(null, "CustomFieldHandlers.No_field_{0}_exists_in_project_{1}_External_field_name_is_{2}", fieldId, project.shortName, fieldId)

    override fun transformFromJs(no: Any, path: String): V = transformFromJsObject(no as Value, path)

    internal abstract fun transformFromJsObject(no: Value, path: String): V

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        val field = findField(document.project)
        // The document is cast to XdIssue, so a document of any other kind fails here with
        // ClassCastException.
        field.prototype.setValues(document as XdIssue, convertedValues)
    }

    override fun asEventHandlers(
            document: XdProjectDocument,
            author: User?,
            timestamp: Long,
            addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> {
        addedValuesHandler as CustomFieldHandler<*, *>
        val projectCustomField = transactional { findField(document.project) }
        // In the single-value case only the first value from each side is passed, and firstOrNull
        // yields null for an empty side.
        return listOf(
                if (multi)
                    MultiFieldEventHandler(timestamp, author, null, document, projectCustomField, convertedValues as Iterable<Any>, addedValuesHandler.convertedValues as Iterable<Any>)
                else
                    SingleFieldEventHandler(timestamp, author, null, document, projectCustomField, convertedValues.firstOrNull(), addedValuesHandler.convertedValues.firstOrNull())
        )
    }
}
