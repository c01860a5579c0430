/*
 * Keeps user-edited notification templates as persistent entities: project-independent ones when
 * the project is null, and project-bound ones otherwise. Effective content is read through the
 * configuration's cascade loader. A save compares the new text with that content and creates or
 * updates an entity only when they differ. When loading fails, reading falls back to the stored
 * custom content and then to a localized stub. A reset deletes each non-removed, unlocked
 * project-independent template in one transaction and logs its discarded content.
 */
package jetbrains.youtrack.notifications.controller

import java.io.IOException
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.Localization
import jetbrains.youtrack.notifications.controller.loaders.CascadeTemplateLoader
import jetbrains.youtrack.notifications.persistence.XdCustomNotificationTemplate
import jetbrains.youtrack.notifications.persistence.XdNotificationTemplate
import jetbrains.youtrack.notifications.persistence.XdProjectNotificationTemplate
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import mu.KLogging
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.stereotype.Service

@LocalScoped
@Service("userTemplateManager")
open class UserDefinedTemplateManager {

    companion object : KLogging() {
        private const val DESCRIPTION_ATTRIBUTE_NAME = "description"
        private const val EMPTY_STRING = ""

        /**
         * Separate logger named "templates"; here only the log helper writes to it, recording
         * content that a reset discards.
         */
        val TEMPLATE_LOG: Logger = LoggerFactory.getLogger("templates")
    }

    fun resetAllTemplatesToDefault(locked: Set<String>): Iterable<String> {
        return transactional {
            // The sequence is materialized by toList inside the transaction; templates whose
            // ids are in locked keep their custom content.
            XdCustomNotificationTemplate.all().asSequence()
                .filter { !it.isRemoved && !locked.contains(it.freemarkerId) }
                .map { template ->
                    val name = template.freemarkerId.apply {
                        log(this, template.content)
                    }
                    // Passing null as the project makes the lookup search project-independent
                    // templates by this freemarkerId.
                    deleteCustomNotificationTemplate(name, null)
                    name
                }.toList()
        }.asIterable()
    }

    /**
     * Writes a banner, then the raw content unchanged, so null content is handed to the logger as
     * is.
     */
    private fun log(name: String, content: String?) {
        TEMPLATE_LOG.info("--------------------Reset to default-------------------------------")
        TEMPLATE_LOG.info("Notification template $name, deleted user defined content:")
        TEMPLATE_LOG.info("-------------------------------------------------------------------")
        TEMPLATE_LOG.info(content)
    }

    /**
     * @return `true` if content was changed
     */
    fun saveTemplateContent(p: XdProject?, name: String, newContent: String): Boolean {
        return transactional {
            // When loading fails, oldContent becomes null, so any new text counts as a change and
            // is saved.
            val oldContent = try {
                getTemplateContent(name, p)
            } catch (ioe: IOException) {
                logger.error(ioe) { "Could not load $name template content" }
                null
            }
            // Example: if the loader already returns "Hi" and newContent is "Hi", this returns
            // false and nothing is written.
            if (newContent == oldContent) {
                return@transactional false
            }
            transactional {
                // An existing entity is updated in place; otherwise a null project creates a
                // project-independent template and a non-null one creates a template bound to p.
                val custom = findCustomNotificationTemplate(name, p)
                if (custom == null) {
                    if (p == null) {
                        XdCustomNotificationTemplate.new(name, newContent)
                    } else {
                        XdProjectNotificationTemplate.new(p, name, newContent)
                    }
                } else {
                    custom.content = newContent
                }
            }
            true
        }
    }

    /**
     * Takes only the first entity whose id matches (and, for a project, whose project matches
     * too). If that entity is flagged removed, the result is null even when another match exists.
     */
    fun findCustomNotificationTemplate(name: String, project: XdProject?): XdNotificationTemplate? =
            transactional {
                val custom = if (project == null) {
                    XdCustomNotificationTemplate.all().filter { it.freemarkerId.eq(name) }.firstOrNull()
                } else {
                    XdProjectNotificationTemplate.all().filter { it.freemarkerId.eq(name) and it.project.eq(project) }.firstOrNull()
                }
                if (custom == null || custom.isRemoved) null else custom
            }

    fun deleteCustomNotificationTemplate(name: String, project: XdProject?) {
        transactional {
            findCustomNotificationTemplate(name, project)?.delete()
        }
    }

    fun getTemplateContentOtherwiseCreateStub(name: String, project: XdProject?): String? {
        try {
            return getTemplateContent(name, project)
        } catch (ioe: IOException) {
            logger.error(ioe) { "Create temporary notification template stub because of:" }
            val template = findCustomNotificationTemplate(name, project)
            return if (template != null) {
                template.content!!
            } else {
                // No stored template exists, so a stub is returned. StringBuilder appends the text
                // "null" when the exception has no message.
                getTemplateContentStub(ioe.message, name)
            }
        }
    }

    fun getTemplateDescription(name: String, p: XdProject?): String {
        return try {
            val cfg = notificationConfigurationProvider.getConfiguration(p)
            // A missing description attribute and a failed template load both give an empty
            // string.
            val description = cfg.getTemplate(name).getCustomAttribute(DESCRIPTION_ATTRIBUTE_NAME) as String?
            description ?: EMPTY_STRING
        } catch (ioe: IOException) {
            EMPTY_STRING
        }
    }

    @Throws(IOException::class)
    fun getTemplateContent(name: String, p: XdProject?): String? {
        val cfg = notificationConfigurationProvider.getConfiguration(p)
        val encoding = cfg.getTemplate(name).encoding
        // The configuration's loader must be a CascadeTemplateLoader; any other loader throws
        // ClassCastException, which is not an IOException, so callers' IOException handlers do not
        // catch it.
        val loader = cfg.templateLoader as CascadeTemplateLoader
        return loader.loadContent(name, encoding)
    }

    /**
     * Builds the stub as the localized "cannot load" text for name, a newline, and then the cause.
     */
    private fun getTemplateContentStub(cause: String?, name: String) = buildString {
        append(Localization.cannotLoadDefaultNotificationTemplate(name))
        append("\n")
        append(cause)
    }
}
