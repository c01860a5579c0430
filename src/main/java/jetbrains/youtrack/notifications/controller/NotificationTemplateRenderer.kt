/*
 * Renders stored notification templates by id, using the configuration for the given project, or
 * the default one when the project is null or has no custom templates. render catches any
 * Throwable and returns its message as the output. The public tryToRender passes errors to the
 * caller and uses the default configuration.
 */
package jetbrains.youtrack.notifications.controller

import freemarker.template.TemplateException
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Service
import java.io.IOException
import javax.annotation.Resource

@Service("templateRenderer")
@LocalScoped
class NotificationTemplateRenderer {
    private val contextualRenderer = ContextualTemplateRenderer()

    @Resource
    private lateinit var configurationProvider: NotificationFreemarkerConfigurationProvider

    fun render(data: Map<*, Any?>, templateId: String, project: XdProject? = null): String {
        return try {
            tryToRender(data, templateId, project)
        } catch (t: Throwable) {
            // The class name is returned only when the Throwable has no message.
            t.message ?: (t.javaClass.name)
        }
    }

    @Throws(TemplateException::class, IOException::class, IllegalAccessException::class)
    fun tryToRender(data: Map<*, Any?>, templateId: String): String {
        return tryToRender(data, templateId, null)
    }

    @Throws(TemplateException::class, IOException::class, IllegalAccessException::class)
    private fun tryToRender(data: Map<*, Any?>, templateId: String, project: XdProject?): String {
        // The configuration's loaders resolve the id, the template is parsed, and then it is
        // rendered against data.
        return configurationProvider
                .getConfiguration(project)
                .getTemplate(templateId)
                .let {
                    contextualRenderer.render(it, data)
                }
    }
}
