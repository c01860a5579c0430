package jetbrains.jetpass.auth.module.core.dnq.ui.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeName
import jetbrains.jetpass.auth.module.dnq.ui.json.AuthModuleJSON

/**
 * Chosen when "type" is "core"; captcha holds the reCAPTCHA public key, or null when none is shown.
 */
@JsonTypeName("core")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
              property = "type", defaultImpl = CoreAuthModuleJSON::class)
class CoreAuthModuleJSON : AuthModuleJSON() {
    var isRegister: Boolean = false
    var isRestorePassword: Boolean = false
    var captcha: String? = null
}
