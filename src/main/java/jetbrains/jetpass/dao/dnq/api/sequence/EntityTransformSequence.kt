package jetbrains.jetpass.dao.dnq.api.sequence

import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.TransformSequence

/**
 * The items of a sequence of entities, each entity wrapped by [transform] only when read.
 */
class EntityTransformSequence<E, U>(input: Sequence<out E>, transform: (E) -> U) : TransformSequence<E, U>(input, transform)
