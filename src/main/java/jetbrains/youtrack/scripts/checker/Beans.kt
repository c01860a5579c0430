/*
 * Looks up the checker beans by name through the service locator.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getScriptProblemProvider(): ScriptProblemProvider {
    // The cast throws ClassCastException if the named bean has another type.
    return ServiceLocator.getBean("scriptProblemProvider") as ScriptProblemProvider
}

fun getApplicabilityChecks(): ApplicabilityChecks {
    return ServiceLocator.getBean("applicabilityChecks") as ApplicabilityChecks
}
