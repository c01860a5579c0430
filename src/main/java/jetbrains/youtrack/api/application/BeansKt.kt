/*
 * Fetches the ruleEngine bean on every call and casts it, so a bean of another type throws
 * ClassCastException.
 */
package jetbrains.youtrack.api.application

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getRuleEngine(): RuleEngine = ServiceLocator.getBean("ruleEngine") as RuleEngine
