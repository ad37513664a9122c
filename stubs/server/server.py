#!/usr/bin/env python3
"""Stands in for the sound catalog API and the sound-file host (the code's `*.example` hosts), on this machine.

Serves this folder as files, as `python3 -m http.server` does, but answers the two catalog requests
(`.../categories/metadata`, `.../sounds/metadata`) by their `isBaby` parameter, as the service does by segment:
`isBaby=1` gets the baby segment (the file `metadata_baby` beside `metadata`), any other value the default one.

    python3 stubs/server/server.py PORT
"""
import functools
import http.server
import os
import sys
import urllib.parse


class CatalogHandler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        url = urllib.parse.urlsplit(path)
        if url.path.endswith("/metadata") and urllib.parse.parse_qs(url.query).get("isBaby") == ["1"]:
            path = url.path + "_baby"
        return super().translate_path(path)


if __name__ == "__main__":
    handler = functools.partial(CatalogHandler, directory=os.path.dirname(os.path.abspath(__file__)))
    http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), handler).serve_forever()
