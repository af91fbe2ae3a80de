// Stand-in for the MemInsight driver of the SDK's jalangi tools (not served by any registry).
// A plain node script without dependencies that does the browser steps of a stale object check:
//   instrument --outputDir OUT [--inbrowser] PROJECT  copies PROJECT to OUT and adds the recording
//                                                     runtime to every HTML page
//   run DIR       serves DIR on http://localhost:8888; the runtime counts the DOM elements the app
//                 creates and, on "endTracing" from ws://127.0.0.1:8085, posts the trace here
//   inspect DIR   finds the elements left detached in DIR/trace.json, writes DIR/result.html and
//                 serves it on http://localhost:9000
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');

const RUNTIME_PATH = '/__meminsight__/runtime.js';
const RUNTIME = `(function () {
  var created = [];
  var create = document.createElement;
  document.createElement = function (tag) {
    var node = create.apply(document, arguments);
    var stack = (new Error().stack || '').split('\\n');
    created.push({ tag: String(tag).toLowerCase(), site: (stack[2] || stack[1] || '').trim(), node: node });
    return node;
  };
  function post(url, body) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', url, false);
    xhr.send(body);
  }
  post('/__meminsight__/connect', location.href);
  var ws = new WebSocket('ws://127.0.0.1:8085');
  ws.onmessage = function (m) {
    if (m.data !== 'endTracing') return;
    post('/__meminsight__/trace', JSON.stringify(created.map(function (c) {
      return { tag: c.tag, site: c.site, live: document.documentElement.contains(c.node) };
    })));
    ws.close();
  };
})();
`;

const TYPES = { '.html': 'text/html', '.htm': 'text/html', '.js': 'application/javascript',
  '.css': 'text/css', '.png': 'image/png', '.json': 'application/json', '.xml': 'text/xml' };

function copyDir(from, to, onHtml) {
  fs.mkdirSync(to, { recursive: true });
  for (const entry of fs.readdirSync(from, { withFileTypes: true })) {
    if (entry.name.startsWith('.')) continue;
    const src = path.join(from, entry.name), dst = path.join(to, entry.name);
    // a linked folder, such as a module's CurrentBin, is copied as the folder it points to
    if (fs.statSync(src).isDirectory()) copyDir(src, dst, onHtml);
    else if (/\.html?$/i.test(entry.name)) fs.writeFileSync(dst, onHtml(fs.readFileSync(src, 'utf8')));
    else fs.copyFileSync(src, dst);
  }
}

function instrument(args) {
  const out = args[args.indexOf('--outputDir') + 1];
  const project = args[args.length - 1];
  let pages = 0;
  fs.rmSync(out, { recursive: true, force: true });
  copyDir(project, out, (html) => {
    pages++;
    const tag = '<script src="' + RUNTIME_PATH + '"></script>';
    const head = html.match(/<head[^>]*>/i);
    return head ? html.replace(head[0], head[0] + tag) : tag + html;
  });
  console.log('Instrumented ' + pages + ' page(s) of ' + project + ' into ' + out);
}

function startPage(dir) {
  const config = path.join(dir, 'config.xml');
  const content = fs.existsSync(config) && fs.readFileSync(config, 'utf8').match(/<content[^>]*\ssrc="([^"]+)"/);
  return content ? content[1] : 'index.html';
}

function serveFile(dir, url, res) {
  const file = path.join(dir, decodeURIComponent(url.split('?')[0]));
  if (!file.startsWith(dir) || !fs.existsSync(file) || fs.statSync(file).isDirectory()) {
    res.writeHead(404);
    return res.end();
  }
  res.writeHead(200, { 'Content-Type': TYPES[path.extname(file).toLowerCase()] || 'application/octet-stream' });
  fs.createReadStream(file).pipe(res);
}

function readBody(req, done) {
  let body = '';
  req.on('data', (chunk) => body += chunk);
  req.on('end', () => done(body));
}

function run(dir) {
  dir = path.resolve(dir);
  const server = http.createServer((req, res) => {
    if (req.url === RUNTIME_PATH) {
      res.writeHead(200, { 'Content-Type': 'application/javascript' });
      return res.end(RUNTIME);
    }
    if (req.method === 'POST' && req.url === '/__meminsight__/connect') {
      return readBody(req, (page) => { console.log('Connection accepted. ' + page); res.end(); });
    }
    if (req.method === 'POST' && req.url === '/__meminsight__/trace') {
      return readBody(req, (trace) => {
        fs.writeFileSync(path.join(dir, 'trace.json'), trace);
        res.end();
        console.log('Recording  complete: ' + JSON.parse(trace).length + ' allocation(s) traced');
        server.close();
        server.closeAllConnections();
      });
    }
    serveFile(dir, req.url === '/' ? '/' + startPage(dir) : req.url, res);
  });
  server.listen(8888, '127.0.0.1', () => console.log('Serving ' + dir + ' on http://localhost:8888'));
}

function escape(text) {
  return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

function inspect(dir) {
  dir = path.resolve(dir);
  const trace = JSON.parse(fs.readFileSync(path.join(dir, 'trace.json'), 'utf8'));
  const stale = {};
  for (const object of trace) {
    if (object.live) continue;
    const key = object.tag + ' @ ' + object.site;
    stale[key] = (stale[key] || 0) + 1;
  }
  const rows = Object.keys(stale).sort((a, b) => stale[b] - stale[a]);
  const html = '<html><head><title>Stale objects</title></head><body><h1>Stale objects of '
    + escape(path.basename(dir)) + '</h1><p>' + trace.length + ' allocation(s), '
    + rows.reduce((n, k) => n + stale[k], 0) + ' stale</p><table border="1"><tr><th>Count</th><th>Element @ site</th></tr>'
    + rows.map((k) => '<tr><td>' + stale[k] + '</td><td>' + escape(k) + '</td></tr>').join('')
    + '</table></body></html>';
  fs.writeFileSync(path.join(dir, 'result.html'), html);
  rows.forEach((k) => console.log('stale ' + stale[k] + ' x ' + k));
  console.log('Finished processing enhanced trace');
  http.createServer((req, res) => serveFile(dir, req.url === '/' ? '/result.html' : req.url, res))
    .listen(9000, '127.0.0.1', () => console.log('Result on http://localhost:9000'));
}

const args = process.argv.slice(2);
switch (args[0]) {
  case 'instrument': instrument(args); break;
  case 'run': run(args[1]); break;
  case 'inspect': inspect(args[1]); break;
  default:
    console.error('usage: meminsight.js instrument --outputDir OUT PROJECT | run DIR | inspect DIR');
    process.exit(1);
}
