package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.DataAwareNotificationCase
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * The notification groups, cases and templates of the context, and the look-ups over them: the tree of groups
 * for the template settings, the case that a template belongs to, the variables that a template may use.
 */
@Service("notificationPool")
class NotificationPool {
    @Autowired(required = false)
    private var groups: List<NotificationGroup> = emptyList()

    @Autowired(required = false)
    private var cases: List<NotificationCase> = emptyList()

    @Autowired(required = false)
    private var templates: List<NotificationTemplateDescriptor> = emptyList()

    /**
     * Every template: those that the groups list, the template beans and the cases' own ones, each once, by file name.
     */
    val allTemplates: List<NotificationTemplateDescriptor>
        get() = (groups.flatMap { it.templates } + templates + cases.flatMap { case ->
            NotificationComponentType.values().map { object : AbstractNotificationTemplateDescriptor(case.getTemplateId(it)) {} }
        }).distinctBy { it.fileName }.sortedBy { it.fileName }

    fun findNotificationCaseByName(name: String): NotificationCase? = cases.firstOrNull { it.name == name }

    /**
     * The groups right under the given one (the top groups for null), in their order.
     */
    fun findSubgroups(parent: NotificationGroup? = null): List<NotificationGroup> =
            groups.filter { it.parent == parent }.sortedWith(compareBy({ it.ordinal }, { it.name }))

    /**
     * The case one of whose own templates (subject, mail body, Jabber body) has the given file name.
     */
    fun findNotificationCase(templateFileName: String): NotificationCase? = cases.firstOrNull { case ->
        NotificationComponentType.values().any { case.getTemplateId(it) == templateFileName }
    }

    /**
     * The cases that render with the given template: as one of their own or as one that they require.
     */
    fun findNotificationCasesUsing(templateId: String): List<DataAwareNotificationCase> =
            cases.filterIsInstance<DataAwareNotificationCase>().filter { case ->
                NotificationComponentType.values().any { type ->
                    case.getTemplateId(type) == templateId ||
                            case.requiresTemplates(type).any { it.fileName == templateId || it.getId() == templateId }
                }
            }

    /**
     * The data that the template may use: what the cases using it make available.
     */
    fun findAvailableVariables(fileName: String): Collection<NotificationDataProperty<*>> =
            findNotificationCasesUsing(fileName).flatMapTo(LinkedHashSet()) { it.availableVariables }
}
