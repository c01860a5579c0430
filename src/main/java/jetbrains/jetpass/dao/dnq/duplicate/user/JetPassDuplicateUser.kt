/*
 * Holds a file-private JetPassDAOContainer obtained from Spring by delegation.
 */
package jetbrains.jetpass.dao.dnq.duplicate.user

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils

private val daoContainer: JetPassDAOContainer by SpringUtils.bean()
