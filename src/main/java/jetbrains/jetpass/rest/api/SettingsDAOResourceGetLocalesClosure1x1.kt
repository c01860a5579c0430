/*
 * Supplies the transactional body of the locales endpoint; legacyTransactional calls it with the
 * store session.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.locale.FakeLocale
import jetbrains.jetpass.rest.api.serialization.impl.asJSONList
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

// Transforms the available locales, without fake ones, to 'List<LocaleJSON>'
internal class SettingsDAOResourceGetLocalesClosure1x1(private val resource: SettingsDAOResource, private val request: HttpServletRequest) : Function1<TransientStoreSession, List<LocaleJSON>> {

  override fun invoke(it: TransientStoreSession): List<LocaleJSON> {
    // FakeLocale entries are dropped before conversion, and the RequestFieldQuery built from the
    // request decides which fields are serialized.
    return resource.dao.availableLocales.filterNot { it is FakeLocale }.asJSONList(RequestFieldQuery(request))
  }
}
