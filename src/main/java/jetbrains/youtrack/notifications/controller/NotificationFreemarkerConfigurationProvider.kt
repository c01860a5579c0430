/*
 * Keeps one Freemarker configuration per project that has custom templates and falls back to the
 * injected default configuration for any other project or a null one. Entries are added and
 * removed from outside, for example by ProjectNotificationTemplateListener, and the map is
 * concurrent, so lookups can run while entries change on other threads.
 */
package jetbrains.youtrack.notifications.controller

import freemarker.template.Configuration
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Service
import java.util.concurrent.ConcurrentHashMap
import javax.annotation.Resource

@Service("notificationConfigurationProvider")
@LocalScoped
class NotificationFreemarkerConfigurationProvider {

    /**
     * Keyed by project. addProject replaces any existing entry with a newly built configuration,
     * so adding the same project twice discards the first configuration object.
     */
    private val projectConfigurations: MutableMap<XdProject, Configuration> = ConcurrentHashMap()

    @Resource(name = "defaultNotificationTemplateConfiguration")
    lateinit var defaultConfiguration: FreemarkerConfiguration

    /**
     * @param project project whose configuration is requested; if project is null or has no configuration
     * of its own then default configuration will be returned
     */
    fun getConfiguration(project: XdProject?) = project?.let { projectConfigurations[it] }
                                                ?: defaultConfiguration

    /**
     * This is false for projects that render with the default configuration.
     */
    fun hasConfiguration(project: XdProject) = projectConfigurations[project] != null

    fun addProject(project: XdProject) {
        projectConfigurations[project] = ProjectBasedNotificationFreemarkerConfiguration(project)
    }

    fun removeProject(project: XdProject) {
        projectConfigurations.remove(project)
    }
}
