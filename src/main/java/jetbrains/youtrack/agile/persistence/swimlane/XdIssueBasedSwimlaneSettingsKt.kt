/*
 * Converts swimlane value lists to and from one slash-joined string.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.main.isEmpty

import kotlin.collections.emptyList

private const val SEPARATOR = "/"

internal fun toValueString(valueList: Iterable<String>?): String? {
    // A null or empty list is stored as null.
    return if (valueList == null || isEmpty(valueList)) {
        null
    } else {
        valueList.joinToString(SEPARATOR)
    }
}

internal fun toValuesSequence(value: String?): Iterable<String> {
    // Null or empty input gives an empty list.
    return value?.takeIf { it.isNotEmpty() }?.split(SEPARATOR) ?: emptyList()
}
