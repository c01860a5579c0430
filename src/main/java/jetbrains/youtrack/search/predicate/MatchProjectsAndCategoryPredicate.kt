/*
 * Checks parsed values against the given projects and fields. Readable field nodes need read
 * access in the projects, field values must be accepted by a field, and anything else passes.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.filter.ReadableFieldNode
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate

class MatchProjectsAndCategoryPredicate(
    private val context: IContext,
    private val activity: IContext.Activity,
    private val projects: Collection<XdProject>?,
    private val fields: Iterable<IField>?
) : IPredicate {
    override fun matches(value: Any?): Boolean {
        return when (value) {
            is ReadableFieldNode -> value.isReadAccessibleInProjects(projects)
            is IFieldValue<*> -> when {
                isLocalizedFieldValueFoundInSuggestingByEnglishName(value) -> false
                // A non-empty field list takes precedence, and one accepting field is enough; a
                // null project collection is passed on as empty.
                fields != null && fields.isNotEmpty() -> fields.any { it.acceptsFieldValue(context, activity, projects ?: emptyList(), value) }
                else -> {
                    // Otherwise only the value's own single field decides, and a value without one
                    // is rejected.
                    value.aloneField?.acceptsFieldValue(context, activity, projects ?: emptyList(), value) ?: false
                }
            }
            else -> true
        }
    }

    /**
     * Can be true only during query suggestion, for values whose shouldSuggest returns false; such
     * values are then rejected.
     */
    private fun isLocalizedFieldValueFoundInSuggestingByEnglishName(value: Any?) =
        if (activity == IContext.Activity.SUGGESTING_QUERY && value is IFieldValue<*>)
            !value.shouldSuggest()
        else false
}
