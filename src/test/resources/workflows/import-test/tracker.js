// A stand-in of the source tracker: its projects and their issues ("endless" never answers), by a user the system has (a new one would be exported to the Hub, which is off).
exports.projects = [
  {id: 'p1', key: 'SRC', name: 'Source', lead: 'root'},
  {id: 'endless', key: 'END', name: 'Endless', lead: 'root'}
];
exports.issues = {
  p1: [
    {id: '11', key: 'SRC-1', fields: {summary: 'First', created: '2024-01-02T03:04:05Z', author: 'root', description: 'One'}},
    {id: '12', key: 'SRC-2', fields: {summary: 'Second', created: '2024-01-03T03:04:05Z', author: 'root'}}
  ]
};
