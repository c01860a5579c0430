/*
 * Resolves the main application and DAO container through SpringUtils.bean property delegates,
 * with the JVM class name fixed by JvmName.
 */
@file:JvmName("XdSamlAuthModuleKt")

package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils

private val jetPass: JetPassMainApp by SpringUtils.bean(null, false)

/**
 * Internal visibility lets other files in this module read DAOs.
 */
internal val daoContainer: JetPassDAOContainer by SpringUtils.bean(null, false)
