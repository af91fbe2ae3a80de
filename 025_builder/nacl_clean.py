#!/usr/bin/env python3
# Removes the NaCl build outputs (objects, dependency files, .pexe, .nexe, .nmf) from the folder
# this script lies in (the project's CurrentBin, that is, the build folder of the active
# configuration).
import glob
import os
import sys

OUTPUTS = ("*.o", "*.d", "*.bc", "*.pexe", "*.nexe", "*.nmf")


def main():
    folder = os.path.dirname(os.path.abspath(__file__))
    for pattern in OUTPUTS:
        for path in glob.glob(os.path.join(folder, "**", pattern), recursive=True):
            os.remove(path)
    return 0


if __name__ == "__main__":
    sys.exit(main())
