/*
 * Holds the XdIssue::updated property reference, so callers can read or write an issue's updated
 * value.
 */
package jetbrains.youtrack.rest.issue

import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlin.reflect.KMutableProperty1

internal val IssuesRestUtilGetFilteredIssuesClosure: KMutableProperty1<XdIssue, Long> = XdIssue::updated
