/*
 * Backs a delegated read-only property with the first of its builder's keys whose text is set and
 * parses to the parameter's type. The factory functions build each parameter and register it with
 * its ConfigurationParameters. That object's apply hands the value, looked up once on first use,
 * to the builder's appliers.
 */
package jetbrains.mps.webr.configuration.parameters.runtime.parameter

import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ConfigurationParameter<T>(
        private val parameters: ConfigurationParameters,
        val description: String,
        val type: ParameterType,
        private val builder: ConfigurationParameterBuilder<T>
) : ReadOnlyProperty<Any?, T?> {

    /**
     * A key whose text fails to parse is skipped like an unset one: with keys a and b, a = "x" and
     * b = "5" for an INT parameter, found is (b, 5). Because it is lazy, later changes to the
     * sources are not seen.
     */
    private val found: Pair<String, T>? by lazy {
        builder.keys.asSequence().mapNotNull { key ->
            parameters.read(key.name)?.let { raw ->
                @Suppress("UNCHECKED_CAST")
                (type.parse(raw) as T?)?.let { key.name to it }
            }
        }.firstOrNull()
    }

    /** The key the value was read under, or the first key when none is set. */
    val key: String
        get() = found?.first ?: builder.keys.firstOrNull()?.name ?: description

    val value: T?
        get() = found?.second

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    fun apply() {
        val v = value ?: return
        builder.appliers.forEach { it(v) }
    }

    override fun toString(): String {
        // Empty for hidden or unset parameters; a secure one shows its key with the value masked.
        if (builder.hideInLogs || found == null) return ""
        return "$key = ${if (builder.secureValueInLogs) "******" else value}"
    }
}

private fun <T> ConfigurationParameters.parameter(description: String, type: ParameterType,
                                                  init: ConfigurationParameterBuilder<T>.() -> Unit): ConfigurationParameter<T> {
    val builder = ConfigurationParameterBuilder<T>()
    // init runs first, so the keys and appliers exist before the parameter is registered, and
    // registering fixes its place in the apply order.
    builder.init()
    return ConfigurationParameter(this, description, type, builder).also { register(it) }
}

fun ConfigurationParameters.stringParameter(description: String, init: ConfigurationParameterBuilder<String>.() -> Unit) =
        parameter(description, ParameterType.STRING, init)

fun ConfigurationParameters.intParameter(description: String, init: ConfigurationParameterBuilder<Int>.() -> Unit) =
        parameter(description, ParameterType.INT, init)

fun ConfigurationParameters.longParameter(description: String, init: ConfigurationParameterBuilder<Long>.() -> Unit) =
        parameter(description, ParameterType.LONG, init)

fun ConfigurationParameters.booleanParameter(description: String, init: ConfigurationParameterBuilder<Boolean>.() -> Unit) =
        parameter(description, ParameterType.BOOLEAN, init)
