// Local Parse server for the app: express on 127.0.0.1:1337, Parse mounted at /parse.
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const config = require('./config');

process.chdir(__dirname); // the files adapter writes under ./files

async function main() {
  const server = new ParseServer({
    appId: config.appId,
    clientKey: config.clientKey,
    masterKey: config.masterKey,
    maintenanceKey: config.maintenanceKey,
    databaseURI: config.databaseURI,
    filesAdapter: new FSFilesAdapter(),
    serverURL: config.serverURL,
    mountPath: '/parse',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('parse-server listening on ' + config.serverURL));
}

main().catch((err) => {
  console.error(err);
  process.exit(1);
});
