/*
 * Supplies an issue, an optional preview issue, and NotificationData built for a given template
 * file name.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface NotificationTestDataBuilder {
    val issue: XdIssue
    val previewIssue: XdIssue?
    fun createTestData(templateFileName: String): NotificationData
}
