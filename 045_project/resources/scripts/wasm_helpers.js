/*
 * Starts the WebAssembly modules of the application. Each module is built with
 * -sMODULARIZE=1 -sEXPORT_NAME=<module name>, so its script defines a factory function of that name.
 */
function wasmToolsStartModule(moduleFactory, canvas, output) {
	return moduleFactory({
		canvas: canvas,
		print: function(text) {
			if (output) {
				output.value += text + '\n';
				output.scrollTop = output.scrollHeight;
			} else {
				console.log(text);
			}
		},
		printErr: function(text) {
			console.error(text);
		}
	});
}
