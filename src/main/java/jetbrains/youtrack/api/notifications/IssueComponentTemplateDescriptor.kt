/*
 * Issue component template descriptor that just passes the file name to its base.
 */
package jetbrains.youtrack.api.notifications

abstract class IssueComponentTemplateDescriptor(fileName: String) : AbstractNotificationTemplateDescriptor(fileName) {}
