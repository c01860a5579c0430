/*
 * A button-style auth module for the UI, adding a url and an icon; its "type" property reads
 * "button".
 */
package jetbrains.jetpass.auth.module.dnq.ui.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeName

@JsonTypeName("button")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
              property = "type", defaultImpl = ButtonAuthModuleJSON::class)
class ButtonAuthModuleJSON  : AuthModuleJSON() {
    var url: String? = null
    var icon: String? = null
}
