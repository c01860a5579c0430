/*
 * Holds a linked user's ringId and visible name, plus a nullable postfix.
 */
package jetbrains.youtrack.reports.impl.time

data class LinkedUserMetaJson(
    val ringId: String, val visibleName: String, val postfix: String?
)
