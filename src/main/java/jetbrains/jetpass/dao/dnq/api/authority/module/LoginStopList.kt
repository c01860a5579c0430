/*
 * Replaces logins found in a fixed set of reserved words with a login derived from the user's
 * visible name, but only while the loginBlackList feature is enabled. Lookup lower-cases and trims
 * the login first, so neither case nor surrounding spaces let a reserved word through.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import java.util.Locale
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature

object LoginStopList {
    private val STOP_LIST: Set<String> = setOf(
        "jetbrains",
        "intellij",
        "youtrack",
        "hub",
        "webstorm",
        "rubymine",
        "dotcover",
        "dottrace",
        "phpstorm",
        "fuck",
        "teamcity",
        "pycharm",
        "resharper",
        "mps",
        "jetpad",
        "kotlin",
        "dotpeek",
        "appcode",
        "dotmemory",
        "upsource",
        "clion",
        "datagrip",
        "dotcover",
        "dotpeek",
        "goland",
        "rider",
        "admin",
        "administrator"
    )

    fun filterLogin(user: XdBaseUser): String {
        // When the feature is off, the stop list is never consulted and the stored login is
        // returned as it is.
        return if (XdHubFeature.isEnabled("jetbrains.jetpass.auth.loginBlackList") && !isAllowed(user.login)) {
            // Example: a visible name of "Build Bot" becomes "build.bot" before LoginUtils.fix. If
            // fix returns null, "user" is the candidate passed to findUniqueLogin.
            XdUser.findUniqueLogin(LoginUtils.fix(user.visibleName.replace(" ", ".").toLowerCase(Locale.getDefault())) ?: "user")
        } else {
            user.login
        }
    }

    private fun isAllowed(login: String) = !STOP_LIST.contains(login.toLowerCase(Locale.getDefault()).trim())
}
