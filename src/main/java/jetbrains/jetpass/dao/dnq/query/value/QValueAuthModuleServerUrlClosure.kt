/*
 * Stands for XdExternalAuthModule's url property, delegating reads, writes and metadata to that
 * property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlin.reflect.KMutableProperty1

internal object QValueAuthModuleServerUrlClosure : KMutableProperty1<XdExternalAuthModule, String> by XdExternalAuthModule::url
