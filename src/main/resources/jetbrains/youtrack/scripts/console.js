// The console of the scripts: each call writes one line, its arguments joined by spaces, at the level
// that the method names, to the logger of the script being evaluated ($$logger, bound before each evaluation).
(function () {
  function logAt(level) {
    return function () {
      var text = Array.prototype.map.call(arguments, function (arg) { return String(arg); }).join(' ');
      $$logger.get()[level](text);
    };
  }
  return {log: logAt('info'), info: logAt('info'), debug: logAt('debug'), warn: logAt('warn'), error: logAt('error')};
})();
