/*
 * Renders named FreeMarker templates into strings, with a configuration fixed once at construction
 * and a template loader supplied from outside. render looks up the template, sets the processing
 * locale from the public settings and writes the output to a string. The api field must be set
 * before render is called.
 */
package jetbrains.jetpass.notification

import freemarker.cache.TemplateLoader
import freemarker.template.Configuration
import freemarker.template.DefaultObjectWrapper
import freemarker.template.TemplateException
import freemarker.template.TemplateExceptionHandler
import java.io.IOException
import java.io.StringWriter
import jetbrains.jetpass.dao.api.API

class FreemarkerRenderer {
    /**
     * Pins FreeMarker behaviour to the 2.3.23 compatibility level for both configuration and
     * object wrapper.
     */
    private val freemarkerConfiguration: Configuration = Configuration(Configuration.VERSION_2_3_23)
    lateinit var api : API

    init {
        freemarkerConfiguration.objectWrapper = DefaultObjectWrapper(Configuration.VERSION_2_3_23)
        freemarkerConfiguration.defaultEncoding = "UTF-8"
        // This handler writes error details into the output and then rethrows, so render still
        // fails through notificationRenderFailed.
        freemarkerConfiguration.templateExceptionHandler = TemplateExceptionHandler.HTML_DEBUG_HANDLER
        freemarkerConfiguration.setSharedVariable(I18NTemplateDirectiveModel.NAME, I18NTemplateDirectiveModel())
        // Name-based lookups such as name_de.ftl are off, so locale-specific files are left to the
        // template loader.
        freemarkerConfiguration.localizedLookup = false
    }

    var templateLoader: TemplateLoader
        get() = freemarkerConfiguration.templateLoader
        set(value) {
            freemarkerConfiguration.templateLoader = value
        }

    /**
     * Compiled templates are cached by the configuration; after clearing, the next getTemplate
     * call reloads through the loader.
     */
    fun clearCache() {
        freemarkerConfiguration.clearTemplateCache()
    }

    fun render(templateName: String, root: Map<String, *>): String {
        try {
            val template = freemarkerConfiguration.getTemplate(templateName)
            val body = StringWriter()
            val processingEnvironment = template.createProcessingEnvironment(root, body)
            api.settingsDAO.publicSettings.locale?.let {
                // Only the language part is kept, so number and date formatting inside the
                // template follow that language alone.
                processingEnvironment.locale = java.util.Locale.forLanguageTag(it.language)
            }
            processingEnvironment.process()
            return body.toString()
        } catch (e: IOException) {
            throw NotificationException.notificationRenderFailed(e)
        } catch (e: TemplateException) {
            throw NotificationException.notificationRenderFailed(e)
        }
    }

}
