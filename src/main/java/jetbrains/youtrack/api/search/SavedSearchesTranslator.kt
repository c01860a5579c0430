/*
 * Declares translating a nullable saved-search query from one locale to another for a given user.
 */
package jetbrains.youtrack.api.search

import java.util.Locale

import jetbrains.youtrack.core.persistent.user.XdUser

interface SavedSearchesTranslator {
    fun translateQuery(query: String?, fromLocale: Locale, locale: Locale, user: XdUser): String?
}
