var nacl_module = null;
var nmf = '<nmf_file>';

function pageDidLoad() {
	var listener = document.getElementById('listener');
	listener.addEventListener('load', function() {
		nacl_module = document.getElementById('hello_world_cpp');
		document.getElementById('status').textContent = 'Loaded ' + nmf;
		nacl_module.postMessage('hello');
	}, true);
	listener.addEventListener('message', function(message_event) {
		if (typeof handleNaclMessage === 'function') {
			handleNaclMessage(message_event);
		}
		document.getElementById('status').textContent = message_event.data;
	}, true);
}

// Started by the page's load event, also where the script is merged into a host page.
window.addEventListener('load', pageDidLoad);
