package jetbrains.charisma.parser

/**
 * A value of the query language that names a user: its field value is an XdUser.
 */
interface IUserFieldValue
