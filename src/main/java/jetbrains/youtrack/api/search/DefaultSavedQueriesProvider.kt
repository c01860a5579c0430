/*
 * Declares default saved searches: checking whether a user owns them, locale-keyed mappings for
 * their names and queries, and subscribing an entity.
 */
package jetbrains.youtrack.api.search

import java.util.Locale

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUser

interface DefaultSavedQueriesProvider {
    fun isDefaultQueriesOwner(user: XdUser): Boolean

    fun getDefaultSavedSearchesNamesMapping(locale: Locale): Map<String, String>

    fun getDefaultSavedSearchesQueriesMapping(locale: Locale): Map<String, String>

    fun subscribe(user: Entity)
}
