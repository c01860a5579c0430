@file:JvmName("XdClientCertificateAuthModuleKt")

package jetbrains.jetpass.auth.module.clientcert.dnq.xd

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils

// OID of the emailAddress attribute in a subject DN
val EMAIL_RDN_DEFAULT = "1.2.840.113549.1.9.1"

/**
 * Resolved from Spring on first access, so it must not be read before the context is up.
 */
internal val daoContainer: JetPassDAOContainer by SpringUtils.bean()
