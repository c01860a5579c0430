package jetbrains.youtrack.notifications.controller

import freemarker.template.Template
import java.io.StringWriter

/**
 * Renders a template with the given data model into a string.
 */
class ContextualTemplateRenderer {
    fun render(template: Template, data: Map<*, *>): String {
        val writer = StringWriter()
        template.process(data, writer)
        return writer.toString()
    }
}
