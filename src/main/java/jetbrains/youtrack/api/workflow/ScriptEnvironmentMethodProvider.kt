package jetbrains.youtrack.api.workflow

import kotlin.reflect.KCallable

interface ScriptEnvironmentMethodProvider {
    /**
     * Provider for methods available in scripts
     * @return return map where key is the name of provided method (in case of collision, old method will be replaced with last from scripts)
     * and value is KCallable object for handling method call
     *
     * use rules:
     * - instance argument for callable method is not nullable
     * - all others arguments are nullable
     */
    val methodsToPopulate: Map<String, KCallable<*>>
}
