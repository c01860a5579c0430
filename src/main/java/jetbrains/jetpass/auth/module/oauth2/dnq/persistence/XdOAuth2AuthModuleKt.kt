/*
 * Declares two package-wide dependencies, a WebTargetCache and a JetPassDAOContainer, both
 * obtained through the SpringUtils.bean delegate.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

/**
 * The delegate is asked for the value each time the property is read.
 */
internal val webTargetCache: WebTargetCache by SpringUtils.bean()
internal val daoContainer: JetPassDAOContainer by SpringUtils.bean()
