/*
 * Called with a string, writes it to PluginRepositoryClient.WIDGET_REPOSITORY_URL, replacing any
 * earlier value set there.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.dao.dnq.api.widget.PluginRepositoryClient

object WidgetsRepositoryUrlSetter : (String) -> Unit {
    override fun invoke(it: String) {
        PluginRepositoryClient.WIDGET_REPOSITORY_URL = it
    }
}
