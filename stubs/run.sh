#!/usr/bin/env bash
# Runs the command it is given with the stub server (stubs/StubServer.java) up: makes the TLS
# certificate for the https hosts and the test JVM's trust store with keytool, starts the server
# on 127.0.0.1:80 and :443, runs the command, then stops the server. The test JVM finds the
# server through stubs/hosts (-Djdk.net.hosts.file, set in pom.xml).
set -u
cd "$(dirname "$0")/.."
tls=stubs/.tls
if [ ! -f "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 30 -dname CN=stub \
        -ext SAN=dns:api.jamendo.com,dns:freemusicarchive.org >/dev/null 2>&1 || exit 1
    keytool -exportcert -keystore "$tls/server.p12" -storepass changeit -alias stub -file "$tls/stub.cer" >/dev/null 2>&1 || exit 1
    keytool -importcert -noprompt -keystore "$tls/trust.p12" -storetype PKCS12 -storepass changeit -alias stub \
        -file "$tls/stub.cer" >/dev/null 2>&1 || exit 1
fi
java stubs/StubServer.java stubs "$tls/server.p12" > "$tls/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 100); do
    grep -q "stub server ready" "$tls/server.log" && break
    kill -0 $server 2>/dev/null || { cat "$tls/server.log"; exit 1; }
    sleep 0.2
done
"$@"
