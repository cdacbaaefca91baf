#!/bin/bash
# Starts the local Parse server (http://127.0.0.1:1337/parse/) on PostgreSQL with PostGIS and loads
# the sample content. Idempotent: safe to run again; callable from any directory. Needs root.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
cd "$DIR"
DB=voterockit # role, password and database (see config.js)
LOG="$DIR/parse-server.log"

healthy() {
  node -e "fetch('http://127.0.0.1:1337/parse/health').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))"
}

apt_retry() { # waits out another apt/dpkg run holding the locks
  local i
  for i in $(seq 1 30); do
    if DEBIAN_FRONTEND=noninteractive apt-get -o DPkg::Lock::Timeout=60 "$@"; then return 0; fi
    echo "apt-get $1 failed (lock held?), retrying in 10 s" >&2
    sleep 10
  done
  return 1
}

if ! healthy; then
  missing=()
  for p in postgresql postgresql-15-postgis-3; do
    dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep 'ok installed' >/dev/null || missing+=("$p")
  done
  if [ ${#missing[@]} -gt 0 ]; then
    apt_retry update
    apt_retry install -y --no-install-recommends "${missing[@]}"
  fi

  pg_lsclusters -h | grep '^15 *main ' >/dev/null || pg_createcluster 15 main
  pg_lsclusters -h | grep '^15 *main .* online' >/dev/null || pg_ctlcluster 15 main start
  for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done

  psql_su() { (cd / && runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtAc "$1" "${2:-postgres}"); }
  [ -n "$(psql_su "SELECT 1 FROM pg_roles WHERE rolname='$DB'")" ] ||
    psql_su "CREATE ROLE $DB LOGIN PASSWORD '$DB'"
  [ -n "$(psql_su "SELECT 1 FROM pg_database WHERE datname='$DB'")" ] ||
    psql_su "CREATE DATABASE $DB OWNER $DB"
  psql_su "CREATE EXTENSION IF NOT EXISTS postgis" "$DB"

  lock_sum="$(sha256sum package-lock.json | cut -d' ' -f1)"
  if [ "$(cat node_modules/.lock-sum 2>/dev/null)" != "$lock_sum" ]; then
    npm ci --no-audit --no-fund
    echo "$lock_sum" > node_modules/.lock-sum
  fi

  echo "starting parse-server, log: $LOG"
  nohup node index.js >> "$LOG" 2>&1 < /dev/null &
  for i in $(seq 1 60); do healthy && break; sleep 1; done
  if ! healthy; then
    echo "parse-server did not answer /parse/health within 60 s; end of $LOG:" >&2
    tail -n 30 "$LOG" >&2
    exit 1
  fi
fi

node load-sample.js
echo "parse-server ready at http://127.0.0.1:1337/parse/"
