#!/usr/bin/env bash
# Installs (when absent) and starts what core-service needs, on Debian's packages:
# MariaDB with the service's database and user, the kernel-service stand-in and, with the argument "rabbitmq", RabbitMQ.
set -euo pipefail
cd "$(dirname "$0")/.."

packages=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || packages+=(mariadb-server)
if [ "${1:-}" = rabbitmq ] && [ ! -x /usr/sbin/rabbitmq-server ]; then packages+=(rabbitmq-server); fi
if [ ${#packages[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${packages[@]}"
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start || (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS ${DB_NAME:-letsgo_core};
CREATE USER IF NOT EXISTS '${DB_USER:-letsgo}'@'localhost' IDENTIFIED BY '${DB_PASSWORD:-letsgo}';
GRANT ALL PRIVILEGES ON *.* TO '${DB_USER:-letsgo}'@'localhost';"

if [ "${1:-}" = rabbitmq ] && ! rabbitmq-diagnostics -q ping >/dev/null 2>&1; then
    service rabbitmq-server start || (rabbitmq-server >/dev/null 2>&1 &)
    for _ in $(seq 60); do rabbitmq-diagnostics -q ping >/dev/null 2>&1 && break; sleep 1; done
fi

if ! curl -s "http://localhost:${KERNEL_PORT:-8081}/kernel/api/v1/profile/profile-list?idList=1" >/dev/null; then
    nohup python3 stubs/kernel-service/kernel_service.py > kernel-service.log 2>&1 &
    for _ in $(seq 20); do curl -s "http://localhost:${KERNEL_PORT:-8081}/kernel/api/v1/profile/profile-list?idList=1" >/dev/null && break; sleep 0.5; done
fi
