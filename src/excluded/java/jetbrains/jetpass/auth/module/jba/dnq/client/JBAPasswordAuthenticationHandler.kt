package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.spring.bean

/**
 * Resolved lazily from the Spring context on first use.
 */
private val jbaClientFactory by bean<JBAClientFactory>()
