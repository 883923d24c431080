#!/usr/bin/env bash
# Starts the chat server: Prosody from Debian's packages (a real XMPP server, not a stand-in) on
# 127.0.0.1:5222 for openfire.studyapp.example, with TLS from a self-signed certificate made
# here and trusted by the tests through target/xmpp/truststore.p12; in-band registration lets
# the backend stand-in make each user's account. Its data is fresh each start.
# Needs: apt-get install -y --no-install-recommends prosody openssl. Stop: stubs/prosody/stop.sh
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=$PWD/target/xmpp
host=openfire.studyapp.example
bash stubs/prosody/stop.sh
rm -rf "$dir"
mkdir -p "$dir/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -keyout "$dir/$host.key" -out "$dir/$host.crt" \
  -subj "/CN=$host" -addext "subjectAltName=DNS:$host" 2>/dev/null
keytool -importcert -noprompt -alias "$host" -file "$dir/$host.crt" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
cat > "$dir/prosody.cfg.lua" <<CFG
run_as_root = true
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = true
authentication = "internal_hashed"
allow_registration = true
min_seconds_between_registrations = 0
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "register", "posix" }
modules_disabled = { "s2s" }
log = { info = "$dir/prosody.log" }
VirtualHost "$host"
  ssl = { key = "$dir/$host.key"; certificate = "$dir/$host.crt" }
CFG
prosody -F --config "$dir/prosody.cfg.lua" >> "$dir/prosody.out" 2>&1 &
for i in $(seq 1 100); do
  ss -Hltn 'sport = :5222' | grep -q 5222 && exit 0
  sleep 0.1
done
echo "the chat server did not start: see $dir/prosody.out" >&2
exit 1
