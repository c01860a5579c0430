/*
 * Exposes the one locale the server works in, as a read-only property.
 */
package jetbrains.youtrack.core.service

import java.util.Locale

interface ServerLocaleProvider {
  val serverLocale: Locale
}
