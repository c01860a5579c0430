/*
 * Registers the styles.ftl notification template descriptor as a Spring component named
 * auxiliaryTemplateStyles.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor

import org.springframework.stereotype.Component

@Component("auxiliaryTemplateStyles")
class StylesTemplate : AbstractNotificationTemplateDescriptor("styles.ftl")
