package jetbrains.youtrack.notifications.controller

import freemarker.cache.StringTemplateLoader
import freemarker.cache.TemplateLoader
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.controller.loaders.CascadeTemplateLoader
import jetbrains.youtrack.notifications.controller.loaders.UserDefinedProjectTemplateLoader

open class ProjectBasedNotificationFreemarkerConfiguration private constructor(val project: XdProject?, displayName: String) :
        FreemarkerConfiguration(displayName = displayName, extensions = notificationConfigurationProvider.defaultConfiguration.extensions) {
    init {
        objectWrapper = freemarkerObjectWrapper
        defaultEncoding = "utf-8"
        // Locale-suffixed lookups are off, so a template id resolves to exactly that name.
        localizedLookup = false
        // Zero delay makes each lookup check the loaders for changes, so edited user templates
        // take effect at once.
        templateUpdateDelayMilliseconds = 0L
        templateExceptionHandler = notificationConfigurationProvider.defaultConfiguration.templateExceptionHandler
        // Runs after the wrapper and handler are set so shared data is built with them.
        loadSharedData()
    }


    /**
     * Project configuration loads templates from the user-defined templates of the project first,
     * then from the default notificationTemplateLoader
     */
    constructor(project: XdProject): this(project = project, displayName = "Project notification configuration for project ${project.shortName}") {
        templateLoader = CascadeTemplateLoader().apply {
            loaders = listOf(
                    UserDefinedProjectTemplateLoader(project),
                    notificationTemplateLoader
            )
        }
    }

    /**
     * Same as ProjectBasedNotificationFreemarkerConfiguration(XdProject)
     * but to resolve requests for templates with specified id searches it in provided source first;
     * if project is null, only the default notificationTemplateLoader is used after it
     */
    constructor(project: XdProject?, content: String, id: String) : this(project = project, displayName = "Test notifications") {
        templateLoader = CascadeTemplateLoader().apply {
            loaders = listOf(
                    StringTemplateLoader().apply {
                        // The given content is registered under the given id only; other ids fall
                        // through to the next loaders.
                        putTemplate(id, content)
                    }
            ).run {
                // With a project, user-defined project templates come before the defaults; without
                // one, only the default loader follows.
                project?.let {
                    plus(listOf<TemplateLoader>(
                            UserDefinedProjectTemplateLoader(it),
                            notificationTemplateLoader
                    ))

                } ?: plus(notificationTemplateLoader)
            }
        }
    }

}
