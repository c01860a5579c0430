/*
 * Registers a sprint property resolver factory for the sprint's name.
 */
package jetbrains.youtrack.agile.workflow

import org.springframework.stereotype.Component

@Component
class SprintNameValueResolverFactory : SprintPropertyValueResolverFactory("name")
