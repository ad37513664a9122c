#!/usr/bin/env python3
"""Stands in for the sound catalog API, the sound and image host and the signing image proxy (the code's
`*.example` hosts and the proxy that studios.slumber.common.view.ArtworkCoordinator signs its URLs for), on this machine.

Serves this folder as files, as `python3 -m http.server` does, but answers the two catalog requests
(`.../categories/metadata`, `.../sounds/metadata`) by their `isBaby` parameter, as the service does by segment:
`isBaby=1` gets the baby segment (the file `metadata_baby` beside `metadata`), any other value the default one.

Given KEY, SALT and AUTH, `/proxy/<signature>/rs:fit:W:H:0/g:ce/el:true/<base64url of the image URL>` answers as the
image proxy: the signature must be the unpadded URL-safe base64 HMAC-SHA256 (KEY) of SALT followed by the path after
it, and the Authorization header must be AUTH (403 otherwise). The image must be this server's own, and is served as
it is: this stand-in does not resize.

    python3 stubs/server/server.py PORT [KEY SALT AUTH]
"""
import base64
import functools
import hashlib
import hmac
import http.server
import os
import sys
import urllib.parse


class CatalogHandler(http.server.SimpleHTTPRequestHandler):
    proxy = None  # (KEY, SALT, AUTH) when given

    def do_GET(self):
        if self.path.startswith("/proxy/") and self.proxy:
            key, salt, auth = self.proxy
            signature, _, options = self.path[len("/proxy/"):].partition("/")
            digest = hmac.new(key.encode(), (salt + "/" + options).encode(), hashlib.sha256).digest()
            if self.headers.get("Authorization") != auth or \
                    not hmac.compare_digest(signature, base64.urlsafe_b64encode(digest).decode().rstrip("=")):
                return self.send_error(403)
            encoded = options.rsplit("/", 1)[-1]
            source = urllib.parse.urlsplit(base64.urlsafe_b64decode(encoded + "=" * (-len(encoded) % 4)).decode())
            if source.netloc != self.headers.get("Host"):
                return self.send_error(404, "not an image of this server")
            self.path = source.path
        super().do_GET()

    def translate_path(self, path):
        url = urllib.parse.urlsplit(path)
        if url.path.endswith("/metadata") and urllib.parse.parse_qs(url.query).get("isBaby") == ["1"]:
            path = url.path + "_baby"
        return super().translate_path(path)


if __name__ == "__main__":
    CatalogHandler.proxy = tuple(sys.argv[2:5]) if len(sys.argv) >= 5 else None
    handler = functools.partial(CatalogHandler, directory=os.path.dirname(os.path.abspath(__file__)))
    http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), handler).serve_forever()
