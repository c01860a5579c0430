/*
 * Callback that assigns the captured user to the profile it receives.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdProfileCompanionNewClosure(private val user: XdUser) : (XdProfile) -> Unit {
    override fun invoke(profile: XdProfile) {
        profile.user = user
    }
}
