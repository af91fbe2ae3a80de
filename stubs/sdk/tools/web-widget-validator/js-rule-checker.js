// Stand-in for the SDK's JavaScript rule checker: node js-rule-checker.js <widget folder>
// Compiles each .js file under the folder and prints its syntax error as
// "<path relative to the folder>:<line>:<pos> E <message>".
'use strict';
const fs = require('fs');
const path = require('path');
const vm = require('vm');

const root = process.argv[2];

function walk(dir) {
  for (const entry of fs.readdirSync(dir, { withFileTypes: true })) {
    const file = path.join(dir, entry.name);
    if (entry.isDirectory()) {
      walk(file);
    } else if (entry.name.endsWith('.js')) {
      check(file);
    }
  }
}

function check(file) {
  const name = path.relative(root, file).split(path.sep).join('/');
  try {
    new vm.Script(fs.readFileSync(file, 'utf8'), { filename: name });
  } catch (e) {
    if (!(e instanceof SyntaxError)) {
      throw e;
    }
    // The stack starts with "<name>:<line>", the source line and a caret under the fault.
    const lines = e.stack.split('\n');
    const line = lines[0].substring(lines[0].lastIndexOf(':') + 1);
    const pos = Math.max(lines[2].indexOf('^'), 0) + 1;
    console.log(name + ':' + line + ':' + pos + ' E ' + e.message.replace(/:/g, ''));
  }
}

walk(root);
