/*
 * Builds the event mapping for users. The shared user rules from the injected configuration are
 * applied first, then user-only properties are added on top.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

internal class EventMappingConfigUserEventMappingClosure(
    private val eventMappingConfig: EventMappingConfig
) : (TypeDescriptorBuilder<XdUser, out User>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdUser, out User>) {
        // The with scope makes eventMappingConfig the receiver that mapUser is called through.
        with(eventMappingConfig) { builder.mapUser() }

        // mapped without a getter on the API side
        builder.map(XdUser::tryAuthResults, null)
        builder.map(XdUser::passwordRestoreToken, null)
        builder.map(XdUser::pendingTwoFactorAuthentication, null)
        builder.map(XdUser::requiresTwoFactorAuthentication, null)

        // Unlike the lines above, these two collections are paired with real API getters.
        builder.map(XdUser::permanentTokens, User::getPermanentTokens)
        builder.map(XdUser::applicationPasswords, User::getApplicationPasswords)
    }
}
