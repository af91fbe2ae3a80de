/*
 * REST library: calls a REST API with XMLHttpRequest.
 * url: request URL; header: object of request headers, or null; data: object of parameters, or
 * null (sent in the query for GET and DELETE, in the body otherwise); success(data, xhr) and
 * error(data, xhr): callbacks, data is the parsed JSON response when it is JSON, else the text.
 */
var rest = {
	get : function(url, header, data, success, error) {
		rest.request('GET', url, header, data, success, error);
	},
	post : function(url, header, data, success, error) {
		rest.request('POST', url, header, data, success, error);
	},
	put : function(url, header, data, success, error) {
		rest.request('PUT', url, header, data, success, error);
	},
	del : function(url, header, data, success, error) {
		rest.request('DELETE', url, header, data, success, error);
	},
	postFile : function(url, header, data, success, error, fileElement) {
		var form = new FormData();
		var name;
		for (name in data) {
			form.append(name, data[name]);
		}
		var i;
		for (i = 0; i < fileElement.files.length; i++) {
			form.append(fileElement.name || 'file', fileElement.files[i]);
		}
		rest.send('POST', url, header, form, success, error);
	},
	request : function(method, url, header, data, success, error) {
		var query = [];
		var name;
		for (name in data) {
			query.push(encodeURIComponent(name) + '=' + encodeURIComponent(data[name]));
		}
		var body = null;
		if (query.length > 0) {
			if (method === 'GET' || method === 'DELETE') {
				url += (url.indexOf('?') < 0 ? '?' : '&') + query.join('&');
			} else {
				body = query.join('&');
				header = header || {};
				header['Content-Type'] = header['Content-Type'] || 'application/x-www-form-urlencoded';
			}
		}
		rest.send(method, url, header, body, success, error);
	},
	send : function(method, url, header, body, success, error) {
		var xhr = new XMLHttpRequest();
		xhr.open(method, url, true);
		var name;
		for (name in header) {
			xhr.setRequestHeader(name, header[name]);
		}
		xhr.onreadystatechange = function() {
			if (xhr.readyState !== 4) {
				return;
			}
			var result = xhr.responseText;
			try {
				result = JSON.parse(result);
			} catch (e) {
				// not JSON: the text
			}
			if (xhr.status >= 200 && xhr.status < 300) {
				if (success) {
					success(result, xhr);
				}
			} else if (error) {
				error(result, xhr);
			}
		};
		xhr.send(body);
	}
};
