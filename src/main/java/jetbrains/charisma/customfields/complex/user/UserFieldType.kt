package jetbrains.charisma.customfields.complex.user


/**
 * The types of the fields whose values are users.
 */
interface UserFieldType
