#!/bin/sh
# Stand-in for the SDK's JavaScript rule checker: run-js-rule-checker.sh <SDK path> <widget folder>
# checks every .js file under the widget folder and prints "file:line:pos S message" lines.
exec "$(dirname "$0")/node/bin/node" "$(dirname "$0")/js-rule-checker.js" "$2"
