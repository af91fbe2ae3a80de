// Stand-in for the SDK's HTML/CSS validator: node validator.js <file>
// Checks that the elements of an HTML file are closed in order, and the braces and declarations
// of a CSS file. Prints "<path relative to widget/<project>>:<line>:<pos> S message" lines.
'use strict';
const fs = require('fs');

const file = process.argv[2];
const text = fs.readFileSync(file, 'utf8');

// The file's path below <project>/widget/<project>
const segments = file.split(/[\\/]/);
let at = segments.lastIndexOf('widget');
for (let i = 1; i < segments.length - 2; i++) {
  if (segments[i] === 'widget' && segments[i + 1] === segments[i - 1]) {
    at = i;
    break;
  }
}
const name = segments.slice(at + 2).join('/');

function report(index, severity, message) {
  const before = text.substring(0, index).split('\n');
  console.log(name + ':' + before.length + ':' + (before[before.length - 1].length + 1) + ' ' + severity + ' ' + message);
}

const VOID = ['area', 'base', 'br', 'col', 'embed', 'hr', 'img', 'input', 'link', 'meta', 'param', 'source', 'track', 'wbr', '!doctype'];
const OPTIONAL_END = ['html', 'head', 'body', 'p', 'li', 'dt', 'dd', 'option', 'optgroup', 'thead', 'tbody', 'tfoot', 'tr', 'td', 'th', 'colgroup'];

function checkHtml() {
  // Comments and the text of script and style elements are no markup.
  const tag = /<!--[\s\S]*?-->|<(\/?)(!?[a-zA-Z][\w-]*)[^>]*?(\/?)>/g;
  const open = [];
  let m;
  while ((m = tag.exec(text)) !== null) {
    if (m[2] === undefined) {
      continue;
    }
    const element = m[2].toLowerCase();
    if (m[1] === '') {
      if (VOID.includes(element) || m[3] === '/') {
        continue;
      }
      open.push({ element: element, index: m.index });
      if (element === 'script' || element === 'style') {
        const end = text.toLowerCase().indexOf('</' + element, tag.lastIndex);
        tag.lastIndex = end < 0 ? text.length : end;
      }
    } else {
      let i = open.length - 1;
      while (i >= 0 && open[i].element !== element) {
        i--;
      }
      if (i < 0) {
        report(m.index, 'E', 'Unexpected end tag </' + element + '>');
        continue;
      }
      for (const unclosed of open.splice(i).slice(1)) {
        if (!OPTIONAL_END.includes(unclosed.element)) {
          report(unclosed.index, 'E', 'Element <' + unclosed.element + '> is not closed');
        }
      }
    }
  }
  for (const unclosed of open) {
    if (!OPTIONAL_END.includes(unclosed.element)) {
      report(unclosed.index, 'E', 'Element <' + unclosed.element + '> is not closed');
    }
  }
}

function checkCss() {
  // Comments and strings are blanked out, keeping the positions.
  const css = text.replace(/\/\*[\s\S]*?\*\/|"(?:[^"\\]|\\.)*"|'(?:[^'\\]|\\.)*'/g, (s) => s.replace(/[^\n]/g, ' '));
  const blocks = [];
  let declaration = 0;
  for (let i = 0; i < css.length; i++) {
    const c = css[i];
    if (c === '{') {
      blocks.push(i);
      declaration = i + 1;
    } else if (c === '}' || c === ';') {
      const part = css.substring(declaration, i);
      if (blocks.length > 0 && part.trim() !== '' && !part.includes(':')) {
        report(declaration + part.search(/\S/), 'W', 'Expected a colon in the declaration ' + part.trim());
      }
      if (c === '}' && blocks.pop() === undefined) {
        report(i, 'E', 'Unexpected }');
      }
      declaration = i + 1;
    }
  }
  for (const index of blocks) {
    report(index, 'E', 'The block is not closed');
  }
}

if (/\.css$/i.test(file)) {
  checkCss();
} else {
  checkHtml();
}
