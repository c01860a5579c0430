/*
 * Serves stored custom notification templates by id, both to FreeMarker and to a plain content
 * lookup, and reads each one inside a transaction. findTemplateSource returns the template entity
 * itself. FreeMarker then passes that entity back to getLastModified and getReader. A missing or
 * removed template yields null from both lookups.
 */
package jetbrains.youtrack.notifications.controller.loaders

import freemarker.cache.TemplateLoader
import java.io.Reader
import java.io.StringReader
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.notifications.persistence.XdCustomNotificationTemplate
import jetbrains.youtrack.notifications.persistence.XdNotificationTemplate
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Service

/** Loads custom templates.
 */
@LocalScoped
@Service("userDefinedTemplateLoader")
class UserDefinedTemplateLoader : TemplateLoader, ContentLoader {

    /**
     * Runs without a transaction of its own, so callers wrap it in transactional. It returns the
     * first match even if that template is removed.
     */
    fun findCustomNotificationTemplate(id: String): XdNotificationTemplate? =
        XdCustomNotificationTemplate.all().filter { it.freemarkerId eq id }.firstOrNull()

    override fun findTemplateSource(id: String): Any? {
        return transactional {
            val result = findCustomNotificationTemplate(id)
            if (result == null || result.isRemoved) {
                null
            } else {
                result
            }
        }
    }

    override fun getLastModified(template: Any?): Long {
        return transactional {
            // A null source throws. A non-null source must be an XdNotificationTemplate, as
            // findTemplateSource returns, or the cast fails.
            template?.let { (it as XdNotificationTemplate).lastModified }
                ?: throw RuntimeException("Template is undefined")
        }
    }

    override fun getReader(template: Any?, charset: String): Reader {
        return transactional {
            template?.let { StringReader((it as XdNotificationTemplate).content) }
                ?: throw RuntimeException("Template is undefined")
        }
    }

    /**
     * Nothing to release, because getReader copies the content into an in-memory StringReader.
     */
    override fun closeTemplateSource(`object`: Any) {}

    override fun loadContent(id: String, encoding: String): String? {
        return transactional {
            val aTemplate = findCustomNotificationTemplate(id)
            if (aTemplate == null || aTemplate.isRemoved) {
                null
            } else {
                aTemplate.content
            }
        }
    }
}
