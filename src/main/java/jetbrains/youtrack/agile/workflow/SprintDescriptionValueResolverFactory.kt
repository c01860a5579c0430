/*
 * Registers a sprint property resolver factory for the sprint's description.
 */
package jetbrains.youtrack.agile.workflow

import org.springframework.stereotype.Component

@Component
class SprintDescriptionValueResolverFactory : SprintPropertyValueResolverFactory("description")
