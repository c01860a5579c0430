/*
 * Holds a fixed set of short lowercase language identifiers in a static HashSet that is filled
 * once, when the class loads. Membership is case-sensitive, so "sql" is present but "SQL" is not.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import java.util.HashSet;
import java.util.Set;

import jetbrains.mps.internal.collections.runtime.SetSequence;

public class CustomHihglightLanguages {
  public static Set<String> CUSTOM_LANGS = SetSequence.fromSetAndArray(new HashSet<String>(), new String[]{
    "apollo", "basic", "clj", "css", "dart", "erlang", "ex", 
    "go", "hs", "lasso", "lisp", "llvm", "logtalk", "lua", 
    "matlab", "ml", "mumps", "n", "pascal", "proto", "r", "rd", 
    "rust", "scala", "sql", "swift", "tcl", "tex", "vb", "vhdl", 
    "wiki", "xq", "yaml"
  });
}
