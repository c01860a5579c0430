package jetbrains.youtrack.scripts.restricted

import jetbrains.youtrack.scripts.persistent.XdScriptPackage

// The set of packages that ScriptSourceProvider's redirect implies: "v1" and the scripting API package.
val VERSIONED_PACKAGES = setOf(XdScriptPackage.OBSOLETE_API_PACKAGE, XdScriptPackage.API_PACKAGE)
