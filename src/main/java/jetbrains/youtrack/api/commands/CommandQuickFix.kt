/*
 * A fix describes itself by type, messages and id, and carries mutable params and context maps
 * that apply works with.
 */
package jetbrains.youtrack.api.commands

import javax.xml.bind.annotation.XmlTransient

/**
 * JAXB's XmlTransient keeps this type out of XML mapping.
 */
@XmlTransient
interface CommandQuickFix {
    val fixType: String
    val message: String
    val buttonMessage: String
    val id: String
    val params: MutableMap<String, String>
    val context: MutableMap<String, Any>

    fun apply()

    companion object {
        const val ADD_VALUE_TO_BUNDLE = "addValueToBundle"
    }
}
