/*
 * One sitemap index entry: a location plus a Long last-modified value.
 */
package jetbrains.youtrack.maintenance.sitemap

data class SitemapIndexItem(val location:String, val lastModified:Long)
