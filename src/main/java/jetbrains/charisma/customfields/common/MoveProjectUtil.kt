package jetbrains.charisma.customfields.common

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence

/**
 * Moves projects from one custom field prototype to another (for example from the single-value
 * to the multi-value prototype of the same name), carrying the settings and the issue values.
 */
object MoveProjectUtil {
    /**
     * Without checks of types or permissions: for each project that uses [source], the field of
     * [target] is attached with the same settings and bundle, every issue gets its values of
     * [source] in [target] (passed through [valueMapping] when given), and the field of [source]
     * is removed from the project.
     */
    fun moveProjectsRaw(projects: Iterable<XdProject>, source: XdCustomFieldPrototype, target: XdCustomFieldPrototype,
                        valueMapping: ((Any) -> Any?)?) {
        for (project in projects) {
            val sourceField = source.getProjectCustomField(project) ?: continue
            val targetField = target.findOrCreateProjectCustomField(project)
            if (sourceField is XdBundleProjectCustomField && targetField is XdBundleProjectCustomField) {
                targetField.bundle = sourceField.bundle
            }
            targetField.canBeEmpty = sourceField.canBeEmpty
            targetField.nullValueText = sourceField.nullValueText
            targetField.ordinal = sourceField.ordinal
            targetField.isPublic = sourceField.isPublic
            targetField.visibleTo = sourceField.visibleTo
            targetField.updatableBy = sourceField.updatableBy
            project.issues.asSequence().toList().forEach { issue ->
                val values = source.getValues(issue).filterNotNull()
                if (values.isNotEmpty()) {
                    target.setValues(issue, values.map { valueMapping?.invoke(it) ?: it })
                    source.setValue(issue, null)
                }
            }
            sourceField.delete()
        }
    }
}
