/*
 * Registers default_subject.ftl as an auxiliary template bean named
 * auxiliaryTemplateDefaultSubject, so it can be looked up by name.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateDefaultSubject")
class DefaultSubjectTemplate : AbstractNotificationTemplateDescriptor("default_subject.ftl")
