/*
 * Tries one suggested field name through the owner's find-or-create lookup and reports whether
 * that name yielded a field. The field itself is left in the shared reference.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.ProjectFieldInfo
import java.util.concurrent.atomic.AtomicReference

internal class ImportBinderXdProjectCustomFieldFindOrCreateFieldClosure(
    private val resultField: AtomicReference<XdProjectCustomField?>,
    private val owner: ImportBinderXdProjectCustomField,
    private val value: ProjectFieldInfo,
    private val requestedFieldType: FieldType
) : (String) -> Boolean {
    override fun invoke(suggestedFieldName: String): Boolean {
        // Each call overwrites the reference, so a failed attempt resets it to null.
        resultField.set(owner.tryToFindOrCreateField(
            value,
            suggestedFieldName,
            requestedFieldType
        ))
        return resultField.get() != null
    }
}
