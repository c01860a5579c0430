/*
 * Serves the notification templates bundled for one locale. The constructor scans the resources
 * that match a locale-specific pattern once and indexes them by file name. findTemplateSource and
 * loadContent are lookups in that index, and the Resource found is itself the source passed back
 * to getLastModified and getReader. If the scan throws an IOException, the map stays empty and
 * every lookup returns null.
 */
package jetbrains.youtrack.notifications.controller.loaders

import freemarker.cache.TemplateLoader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.util.HashMap
import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.ILocalizer
import mu.KLogging
import org.apache.commons.io.IOUtils
import org.springframework.core.io.Resource
import org.springframework.stereotype.Service

@LocalScoped
@Service("defaultLocaleTemplateLoader")
class LocalizedPredefinedTemplateLoader(
        val locale: Locale = ILocalizer.DEFAULT_LOCALE
) : TemplateLoader, ContentLoader {

    /** Map for storing [Resource]s by their names, f.e. {"issue-closed.ftl" :> Resource} */
    private val resourcesMap = HashMap<String, Resource>()

    init {
        try {
            val lang = locale.toLanguageTag()
            val resourcePattern = TEMPLATES_PATTERN.format(lang.replace("-", "_"))
            val resources = ServiceLocator.getResources(resourcePattern)
            fillResourcesMap(resources.asIterable())
        } catch (e: IOException) {
            logger.error("Could not get resources for $locale locale", e)
        }
    }

    private fun fillResourcesMap(resources: Iterable<Resource>) {
        resourcesMap.putAll(
                resources.associateBy { it.filename }
        )
    }

    override fun findTemplateSource(id: String): Any? = resourcesMap[id]

    override fun getLastModified(resource: Any): Long {
        // Returns -1 when the object is not a Resource or its timestamp cannot be read.
        return try {
            (resource as? Resource)?.lastModified() ?: -1L
        } catch (e: IOException) {
            -1L
        }
    }

    override fun getReader(resource: Any, charset: String): Reader {
        // The Reader wraps a freshly opened stream, and the caller must close it, since
        // closeTemplateSource does nothing.
        val inputStream = (resource as Resource).inputStream
        return InputStreamReader(inputStream, charset)
    }

    override fun closeTemplateSource(`object`: Any) {
    }

    override fun loadContent(id: String, encoding: String): String? {
        val resource = resourcesMap[id] ?: return null

        // The stream is closed even if reading or decoding fails.
        return resource.inputStream.use { IOUtils.toString(it, encoding) }
    }

    companion object : KLogging() {
        private const val TEMPLATES_PATTERN = "translations/%s/notification_templates/*.ftl"
    }
}
