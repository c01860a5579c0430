/*
 * Returns a constant message about a failed crawler login, for places that expect a message
 * supplier.
 */
package jetbrains.youtrack.webapp.filters

internal object SearchEngineIndexBotAuthenticationFilterDoFilterClosure4 : Function0<String> {
  override operator fun invoke(): String = "Can't login search crawler bot"
}
