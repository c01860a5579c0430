/*
 * Captures a name and server URL, then hands both to init on the module it is invoked with.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

internal class XdOAuth2AuthModuleCompanionNewClosure(
        private val name: String?,
        private val serverUrl: String?
) : (XdOAuth2AuthModule) -> Unit {
    override fun invoke(oAuth2AuthModule: XdOAuth2AuthModule) {
        // Both values may be null, and they are passed through unchanged.
        oAuth2AuthModule.init(name, serverUrl)
    }
}
