/*
 * Holds XdIssue's project property reference, usable as a getter function.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal val AgileSettingsChangeListenerUpdateIssuesClosure2x1x1 = XdIssue::project
