#!/usr/bin/env bash
# Stops the chat server that stubs/prosody/start.sh started.
cd "$(dirname "$0")/../.."
pid=target/xmpp/prosody.pid
if [ -f "$pid" ] && kill -0 "$(cat "$pid")" 2>/dev/null; then
  kill -TERM "$(cat "$pid")"
  for i in $(seq 1 50); do kill -0 "$(cat "$pid" 2>/dev/null)" 2>/dev/null || break; sleep 0.1; done
fi
exit 0
