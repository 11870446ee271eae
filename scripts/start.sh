#!/usr/bin/env bash
# Starts core-service with MariaDB, RabbitMQ and the kernel-service stand-in running (installed when absent).
set -euo pipefail
cd "$(dirname "$0")/.."

bash scripts/services.sh rabbitmq
exec mvn -B spring-boot:run
