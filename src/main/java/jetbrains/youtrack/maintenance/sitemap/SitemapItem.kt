/*
 * One sitemap entry with location, Long last-modified value and priority defaulting to zero.
 */
package jetbrains.youtrack.maintenance.sitemap

data class SitemapItem(val location:String, val lastModified:Long, val priority:Float = 0f)
