/*
 * Holds activity query options in one value object. Every field defaults to null, so callers set
 * only the filters they need and can derive variants with copy().
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

data class ActivityQueryParams(
    val issue: XdIssue? = null,
    val author: XdUser? = null,
    val query: String? = null,
    val categories: List<String>? = null,
    val reverse: Boolean? = null,
    val cursor: String? = null,
    val activityId: String? = null,
    val start: Long? = null,
    val end: Long? = null
)
