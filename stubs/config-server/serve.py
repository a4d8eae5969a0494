#!/usr/bin/env python3
"""Stand-in for the app's remote config server: serves one JSON file at /config.json
(any query string is ignored) on 127.0.0.1, the address the app's "config_url" setting
points at by default (http://127.0.0.1:8765/config.json).

Usage: python3 stubs/config-server/serve.py PORT FILE
"""
import http.server
import sys

port, path = int(sys.argv[1]), sys.argv[2]


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/config.json":
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_HEAD(self):
        self.send_response(200)
        self.end_headers()


http.server.HTTPServer(("127.0.0.1", port), Handler).serve_forever()
