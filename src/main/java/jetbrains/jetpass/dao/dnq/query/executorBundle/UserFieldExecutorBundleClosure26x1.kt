package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.reflect.KMutableProperty1

/**
 * Mutable reference; assigning through it changes which auth module the details entry belongs to.
 */
internal object UserFieldExecutorBundleClosure26x1 : KMutableProperty1<XdBaseUserDetails, XdAuthModule> by XdBaseUserDetails::authSetting
