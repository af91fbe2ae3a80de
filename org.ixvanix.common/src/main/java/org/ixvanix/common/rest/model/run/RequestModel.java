/*
 * Fills a runnable request from a WADL method. It starts from the method's full path and gathers
 * parameters from the enclosing resources, the request's representations and the request itself.
 * Each parameter is then sorted by style into URL substitution, headers or name-value data.
 */
package org.ixvanix.common.rest.model.run;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.StringUtil;

/**
 * The request a WADL method describes, filled with the parameters' default values: template
 * parameters go into the URL, header parameters into the headers, the others into the data.
 */
public class RequestModel {

	private String requestUrl;

	private final List<NameValuePair> paramList = new ArrayList<NameValuePair>();

	private final Map<String, String> headerMap = new LinkedHashMap<String, String>();

	public RequestModel(Method method) {
		requestUrl = StringUtil.getFullPathString(method);
		List<Param> params = new ArrayList<Param>();
		// Walks up the parents, and addAll at index 0 puts outer resources first: for /a (param x)
		// holding /b (param y), b is seen first, giving [y], then a, giving [x, y].
		for (IWadlModel m = method.getParent(); m != null; m = m.getParent()) {
			if (m instanceof Resource) {
				params.addAll(0, ((Resource) m).getParam());
			}
		}
		Request req = ((Method) ModelUtil.findReferences(method)).getRequest();
		if (req != null) {
			for (Representation rep : req.getRepresentation()) {
				params.addAll(((Representation) ModelUtil.findReferences(rep)).getParam());
			}
			params.addAll(req.getParam());
		}
		for (Param p : params) {
			Param param = (Param) ModelUtil.findReferences(p);
			// A missing default becomes "", so a template "{id}" is replaced by nothing.
			String value = param.getDefault() == null ? "" : param.getDefault(); //$NON-NLS-1$
			switch (param.getStyle()) {
			case TEMPLATE:
				// replace substitutes every occurrence of the placeholder.
				requestUrl = requestUrl.replace("{" + param.getName() + "}", value); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case HEADER:
				// A later header of the same name overwrites an earlier one.
				headerMap.put(param.getName(), value);
				break;
			default:
				paramList.add(new BasicNameValuePair(param.getName(), value));
				break;
			}
		}
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public List<NameValuePair> getParamList() {
		return paramList;
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}
}
