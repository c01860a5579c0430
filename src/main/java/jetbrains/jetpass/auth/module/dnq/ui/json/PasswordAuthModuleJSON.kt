/*
 * A password auth module for the UI, tagged "password" in JSON. It holds a url and optional
 * register and restore links, each given as a title and url.
 */
package jetbrains.jetpass.auth.module.dnq.ui.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeName

@JsonTypeName("password")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
              property = "type", defaultImpl = PasswordAuthModuleJSON::class)
class PasswordAuthModuleJSON : AuthModuleJSON() {
    var url: String? = null
    var registerLink: LinkJSON? = null
    var restoreLink: LinkJSON? = null
}
