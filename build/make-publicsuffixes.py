#!/usr/bin/env python3
# Writes src/main/resources/publicsuffix/publicsuffixes.gz for publicsuffix.PublicSuffixList.loadRules:
# gzip of [int32 big-endian length][rules], [int32 length][exception rules]; each list sorted by bytes,
# every rule (the last one too) ending in '\n'.
import gzip, struct, sys
RULES = ["*.ck", "ac", "co.uk", "com", "com.pk", "edu.pk", "gov.pk", "net", "org", "pk", "uk"]
EXCEPTIONS = ["www.ck"]
def block(rules):
    data = b"".join(r.encode("utf-8") + b"\n" for r in sorted(rules, key=lambda r: r.encode("utf-8")))
    return struct.pack(">i", len(data)) + data
out = sys.argv[1] if len(sys.argv) > 1 else "src/main/resources/publicsuffix/publicsuffixes.gz"
with open(out, "wb") as f:
    f.write(gzip.compress(block(RULES) + block(EXCEPTIONS), mtime=0))
