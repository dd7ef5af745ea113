#!/usr/bin/env bash
# Installs (where missing) and starts MariaDB and PostgreSQL on loopback for the tests,
# and creates the test database and user in each. Run as root on Debian.
set -euo pipefail

DB_NAME=${DB_TEST_NAME:-dbhelper_test}
DB_USER=${DB_TEST_USER:-dbhelper}
DB_PASS=${DB_TEST_PASSWORD:-dbhelper}

missing=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || missing+=(mariadb-server)
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || missing+=(postgresql)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

# MariaDB
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    (mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb-test.log 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON *.* TO '$DB_USER'@'localhost';
GRANT ALL ON *.* TO '$DB_USER'@'127.0.0.1';
SQL

# PostgreSQL
PG_VER=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$PG_VER main" || pg_createcluster "$PG_VER" main >/dev/null
pg_ctlcluster "$PG_VER" main start 2>/dev/null || true
for _ in $(seq 60); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
su postgres -c psql <<SQL >/dev/null
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$DB_USER') THEN
    CREATE ROLE $DB_USER LOGIN SUPERUSER PASSWORD '$DB_PASS';
  END IF;
END \$\$;
SQL
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'\"" | grep -q 1 \
    || su postgres -c "createdb -O $DB_USER $DB_NAME"
echo "test databases ready: MariaDB and PostgreSQL on 127.0.0.1, database $DB_NAME, user $DB_USER"
