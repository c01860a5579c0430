/*
 * Holds sitemap entries and writes them as a sitemaps.org urlset XML document. Each url element
 * carries its location and a lastmod date printed by formater as yyyy-MM-dd.
 */
package jetbrains.youtrack.maintenance.sitemap

import java.io.OutputStream

data class ProjectSitemap(val items: List<SitemapItem>) {

    fun serialize(out: OutputStream) {
        // use closes the writer when done, and closing the writer also closes the given stream.
        out.writer().buffered(65536).use { writer ->
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            writer.write("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">")
            items.forEach {
                writer.write("<url>")
                writer.write("<loc>")
                writer.write(it.location)
                writer.write("</loc>")
                writer.write("<lastmod>")
                writer.write(formater.print(it.lastModified))
                writer.write("</lastmod>")
                writer.write("</url>")
            }
            writer.write("</urlset>")
        }
    }
}
