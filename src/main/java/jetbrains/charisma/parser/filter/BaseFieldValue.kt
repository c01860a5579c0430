/*
 * Holds the data that tree values share and answers the field-value queries from it. The name
 * serves for display and toString, the value as fieldValue, and suggestions are built from the
 * name. Subclasses mostly pass constructor arguments, overriding getDescription or shouldSuggest
 * to change what a suggestion shows or whether one is made.
 */
package jetbrains.charisma.parser.filter

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.ValidatableTreeValue

/**
 * A value that the prefix trees of a query hold: the [value] itself, the [name] it is typed and
 * shown as, and a [description] for suggestions. A value put under a later word of its name
 * ([matchingStart] > 0) serves suggestions only.
 */
abstract class BaseFieldValue<out T>(
        val value: T,
        private val valueName: String,
        private val description: String?,
        val matchingStart: Int = 0,
        private val suggest: Boolean = true
) : IFieldValue<@UnsafeVariance T>, ValidatableTreeValue {

    override val name: String?
        get() = valueName

    override val fieldValue: @UnsafeVariance T?
        get() = value

    override val aloneField: IField?
        get() = null

    override val rangeEndName: String?
        get() = null

    override val isUnintersectable: Boolean
        get() = false

    /**
     * One value may sit in the tree once per word of its name; only the copy at start 0 counts as
     * primary.
     */
    override val isPrimary: Boolean
        get() = matchingStart == 0

    override val isValid: Boolean
        get() = true

    open fun getDescription(): String? = description

    override fun matchesContext(context: IContext): Boolean = true

    override fun shouldSuggest(): Boolean = suggest

    override fun shouldSuggest(command: PredefinedCommandType?): Boolean = shouldSuggest()

    /**
     * Ignores the field and the user, so every caller sees the same name.
     */
    override fun getDisplayName(filterGroup: IField?, user: XdUser): String? = valueName

    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        if (!shouldSuggest()) return null
        // Highlights the typed text from matchingStart, capped at the name's end: for "In
        // Progress" put under "Progress" (start 3), typing "pro" gives 3..6.
        val matchingEnd = minOf(valueName.length, matchingStart + matching.length)
        return Suggestion(valueName, getDescription(), completionStart, completionEnd, matchingStart, matchingEnd, SuggestionType.CATEGORY_VALUE)
    }

    override fun toString(): String = valueName
}
