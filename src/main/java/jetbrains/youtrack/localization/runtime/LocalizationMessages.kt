/*
 * Spring component that runs once injection is done. It finds every English properties bundle
 * under the youtrack and charisma classpath trees and turns each into its base path. The combined
 * list, with duplicates removed, is then handed to Messages as reusable messages.
 */
package jetbrains.youtrack.localization.runtime

import java.net.URL

import javax.annotation.PostConstruct

import org.springframework.beans.factory.annotation.Value
import org.springframework.core.io.Resource
import org.springframework.stereotype.Component

@Component
class LocalizationMessages : Messages() {
  @Value("classpath*:jetbrains/youtrack/**/*_en.properties")
  lateinit var youtrackResources: Array<Resource>

  @Value("classpath*:jetbrains/charisma/**/*_en.properties")
  lateinit var charismaResources: Array<Resource>

  @PostConstruct
  fun init() {
    val youtrackStrings = youtrackResources.map {
      val toClassPath = toClassPath(
        it.url,
        "jetbrains/youtrack"
      )
      toClassPath
    }
    val charismaStrings =
      charismaResources.map {
        toClassPath(
          it.url,
          "jetbrains/charisma"
        )
      }

    setReusableMessages(youtrackStrings.plus(charismaStrings).toSet().toList())
  }

  private fun toClassPath(url: URL, base: String): String {
    // Keeps the text after the last occurrence of base. For example, a URL ending in
    // jetbrains/youtrack/a/B_en.properties yields jetbrains/youtrack/a/B.
    return (base + url.toString().split(base).last()).removeSuffix("_en.properties")
  }
}
