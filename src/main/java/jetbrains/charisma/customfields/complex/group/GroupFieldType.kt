package jetbrains.charisma.customfields.complex.group

/**
 * The types of the fields whose values are user groups.
 */
interface GroupFieldType
