/*
 * Describes one fixed value a field accepts: matcher compares with the constant ignoring case and
 * gives false for null, and suggest offers it when it starts with the prefix.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameOption

class ConstFilteringFieldValuePattern(constValue: String, val description: String): FilteringFieldValuePattern<String> {
    override val placeholder: String = constValue

    override fun matcher(value: String?) = FilteringFieldValueMatcher(value?.equals(placeholder, ignoreCase = true) ?: false, placeholder)

    override fun suggest(prefix: String) = if (placeholder.startsWith(prefix, true)) sequenceOf(
        NameOption(placeholder, description, 0, null, null)
    ) else emptySequence()
}
