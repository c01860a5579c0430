package jetbrains.charisma.parser.filter

import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.parser.api.ValidatableTreeValue

/**
 * The value that the tree of field names (categories) holds for one alias of a field. A node put
 * under a later word of the alias ([matchingStart] > 0) serves suggestions only; the primary node
 * is the one for the whole alias.
 */
open class BaseFieldNode<F : IField> @JvmOverloads constructor(
        val field: F,
        val fieldAlias: FieldAlias,
        val matchingStart: Int = 0
) : Suggestable, ValidatableTreeValue {

    override val name: String?
        get() = fieldAlias.alias

    override val isPrimary: Boolean
        get() = matchingStart == 0

    override val isValid: Boolean
        get() = true

    open fun getSuggestionDescription(): String = field.presentation

    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? =
            getSuggestion(matching, completionStart, completionEnd, getSuggestionDescription())

    /**
     * The alias as a field-name suggestion; the typed text matches it from [matchingStart].
     */
    open fun getSuggestion(matching: String?, completionStart: Int, completionEnd: Int, description: String?): Suggestion? {
        if (!fieldAlias.shouldSuggest) return null
        val alias = fieldAlias.alias
        val matchingEnd = minOf(alias.length, matchingStart + (matching?.length ?: 0))
        return Suggestion(alias, description ?: getSuggestionDescription(), completionStart, completionEnd,
                matchingStart, matchingEnd, SuggestionType.CATEGORY_NAME)
    }

    override fun toString(): String = fieldAlias.alias
}
