/*
 * Top-level getters that fetch scripting services from the ServiceLocator by bean name and cast
 * each to its expected type. Every read does a new lookup rather than caching the result, so
 * callers see whatever bean the locator returns at that moment.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.scripts.model.ScriptingContextHolder
import jetbrains.youtrack.scripts.model.YCustomFieldsHolderImpl
import jetbrains.youtrack.scripts.restricted.OperationMode
import jetbrains.youtrack.scripts.restricted.ScriptEnvironmentInitializer
import jetbrains.youtrack.scripts.restricted.ScriptHttpJournalingFactory

/**
 * If the bean registered under this name has another type, the cast throws ClassCastException.
 */
val scriptingContextHolder: ScriptingContextHolder
  get() = ServiceLocator.getBean("scriptingContextHolder") as ScriptingContextHolder

val operationMode: OperationMode
  get() = ServiceLocator.getBean("operationMode") as OperationMode

val yCustomFieldsHolder: YCustomFieldsHolderImpl
  get() = ServiceLocator.getBean("yCustomFieldsHolder") as YCustomFieldsHolderImpl

val packageAccessControllers: PackageAccessControllers
  get() = ServiceLocator.getBean("packageAccessControllers") as PackageAccessControllers

val scriptingTransactionsListener: ScriptingTransactionsListener
  get() = ServiceLocator.getBean("scriptingTransactionsListener") as ScriptingTransactionsListener

val scriptEnvironmentInitializer: ScriptEnvironmentInitializer
  get() = ServiceLocator.getBean("scriptEnvironmentInitializer") as ScriptEnvironmentInitializer

val scriptHttpJournalingFactory: ScriptHttpJournalingFactory
  get() = ServiceLocator.getBean("scriptHttpJournalingFactory") as ScriptHttpJournalingFactory
