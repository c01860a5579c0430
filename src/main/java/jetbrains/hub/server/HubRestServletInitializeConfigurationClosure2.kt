/*
 * Lambda that renders configuration parameters as multi-line text: a leading empty line, a header,
 * then one tab-indented line per parameter.
 */
package jetbrains.hub.server

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameter

internal class HubRestServletInitializeConfigurationClosure2(
    private val parameters: List<ConfigurationParameter<*>>
) : () -> Any? {

    override fun invoke(): Any {
        val result = buildString {
            appendln()
            appendLine("Configuration parameters:")
            // Blank toString results are dropped and the rest sorted alphabetically, so output
            // order does not follow list order.
            for (parameterInfo in parameters.map(Any::toString).filter(String::isNotBlank).sorted()) {
                appendLine("\t$parameterInfo")
            }
        }

        return result
    }
}
