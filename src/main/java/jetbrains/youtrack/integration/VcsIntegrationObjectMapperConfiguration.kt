/*
 * Defines the named Spring bean the integrations share: a Jackson mapper that handles Kotlin
 * classes, reads and writes members of any visibility, and skips JSON properties the target type
 * lacks instead of failing.
 */
package jetbrains.youtrack.integration

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class VcsIntegrationObjectMapperConfiguration {

  @Bean("vcsIntegrationsObjectMapper")
  open fun getObjectMapper(): ObjectMapper =
    ObjectMapper().registerKotlinModule()
      .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
