/*
 * Gogs user record bound by Jackson; JSON full_name maps to fullName, and unset lateinit fields
 * throw when read.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.annotation.JsonProperty

open class GogsUser {
    var id: Long = 0
    lateinit var login: String
    lateinit @JsonProperty("full_name") var fullName: String
    lateinit var email: String
    lateinit var username: String
}
