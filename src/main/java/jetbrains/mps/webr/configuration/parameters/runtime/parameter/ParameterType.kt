/*
 * Text parsers per type: numbers are trimmed, BOOLEAN takes only true or false in any case, and
 * anything else gives null.
 */
package jetbrains.mps.webr.configuration.parameters.runtime.parameter

enum class ParameterType(val parse: (String) -> Any?) {
    STRING({ it }),
    INT({ it.trim().toIntOrNull() }),
    LONG({ it.trim().toLongOrNull() }),
    BOOLEAN({ it.trim().lowercase().let { v -> if (v == "true" || v == "false") v == "true" else null } })
}
