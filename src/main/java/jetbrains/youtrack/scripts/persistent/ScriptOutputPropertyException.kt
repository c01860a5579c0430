/*
 * Signals that a script's output property could not be read, has the wrong type or holds an empty
 * value, keeping a localized message for users and an English message for logs.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.l10n.localizer

class ScriptOutputPropertyException(val property: String,
                                    val jsType: String,
                                    val javaTypes: Array<out Class<*>>,
                                    val actualClass: Class<*>? = null,
                                    val empty: EmptyValue? = null,
                                    cause: Exception? = null) : RuntimeException(cause) {

    /**
     * Built once at construction; unlike message, this text never mentions the cause and falls
     * back to the type wording whenever empty is null.
     */
    private val _localizedMessage: String = when (empty) {
        null -> localizer.localizedMsg("ScriptOutputPropertyException.Script_output_property_{0}_should_be_of_type{1}", property, jsType)
        else -> localizer.localizedMsg("ScriptOutputPropertyException.Script_output_property_{0}_is_{1}", property, empty.value)
    }

    override val message: String?
        get() = when {
            // A cause takes priority, so the type and empty-value wording is then not used.
            cause != null -> "Script output property '$property' can not be read, because: $cause"
            empty == null -> "Script output property '$property' should be of type $jsType"
            else -> "Script output property '$property' is ${empty.value}"
        }

    override fun getLocalizedMessage(): String = _localizedMessage
}
