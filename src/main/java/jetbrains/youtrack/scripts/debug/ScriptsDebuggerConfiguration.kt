package jetbrains.youtrack.scripts.debug

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap

/*
Beans of the scripts debugger: the breakpoint timer and the user token map
 */

@Configuration
open class ScriptsDebuggerConfiguration {

  @Bean
  open fun timer(): Timer {
    // A single shared Timer thread runs every breakpoint expiry task.
    return Timer()
  }

  /**
   * Concurrent map, since tokens may be read and written from several threads; ConcurrentHashMap
   * rejects null values despite the nullable type.
   */
  @Bean("userTokenMap")
  @LocalScoped
  open fun getUserTokenMap(): Map<XdUser, String?> {
    return ConcurrentHashMap()
  }

}
