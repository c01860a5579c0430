package jetbrains.youtrack.scripts.sandbox

import java.util.concurrent.ConcurrentHashMap

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * Evaluation parameters held in memory for one evaluation; a null value removes the key.
 */
class SimpleEvalParams : AbstractEvaluationParameters {
    private val values = ConcurrentHashMap<String, String>()

    @PluginSandbox
    override fun loadValue(key: String): String? = values[key]

    @PluginSandbox
    override fun saveValue(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    @PluginSandbox
    override fun hasValue(key: String): Boolean = values.containsKey(key)
}
