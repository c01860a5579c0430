/*
 * Stands for XdAuthModule's name property, delegating reads, writes and metadata to that property
 * reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.reflect.KMutableProperty1

internal object QValueAuthModuleNameClosure : KMutableProperty1<XdAuthModule, String> by XdAuthModule::name
