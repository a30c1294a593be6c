#!/bin/bash
# Installs (if missing), initialises and starts the MariaDB that config.xml's "main" provider uses: a server run
# as root on 127.0.0.1:${MARIADB_PORT:-3306} with its data in ${MARIADB_DIR:-/tmp/calrefen-mariadb}, the utf8mb4
# database "calrefen" with a binary collation (names and passwords compare exactly) and its user calrefen/calrefen,
# who also sees a second database, calrefen_other (a test puts tables of the same names there).
# Running it again keeps a server that is already up.
set -e
D=${MARIADB_DIR:-/tmp/calrefen-mariadb}; PORT=${MARIADB_PORT:-3306}
if ! command -v mariadbd >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  # keep the package's own service from starting (and taking the port)
  if [ ! -e /usr/sbin/policy-rc.d ]; then
    printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; trap 'rm -f /usr/sbin/policy-rc.d' EXIT
  fi
  apt-get update -qq; apt-get install -y -qq mariadb-server >/dev/null
fi
mkdir -p "$D"
OPTS=(--no-defaults --user=root --datadir="$D/data" --lower-case-table-names=1)
if [ ! -d "$D/data/mysql" ]; then
  mariadb-install-db "${OPTS[@]}" --skip-test-db >"$D/install.log" 2>&1 || { cat "$D/install.log"; exit 1; }
fi
ping() { mariadb-admin --no-defaults --socket="$D/sock" -uroot ping >/dev/null 2>&1; }
if ! ping; then
  nohup setsid mariadbd "${OPTS[@]}" --socket="$D/sock" --pid-file="$D/pid" --port="$PORT" --bind-address=127.0.0.1 \
    --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci --log-error="$D/server.log" >/dev/null 2>&1 &
  for i in $(seq 120); do ping && break; sleep 0.5; done
  ping || { tail -20 "$D/server.log"; exit 1; }
fi
sql() { mariadb --no-defaults --socket="$D/sock" -uroot "$@"; }
sql -e "
  CREATE DATABASE IF NOT EXISTS calrefen;
  ALTER DATABASE calrefen CHARACTER SET utf8mb4 COLLATE utf8mb4_bin;
  CREATE USER IF NOT EXISTS 'calrefen'@'127.0.0.1' IDENTIFIED BY 'calrefen';
  CREATE USER IF NOT EXISTS 'calrefen'@'localhost' IDENTIFIED BY 'calrefen';
  GRANT ALL ON calrefen.* TO 'calrefen'@'127.0.0.1';
  GRANT ALL ON calrefen.* TO 'calrefen'@'localhost';
  CREATE DATABASE IF NOT EXISTS calrefen_other;
  GRANT ALL ON calrefen_other.* TO 'calrefen'@'127.0.0.1';"
# tables made while it compared without case go (MariaDB can't convert their foreign-key columns): they hold only
# test rows, and the tests make them anew
T=$(sql -N -e "SELECT GROUP_CONCAT('calrefen.', table_name) FROM information_schema.tables WHERE table_schema='calrefen' AND table_collation<>'utf8mb4_bin'")
[ "$T" = NULL ] || sql -e "SET foreign_key_checks=0; DROP TABLE $T"
echo "MariaDB on 127.0.0.1:$PORT, database calrefen (data in $D)"
