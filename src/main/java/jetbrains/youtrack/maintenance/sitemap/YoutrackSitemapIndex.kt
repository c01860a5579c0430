/*
 * Writes the index as sitemaps.org sitemapindex XML, with one sitemap element per item in list
 * order.
 */
package jetbrains.youtrack.maintenance.sitemap

import java.io.OutputStream

data class YoutrackSitemapIndex(val indexes: List<SitemapIndexItem>) {

    fun serialize(out: OutputStream) {
        // The 64 KB buffer batches the many small writes, and use closes the writer, and with it
        // the given stream, once writing ends.
        out.writer().buffered(65536).use { writer ->
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            writer.write("<sitemapindex xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">")

            indexes.forEach {
                writer.write("<sitemap><loc>")
                writer.write(it.location)
                writer.write("</loc><lastmod>")
                writer.write(formater.print(it.lastModified))
                writer.write("</lastmod></sitemap>")
            }
            writer.write("</sitemapindex>")
        }
    }
}
