// An import client over the tracker stand-in.
var tracker = require('import-test/tracker');
console.log('Client of', tracker.projects.length, 'projects');
exports.Client = function (context) {
  return {
    getProjects: function () { return tracker.projects; },
    getProject: function (info) { return tracker.projects.filter(function (p) { return p.id === info.id; })[0]; },
    getIssues: function (project, after, top) {
      while (project.id === 'endless') {}
      var issues = tracker.issues[project.id];
      var from = after ? issues.map(function (i) { return i.id; }).indexOf(after.id) + 1 : 0;
      return issues.slice(from, from + top);
    },
    getTimestampFormats: function () { return ["yyyy-MM-dd'T'HH:mm:ssX"]; }
  };
};
