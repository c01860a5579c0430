/*
 * Fills a GapDocContainer with REST documentation for the command model. Invoking the single
 * object builds one entity reference each for CommandList, CommandVisibility,
 * CommandUnlimitedVisibility, CommandLimitedVisibility and ParsedCommand, then two root resource
 * references. Each entity reference gets its doc text and all of its property references before it
 * is appended to container.entities. Each resource is appended to container.resources after its
 * doc, title and create calls. The container is the only shared state and is filled strictly in
 * the written order, so a failure part way leaves the earlier entries in it.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.CommandLimitedVisibility
import jetbrains.youtrack.commands.rest.CommandList
import jetbrains.youtrack.commands.rest.CommandResource
import jetbrains.youtrack.commands.rest.CommandUnlimitedVisibility
import jetbrains.youtrack.commands.rest.CommandVisibility
import jetbrains.youtrack.commands.rest.ParsedCommand
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.gaprest.doc.model.GapPropertyDocRef
import jetbrains.youtrack.gaprest.doc.model.GapRootResourceDocRef

/**
 * Provides REST documentation for the command entities and resources.
 */
internal object CommandsRestDocClosure : (GapDocContainer) -> Unit {
  /**
   * Adds the entity and resource documentation to the container.
   */
  override fun invoke(container: GapDocContainer) {
    /*
     * Documents the CommandList entity and its properties.
     */
    val entityCommandRef = GapEntityDocRef(CommandList::class)
    // The entity's own doc text is set before any property is attached; every entity below follows
    // the same sequence of doc, then properties, then appending to the container.
    entityCommandRef.doc(CommandsRestDocClosure1x1x1)
    // This guards against declaring one property twice. The lambda scans whatever the properties
    // list holds at this moment and throws an IllegalStateException naming the property if one
    // already matches, so it catches a key repeated among the properties added further down.
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x2 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x2 has already been declared.")
    // The property reference is built from entityCommandRef.type rather than from the class
    // literal, so it is tied to the same type as its owning entity reference.
    val entityCommandRefCommandsRestDocClosure1x1x2 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x2)
    // Of the nine properties documented for CommandList, six receive a primary call before their
    // doc text: those built from the 1x1x2, 1x1x6, 1x1x8, 1x1x16, 1x1x18 and 1x1x20 values. The
    // other three receive doc text only.
    entityCommandRefCommandsRestDocClosure1x1x2.primary(CommandsRestDocClosure1x1x3x1)
    entityCommandRefCommandsRestDocClosure1x1x2.doc(CommandsRestDocClosure1x1x3x2)
    // Adding only after configuration means the duplicate scan for the next property sees this
    // one. For example, if the 1x1x4 value equalled the 1x1x2 value, the check at the next step
    // would throw and CommandList would never reach the container.
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x2)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x4 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x4 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x4 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x4)
    // This property receives doc text only, with no primary call.
    entityCommandRefCommandsRestDocClosure1x1x4.doc(CommandsRestDocClosure1x1x5x1)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x4)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x6 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x6 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x6 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x6)
    entityCommandRefCommandsRestDocClosure1x1x6.primary(CommandsRestDocClosure1x1x7x1)
    entityCommandRefCommandsRestDocClosure1x1x6.doc(CommandsRestDocClosure1x1x7x2)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x6)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x8 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x8 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x8 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x8)
    entityCommandRefCommandsRestDocClosure1x1x8.primary(CommandsRestDocClosure1x1x9x1)
    entityCommandRefCommandsRestDocClosure1x1x8.doc(CommandsRestDocClosure1x1x9x2)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x8)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x10 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x10 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x10 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x10)
    entityCommandRefCommandsRestDocClosure1x1x10.doc(CommandsRestDocClosure1x1x11x1)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x10)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x12 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x12 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x12 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x12)
    entityCommandRefCommandsRestDocClosure1x1x12.doc(CommandsRestDocClosure1x1x13x1)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x12)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x14 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x14 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x14 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x14)
    entityCommandRefCommandsRestDocClosure1x1x14.doc(CommandsRestDocClosure1x1x15x1)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x14)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x16 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x16 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x16 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x16)
    entityCommandRefCommandsRestDocClosure1x1x16.primary(CommandsRestDocClosure1x1x17x1)
    // This is one of two CommandList properties, with the one built from 1x1x20, that also receive
    // a readOnly call, placed between primary and doc.
    entityCommandRefCommandsRestDocClosure1x1x16.readOnly(CommandsRestDocClosure1x1x17x2)
    entityCommandRefCommandsRestDocClosure1x1x16.doc(CommandsRestDocClosure1x1x17x3)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x16)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x18 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x18 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x18 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x18)
    entityCommandRefCommandsRestDocClosure1x1x18.primary(CommandsRestDocClosure1x1x19x1)
    entityCommandRefCommandsRestDocClosure1x1x18.doc(CommandsRestDocClosure1x1x19x2)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x18)
    if (entityCommandRef.properties.any { it.property == CommandsRestDocClosure1x1x20 }) throw IllegalStateException("Property $CommandsRestDocClosure1x1x20 has already been declared.")
    val entityCommandRefCommandsRestDocClosure1x1x20 = GapPropertyDocRef(entityCommandRef.type, CommandsRestDocClosure1x1x20)
    entityCommandRefCommandsRestDocClosure1x1x20.primary(CommandsRestDocClosure1x1x21x1)
    entityCommandRefCommandsRestDocClosure1x1x20.readOnly(CommandsRestDocClosure1x1x21x2)
    entityCommandRefCommandsRestDocClosure1x1x20.doc(CommandsRestDocClosure1x1x21x3)
    entityCommandRef.properties.add(entityCommandRefCommandsRestDocClosure1x1x20)
    // CommandList is appended only after all nine duplicate checks pass; an IllegalStateException
    // above leaves container.entities without it and stops the rest of invoke.
    container.entities.add(entityCommandRef)
    /*
     * Documents the CommandVisibility entity.
     */
    val entityCommandVisibilityRef = GapEntityDocRef(CommandVisibility::class)
    // CommandVisibility receives only entity-level doc text and no property references from this
    // method, and it is appended straight away.
    entityCommandVisibilityRef.doc(CommandsRestDocClosure1x2x1)
    container.entities.add(entityCommandVisibilityRef)
    /*
     * Documents the CommandUnlimitedVisibility entity.
     */
    val entityCommandUnlimitedVisibilityRef = GapEntityDocRef(CommandUnlimitedVisibility::class)
    // CommandUnlimitedVisibility likewise receives doc text only, with no property references
    // attached here.
    entityCommandUnlimitedVisibilityRef.doc(CommandsRestDocClosure1x3x1)
    container.entities.add(entityCommandUnlimitedVisibilityRef)
    /*
     * Documents the CommandLimitedVisibility entity and its properties.
     */
    val entityCommandLimitedVisibilityRef = GapEntityDocRef(CommandLimitedVisibility::class)
    entityCommandLimitedVisibilityRef.doc(CommandsRestDocClosure1x4x1)
    // Both CommandLimitedVisibility properties receive primary before doc. A duplicate here would
    // throw after CommandList, CommandVisibility and CommandUnlimitedVisibility are already in
    // container.entities, leaving the container partly filled and with no resources.
    if (entityCommandLimitedVisibilityRef.properties.any { it.property == CommandsRestDocClosure1x4x2 }) throw IllegalStateException("Property $CommandsRestDocClosure1x4x2 has already been declared.")
    val entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x2 = GapPropertyDocRef(entityCommandLimitedVisibilityRef.type, CommandsRestDocClosure1x4x2)
    entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x2.primary(CommandsRestDocClosure1x4x3x1)
    entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x2.doc(CommandsRestDocClosure1x4x3x2)
    entityCommandLimitedVisibilityRef.properties.add(entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x2)
    if (entityCommandLimitedVisibilityRef.properties.any { it.property == CommandsRestDocClosure1x4x4 }) throw IllegalStateException("Property $CommandsRestDocClosure1x4x4 has already been declared.")
    val entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x4 = GapPropertyDocRef(entityCommandLimitedVisibilityRef.type, CommandsRestDocClosure1x4x4)
    entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x4.primary(CommandsRestDocClosure1x4x5x1)
    entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x4.doc(CommandsRestDocClosure1x4x5x2)
    entityCommandLimitedVisibilityRef.properties.add(entityCommandLimitedVisibilityRefCommandsRestDocClosure1x4x4)
    // This entity is added only once both of its property references pass the duplicate check and
    // are attached.
    container.entities.add(entityCommandLimitedVisibilityRef)
    /*
     * Documents the ParsedCommand entity and its properties.
     */
    val entityParsedCommandRef = GapEntityDocRef(ParsedCommand::class)
    entityParsedCommandRef.doc(CommandsRestDocClosure1x5x1)
    // ParsedCommand documents three properties: the first two receive primary before doc, and the
    // third receives doc only.
    if (entityParsedCommandRef.properties.any { it.property == CommandsRestDocClosure1x5x2 }) throw IllegalStateException("Property $CommandsRestDocClosure1x5x2 has already been declared.")
    val entityParsedCommandRefCommandsRestDocClosure1x5x2 = GapPropertyDocRef(entityParsedCommandRef.type, CommandsRestDocClosure1x5x2)
    entityParsedCommandRefCommandsRestDocClosure1x5x2.primary(CommandsRestDocClosure1x5x3x1)
    entityParsedCommandRefCommandsRestDocClosure1x5x2.doc(CommandsRestDocClosure1x5x3x2)
    entityParsedCommandRef.properties.add(entityParsedCommandRefCommandsRestDocClosure1x5x2)
    if (entityParsedCommandRef.properties.any { it.property == CommandsRestDocClosure1x5x4 }) throw IllegalStateException("Property $CommandsRestDocClosure1x5x4 has already been declared.")
    val entityParsedCommandRefCommandsRestDocClosure1x5x4 = GapPropertyDocRef(entityParsedCommandRef.type, CommandsRestDocClosure1x5x4)
    entityParsedCommandRefCommandsRestDocClosure1x5x4.primary(CommandsRestDocClosure1x5x5x1)
    entityParsedCommandRefCommandsRestDocClosure1x5x4.doc(CommandsRestDocClosure1x5x5x2)
    entityParsedCommandRef.properties.add(entityParsedCommandRefCommandsRestDocClosure1x5x4)
    if (entityParsedCommandRef.properties.any { it.property == CommandsRestDocClosure1x5x6 }) throw IllegalStateException("Property $CommandsRestDocClosure1x5x6 has already been declared.")
    val entityParsedCommandRefCommandsRestDocClosure1x5x6 = GapPropertyDocRef(entityParsedCommandRef.type, CommandsRestDocClosure1x5x6)
    entityParsedCommandRefCommandsRestDocClosure1x5x6.doc(CommandsRestDocClosure1x5x7x1)
    entityParsedCommandRef.properties.add(entityParsedCommandRefCommandsRestDocClosure1x5x6)
    // ParsedCommand is the last entity appended, so all five entities are in the container before
    // either resource is built.
    container.entities.add(entityParsedCommandRef)
    /*
     * Documents the root resource backed by CommandResource.
     */
    val commandsRef = GapRootResourceDocRef(CommandList::class, CommandResource::class)
    // The two-argument form pairs the CommandList entity with CommandResource and passes no
    // explicit path, unlike the assist resource below.
    commandsRef.doc(CommandsRestDocClosure1x6x1)
    commandsRef.title(CommandsRestDocClosure1x6x2)
    // The create argument comes from calling CommandsRestDocClosure1x6x3 with the same container.
    // The call happens after all five entities are in the container and before this resource is
    // added, so anything it reads from the container sees the entities but not this resource.
    commandsRef.create(CommandsRestDocClosure1x6x3(container))
    // This is the first entry this method appends to container.resources.
    container.resources.add(commandsRef)
    /*
     * Documents the "commands/assist" root resource.
     */
    val commandAssistRef = GapRootResourceDocRef(CommandList::class, CommandList::class, "commands/assist")
    // This resource passes CommandList as both class arguments and gives the path
    // "commands/assist" explicitly.
    commandAssistRef.doc(CommandsRestDocClosure1x7x1)
    commandAssistRef.title(CommandsRestDocClosure1x7x2)
    // As with the first resource, the create argument is built from the container. At this point
    // the container holds the five entities and the first resource but not this one.
    commandAssistRef.create(CommandsRestDocClosure1x7x3(container))
    // This resource is appended last, so it follows the CommandResource entry in
    // container.resources.
    container.resources.add(commandAssistRef)
  }
}
