#!/usr/bin/env python3
"""Stand-in for LETSGO kernel-service, which is not available here.

Serves only what core-service calls, GET /kernel/api/v1/profile/profile-list?idList=1,2
(or idList=1&idList=2), answering [{"userId", "name", "image"}] for the ids found in
profiles.json beside this file. Start: python3 stubs/kernel-service/kernel_service.py
(port from KERNEL_PORT, default 8081).
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PROFILES_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "profiles.json")
with open(PROFILES_FILE) as f:
    PROFILES = {profile["userId"]: profile for profile in json.load(f)}


class ProfileHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/kernel/api/v1/profile/profile-list":
            self.send_error(404)
            return
        ids = [part for value in parse_qs(url.query).get("idList", []) for part in value.split(",") if part.strip()]
        try:
            user_ids = [int(part) for part in ids]
        except ValueError:
            self.send_error(400, "idList must hold numbers")
            return
        body = json.dumps([PROFILES[user_id] for user_id in user_ids if user_id in PROFILES]).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(os.environ.get("KERNEL_PORT", "8081"))
    print(f"kernel-service stand-in on port {port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), ProfileHandler).serve_forever()
