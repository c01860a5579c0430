/*
 * Looks up the AgileQueryAnalyzers bean by its component name on each access.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.agile.persistence.query

import jetbrains.springframework.configuration.runtime.ServiceLocator

val agileQueryAnalyzer: AgileQueryAnalyzers get() = ServiceLocator.getBean("agileQueryAnalyzer") as AgileQueryAnalyzers
