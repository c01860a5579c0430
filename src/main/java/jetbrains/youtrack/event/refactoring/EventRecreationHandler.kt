/*
 * Contract for a source that supplies event recreation stubs lazily as a sequence for one entity
 * type.
 */
package jetbrains.youtrack.event.refactoring

interface EventRecreationHandler {
  fun getStubs(): Sequence<EventRecreationStub>
  val entityType: String
}
