/*
 * Registers REST documentation for telemetry. When invoked with a GapDocContainer, it builds a
 * documented entity for Telemetry, then one for OnlineUsers, then a root resource that pairs
 * Telemetry with TelemetryResource, and appends each to the container in that order. Entity
 * properties go through the private declareProperty helper, which rejects any property declared
 * twice on the same entity. Each builder is configured inside apply before add runs, so an
 * exception means that builder is never added, while entries added before it stay.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertyDocRef
import jetbrains.youtrack.gaprest.doc.model.GapRootResourceDocRef
import jetbrains.youtrack.maintenance.rest.OnlineUsers
import jetbrains.youtrack.maintenance.rest.Telemetry
import jetbrains.youtrack.maintenance.rest.TelemetryResource
import kotlin.reflect.KProperty1

/**
 * Implements the function type (GapDocContainer) -> Unit, so the singleton can be passed as a
 * callback and invoked like a function.
 */
internal object TelemetryRestDocClosure : (GapDocContainer) -> Unit {

  /**
   * If the duplicate check throws while building the Telemetry entity, the container gets nothing
   * from this call. If it throws for OnlineUsers, the Telemetry entity is already in
   * container.entities.
   */
  override fun invoke(container: GapDocContainer) {
    // The Telemetry entity declares 23 properties. Each one sets primary, readOnly and doc from
    // the matching TelemetryRestDocClosure1x1x... members.
    container.entities.add(GapEntityDocRef(Telemetry::class).apply {
      doc(TelemetryRestDocClosure1x1x1)
      // Every property on this entity must be distinct. Declaring one twice, for example
      // Telemetry::availableProcessors, makes declareProperty fail with "Property ... has already
      // been declared."
      declareProperty(TelemetryRestDocClosure1x1x2) {
        primary(TelemetryRestDocClosure1x1x3x1)
        readOnly(TelemetryRestDocClosure1x1x3x2)
        doc(TelemetryRestDocClosure1x1x3x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x4) {
        primary(TelemetryRestDocClosure1x1x5x1)
        readOnly(TelemetryRestDocClosure1x1x5x2)
        doc(TelemetryRestDocClosure1x1x5x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x6) {
        primary(TelemetryRestDocClosure1x1x7x1)
        readOnly(TelemetryRestDocClosure1x1x7x2)
        doc(TelemetryRestDocClosure1x1x7x3)
      }
      // This entry passes the Telemetry property reference directly rather than a
      // TelemetryRestDocClosure1x1x... value. It still goes through the same duplicate check.
      declareProperty(Telemetry::availableProcessors) {
        primary(TelemetryRestDocClosure1x1x9x1)
        readOnly(TelemetryRestDocClosure1x1x9x2)
        doc(TelemetryRestDocClosure1x1x9x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x10) {
        primary(TelemetryRestDocClosure1x1x11x1)
        readOnly(TelemetryRestDocClosure1x1x11x2)
        doc(TelemetryRestDocClosure1x1x11x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x12) {
        primary(TelemetryRestDocClosure1x1x13x1)
        readOnly(TelemetryRestDocClosure1x1x13x2)
        doc(TelemetryRestDocClosure1x1x13x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x14) {
        primary(TelemetryRestDocClosure1x1x15x1)
        readOnly(TelemetryRestDocClosure1x1x15x2)
        doc(TelemetryRestDocClosure1x1x15x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x16) {
        primary(TelemetryRestDocClosure1x1x17x1)
        readOnly(TelemetryRestDocClosure1x1x17x2)
        doc(TelemetryRestDocClosure1x1x17x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x18) {
        primary(TelemetryRestDocClosure1x1x19x1)
        readOnly(TelemetryRestDocClosure1x1x19x2)
        doc(TelemetryRestDocClosure1x1x19x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x20) {
        primary(TelemetryRestDocClosure1x1x21x1)
        readOnly(TelemetryRestDocClosure1x1x21x2)
        doc(TelemetryRestDocClosure1x1x21x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x22) {
        primary(TelemetryRestDocClosure1x1x23x1)
        readOnly(TelemetryRestDocClosure1x1x23x2)
        doc(TelemetryRestDocClosure1x1x23x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x24) {
        primary(TelemetryRestDocClosure1x1x25x1)
        readOnly(TelemetryRestDocClosure1x1x25x2)
        doc(TelemetryRestDocClosure1x1x25x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x26) {
        primary(TelemetryRestDocClosure1x1x27x1)
        readOnly(TelemetryRestDocClosure1x1x27x2)
        doc(TelemetryRestDocClosure1x1x27x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x28) {
        primary(TelemetryRestDocClosure1x1x29x1)
        readOnly(TelemetryRestDocClosure1x1x29x2)
        doc(TelemetryRestDocClosure1x1x29x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x30) {
        primary(TelemetryRestDocClosure1x1x31x1)
        readOnly(TelemetryRestDocClosure1x1x31x2)
        doc(TelemetryRestDocClosure1x1x31x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x32) {
        primary(TelemetryRestDocClosure1x1x33x1)
        readOnly(TelemetryRestDocClosure1x1x33x2)
        doc(TelemetryRestDocClosure1x1x33x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x34) {
        primary(TelemetryRestDocClosure1x1x35x1)
        readOnly(TelemetryRestDocClosure1x1x35x2)
        doc(TelemetryRestDocClosure1x1x35x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x36) {
        primary(TelemetryRestDocClosure1x1x37x1)
        readOnly(TelemetryRestDocClosure1x1x37x2)
        doc(TelemetryRestDocClosure1x1x37x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x38) {
        primary(TelemetryRestDocClosure1x1x39x1)
        readOnly(TelemetryRestDocClosure1x1x39x2)
        doc(TelemetryRestDocClosure1x1x39x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x40) {
        primary(TelemetryRestDocClosure1x1x41x1)
        readOnly(TelemetryRestDocClosure1x1x41x2)
        doc(TelemetryRestDocClosure1x1x41x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x42) {
        primary(TelemetryRestDocClosure1x1x43x1)
        readOnly(TelemetryRestDocClosure1x1x43x2)
        doc(TelemetryRestDocClosure1x1x43x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x44) {
        primary(TelemetryRestDocClosure1x1x45x1)
        readOnly(TelemetryRestDocClosure1x1x45x2)
        doc(TelemetryRestDocClosure1x1x45x3)
      }
      declareProperty(TelemetryRestDocClosure1x1x46) {
        primary(TelemetryRestDocClosure1x1x47x1)
        readOnly(TelemetryRestDocClosure1x1x47x2)
        doc(TelemetryRestDocClosure1x1x47x3)
      }
    })

    // OnlineUsers declares a single property. Unlike the Telemetry properties, it sets primary and
    // doc but no readOnly value.
    container.entities.add(GapEntityDocRef(OnlineUsers::class).apply {
      doc(TelemetryRestDocClosure1x2x1)
      declareProperty(OnlineUsers::users) {
        primary(TelemetryRestDocClosure1x2x3x1)
        doc(TelemetryRestDocClosure1x2x3x2)
      }
    })

    // The root resource links the entity class Telemetry to the resource class TelemetryResource.
    // Its GET documentation is built from the same container, which by this point already holds
    // both entities.
    container.resources.add(GapRootResourceDocRef(Telemetry::class, TelemetryResource::class).apply {
      doc(TelemetryRestDocClosure1x3x1)
      title(TelemetryRestDocClosure1x3x2)
      get(TelemetryRestDocClosure1x3x3(container))
    })
  }

  // Adds a documented property to the entity; a property may be declared only once.
  private fun <T : Entity> GapEntityDocRef<T>.declareProperty(prop: KProperty1<*, *>, init: GapPropertyDocRef<T, Any?>.() -> Unit) {
    // Scans the properties already declared on this entity and compares property references with
    // ==. On a match, check throws IllegalStateException with the lazily built message, and
    // nothing is added.
    check(properties.none { it.property == prop }) { "Property $prop has already been declared." }
    // Because of type erasure, the cast to KProperty1<T, *> is unchecked and does not verify at
    // runtime that prop belongs to T. The new GapPropertyDocRef pairs prop with this entity's
    // type, and init configures it through apply before it is appended.
    @Suppress("UNCHECKED_CAST")
    properties.add(GapPropertyDocRef<T, Any?>(type, prop as KProperty1<T, *>).apply(init))
  }
}
