/*
 * One completion suggestion: text, optional description, group and icon, plus a matching start.
 */
package jetbrains.gap.filter.query.context

public data class NameOption(
        val option: String,
        val description: String?,
        val matchingStart: Int,
        val group: String?,
        val icon: String?)
