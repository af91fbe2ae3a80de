/*
 * Builds one FreeMarker configuration on first use. Its templates come from in-memory strings
 * registered under the ITemplateConstants keys. Callers look up a template by key and render it
 * against a model, either to a writer they supply or, through the String variant, straight to a
 * returned string.
 */
package org.ixvanix.web.rest.template;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class TemplateManager {
	private static TemplateManager instance;
	private Configuration cfg;
	
	/**
	 * The instance is built on the first call and the same one is returned on every later call.
	 */
	public static TemplateManager getInstance() {
		if(instance == null)
			instance = new TemplateManager();
		
		return instance;
	}
	
	private TemplateManager() {
		initialize();
	}
	
	private void initialize() {
		cfg = new Configuration();
		
		StringTemplateLoader stl = new StringTemplateLoader();
		// The string templates are registered before the loader is attached; cfg.getTemplate then
		// resolves each key to its registered source.
		loadTemplate(stl);
		
		cfg.setTemplateLoader(stl);
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		cfg.setDefaultEncoding("UTF-8");
		// With HTML_DEBUG_HANDLER, error details are written into the output and the exception is
		// still rethrown, so callers still receive a TemplateException.
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
	}
	
	private void loadTemplate(StringTemplateLoader stl) {
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_CALL, ITemplateConstants.TEMPLATE_FUNCTION_CALL);
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_GET, ITemplateConstants.TEMPLATE_FUNCTION_GET);
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_POST, ITemplateConstants.TEMPLATE_FUNCTION_POST);
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_PUT, ITemplateConstants.TEMPLATE_FUNCTION_PUT);
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_DELETE, ITemplateConstants.TEMPLATE_FUNCTION_DELETE);
		stl.putTemplate(ITemplateConstants.TEMPLATE_KEY_FUNCTION_POST_FILE, ITemplateConstants.TEMPLATE_FUNCTION_POST_FILE);
	}
	
	public Template getTemplate(String key) throws IOException {
		// A key that was never registered fails with an IOException.
		return cfg.getTemplate(key);
	}
	
	public void process(Template template, Writer out, Object root) throws TemplateException, IOException {
		// Swaps the arguments into FreeMarker's (model, writer) order; root is usually a map whose
		// keys match the placeholders.
		template.process(root, out);
	}
	
	public void process(String key, Writer out, Object root) throws TemplateException, IOException {
		Template temp = getTemplate(key);
		process(temp, out, root);
	}
	
	public String process(String key, Object root) throws TemplateException, IOException {
		String result = ""; //$NON-NLS-1$
		Template temp = getTemplate(key);
		Writer out = new StringWriter();
		
		// The output is read before the finally block closes the writer. Any exception propagates,
		// so the empty initial value is never returned from a failed render.
		try {
			process(temp, out, root);
			result = out.toString();
		}
		catch(IOException e) {
			throw e;
		}
		finally {			
			if(out != null) {
				out.close();
			}
		}
		
		return result;
	}
}
