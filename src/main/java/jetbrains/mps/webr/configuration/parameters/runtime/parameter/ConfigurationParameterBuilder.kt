package jetbrains.mps.webr.configuration.parameters.runtime.parameter

/**
 * Collects the keys of a parameter and what is done with its value.
 * A key that is not documented is read but left out of the key list shown in the logs.
 */
class ConfigurationParameterBuilder<T> {
    internal class Key(val name: String, val documented: Boolean, val secure: Boolean, val deprecated: Boolean)

    internal val keys = mutableListOf<Key>()
    internal val appliers = mutableListOf<(T) -> Unit>()

    /** The parameter is left out of the logged parameter list. */
    var hideInLogs = false

    /** The parameter's value is masked in the logged parameter list. */
    var secureValueInLogs = false

    fun key(name: String, documented: Boolean = true, secure: Boolean = true, deprecated: Boolean = false) {
        keys.add(Key(name, documented, secure, deprecated))
    }

    fun apply(applier: (T) -> Unit) {
        appliers.add(applier)
    }
}
