/*
 * Spring configuration exposing a single bean, a PrimititveMessageReaderWriterProvider typed with
 * Any. The class and method are open so Spring can subclass them.
 */
package jetbrains.youtrack.rest.filter

import jetbrains.mps.webr.rpc.rest.provider.readerWriter.PrimititveMessageReaderWriterProvider

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class FiltersConfiguration {
  @Bean
  open fun getPrimitiveMessageProvider(): PrimititveMessageReaderWriterProvider<Any> {
    return PrimititveMessageReaderWriterProvider<Any>()
  }
}
