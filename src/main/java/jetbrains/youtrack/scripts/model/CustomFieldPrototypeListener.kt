/*
 * When a custom field prototype's name, type or localized name changes, reports each instance of
 * the old prototype as removed and each instance of the current one as added, so the
 * loaded-objects service drops problems cached for their projects. Changes to other properties are
 * ignored.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class CustomFieldPrototypeListener : BaseWorkflowEntityListener<XdCustomFieldPrototype>(arrayOf(XdCustomFieldPrototype.Companion)) {

    private val meaningfulProps = listOf(
            XdCustomFieldPrototype::name,
            XdCustomFieldPrototype::fieldType,
            XdCustomFieldPrototype::localizedName
    )

    override fun updated(old: XdCustomFieldPrototype, current: XdCustomFieldPrototype) {
        if (meaningfulProps.any { old.hasChanges(it) }) {
            old.instances.asSequence().forEach { loadedScriptingObjectsLocal.customFieldRemoved(it) }
            current.instances.asSequence().forEach { loadedScriptingObjectsLocal.customFieldAdded(it) }
        }
    }
}
