/*
 * Stores script evaluation parameters as parameters of a plugin usage. Each load, save and
 * existence check runs inside its own transactional block.
 */
package jetbrains.youtrack.imports.sandbox

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.sandbox.AbstractEvaluationParameters

/**
 * An adapter of [XdPluginUsage] to [AbstractEvaluationParameters] that works
 * within transaction
 */
class PersistentEvalParamsAdapter(private val pluginUsage: XdPluginUsage) : AbstractEvaluationParameters {
    @PluginSandbox
    override fun loadValue(key: String) = transactional {
        pluginUsage.getParameter(key)
    }

    @PluginSandbox
    override fun saveValue(key: String, value: String?) {
        // A null value is passed to setParameter unchanged.
        transactional {
            pluginUsage.setParameter(key, value)
        }
    }

    @PluginSandbox
    override fun hasValue(key: String) = transactional {
        pluginUsage.hasParameter(key)
    }
}
