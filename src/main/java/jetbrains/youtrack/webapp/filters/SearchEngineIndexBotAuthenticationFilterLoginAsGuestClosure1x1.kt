/*
 * Tries a guest login for a bot's user agent inside a store session and logs the agent only on
 * success. A failed login is silent here.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.exodus.database.TransientStoreSession

internal class SearchEngineIndexBotAuthenticationFilterLoginAsGuestClosure1x1(private val filter: SearchEngineIndexBotAuthenticationFilter,
                                        private val agent: String) : (TransientStoreSession) -> Unit {
  override operator fun invoke(session: TransientStoreSession) {
    if (filter.doLoginAsGuest()) {
      filter.logger.info { "User agent '$agent' recognized as bot, logging in as guest" }
    }
  }
}
