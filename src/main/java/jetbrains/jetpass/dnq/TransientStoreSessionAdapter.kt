package jetbrains.jetpass.dnq

import jetbrains.exodus.database.TransientStoreSessionListener

/**
 * A session listener that reacts to nothing; subclasses override the events they need.
 */
abstract class TransientStoreSessionAdapter : TransientStoreSessionListener
