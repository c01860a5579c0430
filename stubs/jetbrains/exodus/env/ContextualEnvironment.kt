// Stand-in written for this program: an environment whose transactions belong to the thread
// that began them.
package jetbrains.exodus.env

interface ContextualEnvironment : Environment
