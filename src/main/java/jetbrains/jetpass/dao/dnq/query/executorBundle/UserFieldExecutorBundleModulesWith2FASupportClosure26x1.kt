/*
 * Wraps an auth module's supportsTwoFactorAuthentication flag as a reusable predicate.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

/**
 * Usable directly as a filter over auth modules.
 */
internal object UserFieldExecutorBundleModulesWith2FASupportClosure26x1 : (XdAuthModule) -> Boolean by { it.supportsTwoFactorAuthentication }
