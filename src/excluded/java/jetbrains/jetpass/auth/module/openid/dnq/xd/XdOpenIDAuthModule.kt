package jetbrains.jetpass.auth.module.openid.dnq.xd

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils

/**
 * Resolved lazily from the Spring context through the delegate, so the bean must exist before
 * first access.
 */
internal val daoContainer : JetPassDAOContainer by SpringUtils.bean()
