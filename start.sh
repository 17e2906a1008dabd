#!/bin/bash
# Starts the IDE built by ./build.sh (Eclipse workbench + the wizard + the stand-ins of stubs/) on $DISPLAY.
# usage: ./start.sh WORKSPACE_FOLDER [program arguments, e.g. -targetName MCU_EXTERN]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
arch=$(uname -m); [ "$arch" = arm64 ] && arch=aarch64
ide="$here/com.st.stm32cube.common.projectcreation.product/target/products/com.st.stm32cube.common.projectcreation.ide/linux/gtk/$arch"
ws=${1:?usage: ./start.sh WORKSPACE_FOLDER [program arguments]}
shift
exec java -jar "$ide"/plugins/org.eclipse.equinox.launcher_*.jar -data "$ws" "$@"
