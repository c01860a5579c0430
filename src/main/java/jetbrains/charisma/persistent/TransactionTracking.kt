package jetbrains.charisma.persistent

/**
 * Marks the REST entities whose changes are tracked per transaction (VCS changes, pull requests),
 * so that clients can follow what a transaction changed.
 */
interface TransactionTracking
