/*
 * Fetches the shared mapper bean from Spring by name on every access.
 */
package jetbrains.youtrack.integration

import com.fasterxml.jackson.databind.ObjectMapper
import jetbrains.springframework.configuration.runtime.ServiceLocator

val objectMapper: ObjectMapper get() =
  ServiceLocator.getBean("vcsIntegrationsObjectMapper") as ObjectMapper
