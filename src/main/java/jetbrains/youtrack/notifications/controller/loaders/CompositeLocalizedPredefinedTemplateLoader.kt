/*
 * Resolves a locale for each call and delegates every template and content lookup to a
 * LocalizedPredefinedTemplateLoader for that locale. The locale is taken from the logged-in user's
 * general profile, or the application's locale when no user is logged in. One loader per locale is
 * created on first use and cached, so each locale's resource scan runs once per instance.
 */
package jetbrains.youtrack.notifications.controller.loaders

import freemarker.cache.TemplateLoader
import java.io.Reader
import java.util.HashMap
import java.util.Locale
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.springframework.stereotype.Service

@LocalScoped
@Service("compositeLocalizedPredefinedTemplateLoader")
class CompositeLocalizedPredefinedTemplateLoader : TemplateLoader, ContentLoader {
    /**
     * Keyed by locale. Entries are added on first use and never removed.
     */
    private val loaders : HashMap<Locale, LocalizedPredefinedTemplateLoader> = HashMap()

    private val loader: LocalizedPredefinedTemplateLoader
        get() {
            // The locale is resolved again on every access, so successive calls can reach
            // different loaders if the current user changes.
            val locale = xdLoggedInUserOrNull?.let { it: XdUser ->
                userProfileService.getGeneralUserProfile(it).locale
            } ?: xdApplicationMetaData.locale
            // For a new locale, such as a user's first request in a locale not yet seen, this
            // builds the loader and runs its resource scan. Later calls reuse the cached loader.
            return loaders.getOrPut(locale) {
                LocalizedPredefinedTemplateLoader(locale)
            }
        }

    override fun findTemplateSource(id: String): Any? {
        return loader.findTemplateSource(id)
    }

    /**
     * Any localized loader can answer this, because each reads the timestamp straight from the
     * Resource it is given.
     */
    override fun getLastModified(resource: Any): Long {
        return loader.getLastModified(resource)
    }

    override fun getReader(resource: Any, charset: String): Reader {
        return loader.getReader(resource, charset)
    }

    override fun closeTemplateSource(`object`: Any) {
        // Nothing to do
    }

    override fun loadContent(id: String, encoding: String): String? {
        return loader.loadContent(id, encoding)
    }
}
