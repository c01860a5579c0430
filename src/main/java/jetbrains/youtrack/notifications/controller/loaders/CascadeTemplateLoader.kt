/*
 * Chains several FreeMarker template loaders and serves each template from the first loader that
 * finds it. findTemplateSource wraps the hit in a Source that remembers its owning loader, so
 * later getLastModified and getReader calls go back to that same loader. loadContent uses the same
 * first-match order, but only over loaders that also implement ContentLoader.
 */
package jetbrains.youtrack.notifications.controller.loaders

import freemarker.cache.TemplateLoader
import java.io.Reader

open class CascadeTemplateLoader : TemplateLoader, ContentLoader {
    /**
     * Order decides priority: earlier loaders shadow later ones with the same id. An empty list
     * makes every lookup return null.
     */
    var loaders: List<TemplateLoader> = emptyList()

    override fun findTemplateSource(id: String): Any? {
        for (loader in loaders) {
            loader.findTemplateSource(id)?.let { return Source(it, loader) }
        }
        return null
    }

    override fun getLastModified(source: Any): Long {
        // The source must be one returned by this loader's findTemplateSource, or the cast fails.
        return (source as Source).lastModified
    }

    override fun getReader(source: Any, charset: String): Reader {
        return (source as Source).getReader(charset)
    }

    override fun closeTemplateSource(`object`: Any) {
        //Nothing to do
    }

    override fun loadContent(id: String, encoding: String): String? {
        // Loaders that do not implement ContentLoader are skipped here, though they still take
        // part in findTemplateSource.
        for (loader in loaders.filterIsInstance<ContentLoader>()) {
            loader.loadContent(id, encoding)?.let { return it }
        }
        return null
    }

    class Source(private val source: Any, private val loader: TemplateLoader) {
        val lastModified: Long
            get() = loader.getLastModified(source)

        fun getReader(charset: String): Reader {
            return loader.getReader(source, charset)
        }

        fun close() {
            loader.closeTemplateSource(source)
        }

        /**
         * Two wrappers are equal only when both the loader and the underlying source match,
         * keeping equals consistent with hashCode below.
         */
        override fun equals(other: Any?) = (other as? Source)?.let {
            it.loader == loader && it.source == source
        } ?: false

        override fun hashCode() = loader.hashCode() + 31 * source.hashCode()
    }
}
