#!/bin/bash
# Runs the front-seat unit stand-in (DimUnit.java) in a network namespace of its own, so that it
# has an address with UDP port 4442 apart from the back seat, which holds port 4442 on all of this
# machine's addresses. A veth pair joins the namespace to this one with two addresses of a private
# /30: the back seat's side stays here, the unit's side goes into the namespace. The namespace is
# removed when the unit ends (or this script is stopped). Needs root and iproute2.
#
#   stubs/dim/run-in-netns.sh <vehicle number> [messages file]
#
# Settings (environment): DIM_NETNS (name, default dim-unit), DIM_BACKSEAT_ADDR (this side,
# default 10.44.42.1), DIM_UNIT_ADDR (the unit's side, default 10.44.42.2); both in one /30.
set -euo pipefail

NS=${DIM_NETNS:-dim-unit}
BACKSEAT_ADDR=${DIM_BACKSEAT_ADDR:-10.44.42.1}
UNIT_ADDR=${DIM_UNIT_ADDR:-10.44.42.2}
HOST_IF=${NS:0:10}-bs
UNIT_IF=${NS:0:10}-du
HERE=$(cd "$(dirname "$0")" && pwd)

if [ $# -lt 1 ]; then
    echo "usage: $0 <vehicle number> [messages file]" >&2
    exit 2
fi
if [ $# -ge 2 ]; then
    set -- "$1" "$(cd "$(dirname "$2")" && pwd)/$(basename "$2")"
fi

UNIT_PID=
cleanup() {
    trap - EXIT INT TERM
    if [ -n "$UNIT_PID" ]; then
        kill "$UNIT_PID" 2>/dev/null || true
        wait "$UNIT_PID" 2>/dev/null || true
    fi
    ip link del "$HOST_IF" 2>/dev/null || true
    ip netns del "$NS" 2>/dev/null || true
}
trap cleanup EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

ip netns add "$NS"
ip link add "$HOST_IF" type veth peer name "$UNIT_IF"
ip link set "$UNIT_IF" netns "$NS"
ip addr add "$BACKSEAT_ADDR/30" dev "$HOST_IF"
ip link set "$HOST_IF" up
ip netns exec "$NS" ip addr add "$UNIT_ADDR/30" dev "$UNIT_IF"
ip netns exec "$NS" ip link set "$UNIT_IF" up
ip netns exec "$NS" ip link set lo up

echo "namespace $NS: unit $UNIT_ADDR, back seat $BACKSEAT_ADDR (dev $HOST_IF)"
if [ $# -ge 2 ]; then
    ip netns exec "$NS" java "$HERE/DimUnit.java" "$BACKSEAT_ADDR" "$@" &
else
    ip netns exec "$NS" java "$HERE/DimUnit.java" "$BACKSEAT_ADDR" "$@" <&0 &
fi
UNIT_PID=$!
wait "$UNIT_PID"
