/*
 * Walks the CDT model of a project and records which Pepper PPB_ interfaces its C/C++ sources use.
 * Each translation unit's file is read line by line with comments removed. Identifiers starting
 * with PPB_ are added directly, and a quoted include whose header name appears in the supplied
 * mapping adds the mapped interface. Results collect in the caller's set across all visited units.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICElementVisitor;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PepperInterfacesCollector implements ICElementVisitor {
	/**
	 * Letters and underscores only, so a match stops at the first digit.
	 */
	private final Pattern interfacePattern = Pattern.compile("PPB_[A-Za-z_]+");
	private final Pattern includePattern = Pattern
			.compile("#include\\s+\"(.*/)?(ppb_)?([\\w\\.-]+\\.h)\"");
	private final Pattern commentPattern = Pattern
			.compile("(//.*)|((/\\*).*?(\\*/))");
	private final Map<String, String> mapping;
	private final Set<String> interfaces;
	/**
	 * Carried between the lines of a file; each file starts outside a comment.
	 */
	private boolean inBlockComment = false;

	public PepperInterfacesCollector(Map<String, String> mapping,
			Set<String> interfaces) {
		this.mapping = mapping;
		this.interfaces = interfaces;
	}

	@Override
	public boolean visit(ICElement element) throws CoreException {
		if (element.getElementType() == ICElement.C_UNIT) {
			ITranslationUnit unit = (ITranslationUnit) element;
			// Units without a workspace resource have no file to read and are skipped.
			if (null == unit.getResource()) {
				return false;
			}
			String line = null;
			inBlockComment = false;
			try (BufferedReader br = new BufferedReader(new FileReader(unit
					.getResource().getLocation().toFile()))) {
				while (null != (line = br.readLine())) {
					line = removeComments(line);
					if (line.isEmpty())
						continue;
					Matcher matcher = interfacePattern.matcher(line);
					while (matcher.find()) {
						interfaces.add(matcher.group());
					}
					matcher = includePattern.matcher(line);
					while (matcher.find()) {
						String iface = mapping.get(matcher.group(3));
						if (null != iface) {
							interfaces.add(iface);
						}
					}
				}
			} catch (FileNotFoundException e) {
				throw readError(unit, e);
			} catch (IOException e) {
				throw readError(unit, e);
			}
			return false; // ignore contents of translation unit
		} else if (element.getElementType() == ICElement.C_CCONTAINER
				|| element.getElementType() == ICElement.C_PROJECT) {
			// Containers and the project return true so the visitor goes down into their children.
			return true;
		}
		return false; // other elements are not containers
	}

	private CoreException readError(ITranslationUnit unit, IOException e) {
		return new CoreException(new Status(IStatus.ERROR,
				PepperInterfacesCollector.class.getName(), "Cannot read "
						+ unit.getResource().getLocation(), e));
	}

	private String removeComments(String line) {
		if (inBlockComment) {
			int pos = line.indexOf("*/");
			if (pos < 0) {
				return "";
			} else {
				/*
				 * clear all before block comment ends. Remove line comments
				 * afterwards
				 */
				line = line.substring(pos + 2);
				inBlockComment = false;
			}
		}
		Matcher matcher = commentPattern.matcher(line);
		line = matcher.replaceAll("");
		/*
		 * All line comments matching pattern are removed. Check if any block
		 * comments are open
		 */
		final int pos = line.indexOf("/*");
		if (pos >= 0) {
			line = line.substring(0, pos);
			inBlockComment = true;
		}
		return line;
	}
}
