/*
 * Finds FreeMarker templates on the classpath under /templates/<locale name>/, picking the locale
 * from public settings and falling back to English. Every loader method delegates to the inner
 * loader, so the "/" root passed to the superclass is never used for lookups.
 */
package jetbrains.jetpass.notification

import freemarker.cache.ClassTemplateLoader
import java.io.Reader
import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.locale.PredefinedLocale

public open class HubBuiltInTemplateLoader : ClassTemplateLoader(HubBuiltInTemplateLoader::class.java, "/") {
    lateinit var api : API

    private val loader = ClassTemplateLoader(javaClass, "/templates")

    protected open fun getCurrentLocale(): Locale = api.settingsDAO.publicSettings.locale ?: PredefinedLocale.ENGLISH

    /**
     * With a locale whose getName() returns "de", "mail.ftl" is looked up as
     * /templates/de/mail.ftl. If it is absent, null is returned, with no fallback to English.
     */
    override fun findTemplateSource(name: String): Any? = getCurrentLocale().run {
        loader.findTemplateSource("${getName()}/$name")
    }

    override fun getLastModified(templateSource: Any) = loader.getLastModified(templateSource)

    override fun getReader(templateSource: Any, encoding: String): Reader = loader.getReader(templateSource, encoding)

    override fun closeTemplateSource(templateSource: Any) = loader.closeTemplateSource(templateSource)
}
