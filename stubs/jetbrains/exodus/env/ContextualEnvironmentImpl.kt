// Stand-in written for this program: the contextual environment.
package jetbrains.exodus.env

import jetbrains.exodus.log.Log

class ContextualEnvironmentImpl(log: Log, ec: EnvironmentConfig) : EnvironmentImpl(log, ec), ContextualEnvironment
