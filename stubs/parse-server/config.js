// Keys and addresses shared by index.js and load-sample.js (local development only).
module.exports = {
  appId: 'voterockit',
  clientKey: 'voterockit-client-key',
  masterKey: 'voterockit-local-master-key',
  maintenanceKey: 'voterockit-local-maintenance-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://voterockit:voterockit@127.0.0.1:5432/voterockit',
  serverURL: 'http://127.0.0.1:1337/parse',
  voterockitAppId: 'voterockit-demo',
};
