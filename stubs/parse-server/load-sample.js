// Loads sample.json into the running local Parse server through its REST API with the master key.
// Does nothing when the app's Configuration row exists (it is created last, so it marks a full load)
// and its logo file downloads. Otherwise the classes that get sample rows are dropped and created
// anew, so a half-done load (or a database kept without this checkout's files/) is redone.
const fs = require('fs');
const path = require('path');
const cfg = require('./config');

const OPS = ['find', 'get', 'count', 'create', 'update', 'delete', 'addField'];
const TYPES = { png: 'image/png', mp4: 'video/mp4', txt: 'text/plain' };
const uploaded = {};

async function call(method, route, body, contentType) {
  const res = await fetch(cfg.serverURL + route, {
    method,
    headers: {
      'X-Parse-Application-Id': cfg.appId,
      'X-Parse-Master-Key': cfg.masterKey,
      'Content-Type': contentType || 'application/json',
    },
    body: body === undefined || contentType ? body : JSON.stringify(body),
  });
  return { ok: res.ok, json: await res.json() };
}

async function api(method, route, body, contentType) {
  const r = await call(method, route, body, contentType);
  if (!r.ok) throw new Error(`${method} ${route}: ${JSON.stringify(r.json)}`);
  return r.json;
}

async function upload(name) {
  if (!uploaded[name]) {
    const data = fs.readFileSync(path.join(__dirname, 'sample-files', name));
    const r = await api('POST', '/files/' + name, data, TYPES[name.split('.').pop()]);
    uploaded[name] = { __type: 'File', name: r.name };
  }
  return uploaded[name];
}

function when(spec) {
  const d = new Date();
  if (spec.$hour !== undefined) d.setUTCHours(spec.$hour, 0, 0, 0);
  return { __type: 'Date', iso: new Date(d.getTime() + spec.$days * 86400000).toISOString() };
}

async function resolve(row) {
  const out = { applicationId: cfg.voterockitAppId };
  for (const [key, value] of Object.entries(row)) {
    if (value && value.$file) out[key] = await upload(value.$file);
    else if (value && value.$days !== undefined) out[key] = when(value);
    else out[key] = value;
  }
  return out;
}

function schema(name, def) {
  const fields = {};
  for (const [key, type] of Object.entries(def.fields)) fields[key] = { type };
  const classLevelPermissions = { protectedFields: { '*': [] } };
  for (const op of OPS) classLevelPermissions[op] = def.public.includes(op) ? { '*': true } : {};
  return { className: name, fields, classLevelPermissions };
}

async function main() {
  const sample = JSON.parse(fs.readFileSync(path.join(__dirname, 'sample.json'), 'utf8'));
  const where = encodeURIComponent(JSON.stringify({ applicationId: cfg.voterockitAppId }));
  const found = await call('GET', `/classes/Configuration?limit=1&where=${where}`);
  const conf = found.ok && found.json.results[0];
  if (conf) {
    // files/ lives in this checkout; a database kept from another checkout has rows but no files.
    if (conf.logo && (await fetch(conf.logo.url)).ok) {
      console.log('sample content already loaded');
      return;
    }
    console.log('sample files missing here: loading the sample content again');
  }
  const existing = (await api('GET', '/schemas')).results.map((s) => s.className);
  for (const [name, def] of Object.entries(sample.classes)) {
    const exists = existing.includes(name);
    if (exists && !sample.rows[name]) continue;
    if (exists) {
      await api('DELETE', '/purge/' + name);
      await api('DELETE', '/schemas/' + name);
    }
    await api('POST', '/schemas/' + name, schema(name, def));
  }
  const names = Object.keys(sample.rows).sort((a, b) => (a === 'Configuration') - (b === 'Configuration'));
  for (const name of names) {
    for (const row of sample.rows[name]) await api('POST', '/classes/' + name, await resolve(row));
    console.log(`loaded ${sample.rows[name].length} ${name} rows`);
  }
}

main().catch((err) => {
  console.error(err.message || err);
  process.exit(1);
});
