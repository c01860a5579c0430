package jetbrains.gap.resource

/**
 * A REST resource (root or sub-resource) that serves entities of the given type; the components
 * in jetbrains.gap.resource.components add the HTTP methods.
 */
interface Resource<Type : Entity>
