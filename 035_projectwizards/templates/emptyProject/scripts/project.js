var nacl_module = null;

function updateStatus(text) {
	document.getElementById('status').textContent = text;
}

function moduleDidLoad() {
	nacl_module = document.getElementById('nacl_module');
	updateStatus('Module loaded');
}

function handleMessage(message_event) {
	if (typeof handleNaclMessage === 'function') {
		handleNaclMessage(message_event);
	} else {
		console.log(message_event.data);
	}
}

function pageDidLoad() {
	var listener = document.getElementById('listener');
	listener.addEventListener('load', moduleDidLoad, true);
	listener.addEventListener('message', handleMessage, true);

	var embed = document.createElement('embed');
	embed.setAttribute("id", "nacl_module");
	embed.setAttribute('src', '<nmf_file>');
	embed.setAttribute('type', 'application/x-pnacl');
	// The wizard writes -1 for left and top when the module has no absolute position.
	if (<left> >= 0 && <top> >= 0) {
		embed.setAttribute('style', 'position: absolute; left: <left>px; top: <top>px;');
	}
	embed.setAttribute('width', '<width>');
	embed.setAttribute('height', '<height>');
	listener.appendChild(embed);
}

// Started by the page's load event, also where the script is merged into a host page.
window.addEventListener('load', pageDidLoad);
