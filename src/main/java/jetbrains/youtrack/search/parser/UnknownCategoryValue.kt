/*
 * Builds a localized parse-error message saying a value is not valid for one or more fields,
 * naming the projects involved. The text is rebuilt on each read of message. It picks a key from
 * the field count (one or several) and the project count (none, one or several). Field
 * presentations and project names are joined with the localized comma.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.main.size
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * The base error gets an empty string, and the real text comes from the overridden message.
 */
class UnknownCategoryValue(private val categories: Iterable<IField>, private val value: String, private val projects: Iterable<XdProject>) : ParseErrorImpl("") {
    override val message: String get() {
        val projectsSize = projects.size
        return when {
            // For example, two fields and three projects select the fields-in-projects key, with
            // both lists joined.
            categories.count() > 1 -> {
                val categoriesPresentation = categories.joinToString(separator = localizer.localizedMsg("UnknownCategoryValue.comma")) { it.presentation }
                when {
                    projectsSize > 1 -> localizer.localizedMsg("UnknownCategoryValue.Value_{name}_is_not_valid_for_fields_{field_list}_in_projects_{project_list}", *arrayOf<Any?>(value, categoriesPresentation, projects.joinToString(separator = localizer.localizedMsg("UnknownCategoryValue.comma")) { it.name }))
                    projectsSize == 1 -> localizer.localizedMsg("UnknownCategoryValue.Value_{name}_is_not_valid_for_fields_{field_list}_in_project_{project}", *arrayOf<Any?>(value, categoriesPresentation, projects.first().name))
                    else -> localizer.localizedMsg("UnknownCategoryValue.value_is_not_valid_for_fields", *arrayOf<Any?>(value, categoriesPresentation))
                }
            }

            // From here on, categories has at most one element, so if it is empty the field
            // argument is null.
            projectsSize > 1 -> localizer.localizedMsg("UnknownCategoryValue.Value_{name}_is_not_valid_for_field_{field}_in_projects_{project_list}", *arrayOf<Any?>(value, categories.firstOrNull()?.presentation, projects.joinToString(separator = localizer.localizedMsg("UnknownCategoryValue.comma")) { it.name }))
            projectsSize == 1 -> localizer.localizedMsg("UnknownCategoryValue.Value_{name}_is_not_valid_for_field_{field}_in_project_{project}", *arrayOf<Any?>(value, categories.firstOrNull()?.presentation, projects.first().name))
            else -> localizer.localizedMsg("UnknownCategoryValue.value_is_not_valid_for_field", *arrayOf<Any?>(value, categories.firstOrNull()?.presentation))
        }
    }
}
