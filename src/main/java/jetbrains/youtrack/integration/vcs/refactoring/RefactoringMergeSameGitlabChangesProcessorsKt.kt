package jetbrains.youtrack.integration.vcs.refactoring
