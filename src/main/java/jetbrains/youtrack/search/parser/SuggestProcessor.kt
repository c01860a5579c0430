/*
 * Builds a suggestion from a Suggestable and then decorates it with a prefix and a suffix. It
 * picks the complex pair when RenderingUtil reports the option as a complex identifier, and the
 * simple pair otherwise. Subclasses change how the raw suggestion is made by overriding
 * createSuggestion, and getSuggestion applies the decoration afterwards to any non-null result.
 * The companion holds shared configured instances, and several of its names refer to the same
 * object.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.l10n.localizer

open class SuggestProcessor() {
    private var simplePrefix: String? = null
    private var simpleSuffix: String? = null
    private var complexPrefix: String? = null
    private var complexSuffix: String? = null

    /**
     * Uses one prefix and suffix for both simple and complex options.
     */
    constructor(prefix: String?, suffix: String) : this() {
        simplePrefix = prefix
        simpleSuffix = suffix
        complexPrefix = prefix
        complexSuffix = suffix
    }

    constructor(simplePrefix: String?, simpleSuffix: String, complexPrefix: String, complexSuffix: String) : this() {
        this.simplePrefix = simplePrefix
        this.simpleSuffix = simpleSuffix
        this.complexPrefix = complexPrefix
        this.complexSuffix = complexSuffix
    }

    /**
     * Returns null when creation yields null, and otherwise sets prefix and suffix on the
     * suggestion in place. With VALUE_PROCESSOR, for example, a complex option gets "{" and "} ",
     * while a simple one gets no prefix and a trailing space.
     */
    fun getSuggestion(context: LocalContext, suggestable: Suggestable, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        val suggestion = createSuggestion(context, suggestable, matching, completionStart, completionEnd)
        if (suggestion == null) return null
        if (RenderingUtil.isComplexIdentifier(suggestion.option)) {
            suggestion.prefix = complexPrefix
            suggestion.suffix = complexSuffix
        } else {
            suggestion.prefix = simplePrefix
            suggestion.suffix = simpleSuffix
        }
        return suggestion
    }

    protected open fun createSuggestion(context: LocalContext, suggestable: Suggestable, matching: String, completionStart: Int, completionEnd: Int): Suggestion? =
            suggestable.getSuggestion(context, matching, completionStart, completionEnd)

    companion object {

        // Category names get no prefix and a trailing ": " whether or not they are complex
        // identifiers.
        val CATEGORY_PROCESSOR = SuggestProcessor(null, ": ")
        val TEXT_ALONE_VALUE_PROCESSOR = SuggestProcessor("#", " ", "#{", "} ")
        val VALUE_PROCESSOR = SuggestProcessor(null, " ", "{", "} ")

        // Same instance as VALUE_PROCESSOR, so sort fields are decorated exactly like values.
        val SORT_FIELD_PROCESSOR = VALUE_PROCESSOR

        // Field nodes get a localized label built from their alias as the suggestion text, while
        // other suggestables fall back to the default creation.
        val HAS_FIELD_PROCESSOR = object : SuggestProcessor(null, " ", "{", "} ") {
            override fun createSuggestion(context: LocalContext, suggestable: Suggestable, matching: String, completionStart: Int, completionEnd: Int): Suggestion? =
                    when (suggestable) {
                        is BaseFieldNode<*> -> suggestable.getSuggestion(matching, completionStart, completionEnd, localizer.localizedMsg("SuggestProcessor.has_{field_name}", suggestable.fieldAlias.alias))
                        else -> super.createSuggestion(context, suggestable, matching, completionStart, completionEnd)
                    }
        }

        val ALONE_VALUE_PROCESSOR = VALUE_PROCESSOR
    }
}
