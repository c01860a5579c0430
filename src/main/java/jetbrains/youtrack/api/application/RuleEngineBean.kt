package jetbrains.youtrack.api.application

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The ruleEngine bean, read as a property.
 */
val ruleEngine: RuleEngine get() = ServiceLocator.getBean("ruleEngine") as RuleEngine
