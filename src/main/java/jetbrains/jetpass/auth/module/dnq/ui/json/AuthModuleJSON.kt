/*
 * Base UI JSON shape for an auth module, carrying only its name.
 */
package jetbrains.jetpass.auth.module.dnq.ui.json

import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The subtype is named in a "type" property, and JSON without one reads as this base class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
              property = "type", defaultImpl = AuthModuleJSON::class)
open class AuthModuleJSON {
    var name: String? = null
}
