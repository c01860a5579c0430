package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The template components (headers, panels, event parts ...) that the notification cases render with: every
 * template bean of the context.
 */
@Component("templateComponentGroup")
class TemplateComponentGroup : AbstractNotificationGroup("components") {
    @Autowired(required = false)
    private var componentTemplates: List<NotificationTemplateDescriptor> = emptyList()

    override val templates: List<NotificationTemplateDescriptor>
        get() = componentTemplates
}
