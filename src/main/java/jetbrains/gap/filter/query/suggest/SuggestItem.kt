/*
 * Mutable description of one suggestion: the text to insert, its affixes, the replaced range, the
 * caret after insertion and the highlighted match; -1 marks an unset offset.
 */
package jetbrains.gap.filter.query.suggest

open class SuggestItem {
    var option = ""
    var description: String? = null
    var isHtmlDescription = false
    var suggestionType = -1
    var completionStart = -1
    var completionEnd = -1
    var matchingStart = -1
    var matchingEnd = -1
    var prefix: String? = null
    var suffix: String? = null
    var caretPosition = -1

    var group: String? = null
    var icon: String? = null

    /**
     * True when the highlight covers the whole option, e.g. option "name" with matching 0 to 4.
     */
    val complete: Boolean
        get() = matchingStart == 0 && matchingEnd == option.length

    companion object {
        /**
         * Shared empty result.
         */
        val EMPTY: Iterable<SuggestItem> = emptyList()
    }
}
