/*
 * Migration that makes external auth module URLs unique: the first module seen keeps its URL,
 * later duplicates get a random query parameter appended, and modules without a URL are deleted.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.isDefined
import org.apache.commons.lang.RandomStringUtils

class RemoveDuplicateURLsOfExternalAuthSetting : MigrationImpl() {
  override fun apply() {
    val urls = HashSet<String>()
    XdExternalAuthModule.all().toList().forEach { settings ->
      if (settings.isDefined(XdExternalAuthModule::url)) {
        val moduleURL = settings.url
        if (urls.contains(moduleURL)) {
          // A URL already holding '?' gets '&uniqueSuffix=...' instead.
          val prefix = if (moduleURL.contains("?")) "&" else "?"
          settings.url = moduleURL + prefix + "uniqueSuffix=" + RandomStringUtils.randomAlphanumeric(8)
        } else {
          urls.add(moduleURL)
        }
      } else {
        settings.delete()
      }
    }
  }
}
