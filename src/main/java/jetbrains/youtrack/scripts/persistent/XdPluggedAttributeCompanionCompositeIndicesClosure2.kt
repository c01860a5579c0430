package jetbrains.youtrack.scripts.persistent

/**
 * Property reference to the owning container, the second field of the attribute's composite index.
 */
internal val XdPluggedAttributeCompanionCompositeIndicesClosure2 = XdPluggedAttribute::container
