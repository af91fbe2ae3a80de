/*
 * Stand-in for CDT's indexer (org.eclipse.cdt.core.index.IIndexManager and the IIndex it hands out). Instead of a
 * stored database, getIndex parses the project's translation units with the served CDT parser and answers the
 * look-ups the NaCl cheat sheets make: bindings by name, and the declarations (no definitions), definitions and references of a
 * binding with their files and offsets. Bindings of different files are one binding when kind and qualified name
 * agree. The index objects are proxies that carry the IIndex* interfaces and those of the parser's binding.
 */
package org.eclipse.cdt.internal.core.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IProblemBinding;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTQualifiedName;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPBinding;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.index.IIndexBinding;
import org.eclipse.cdt.core.index.IIndexFile;
import org.eclipse.cdt.core.index.IIndexFileLocation;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.index.IIndexName;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class IndexManager implements IIndexManager {

	/** The names of one project, each with the file it is in. */
	private static class Occurrence {
		final IASTName name;
		final IFile file;
		final String key;

		Occurrence(IASTName name, IFile file, String key) {
			this.name = name;
			this.file = file;
			this.key = key;
		}
	}

	@Override
	public IIndex getIndex(ICProject project) throws CoreException {
		List<Occurrence> occurrences = new ArrayList<>();
		project.accept(element -> {
			if (element.getElementType() == ICElement.C_UNIT) {
				collect((IFile) element.getResource(), occurrences);
			}
			return true;
		});
		// acquireReadLock and releaseReadLock do nothing here, whereas CDT's index takes and
		// releases a shared read lock.
		return proxy(IIndex.class, new Class<?>[0], (p, method, args) -> {
			switch (method.getName()) {
			case "acquireReadLock": //$NON-NLS-1$
			case "releaseReadLock": //$NON-NLS-1$
				return null;
			case "findBindings": //$NON-NLS-1$
				// Only the first argument is used, so every binding with that simple name comes
				// back; any IndexFilter or progress monitor that CDT would honour is ignored.
				return findBindings(occurrences, String.valueOf((char[]) args[0]));
			case "findNames": //$NON-NLS-1$
				return findNames(occurrences, key((IBinding) args[0]), (Integer) args[1]);
			default:
				// Any IIndex method other than the four above throws here, unlike CDT's index,
				// which implements the whole interface.
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static void collect(IFile file, List<Occurrence> occurrences) throws CoreException {
		String ext = file.getFileExtension();
		ILanguage language = "c".equals(ext) ? GCCLanguage.getDefault() : GPPLanguage.getDefault(); //$NON-NLS-1$
		// The empty ScannerInfo gives the parser no include paths or macros, unlike CDT's indexer,
		// which parses with the build settings of the project's configuration.
		IASTTranslationUnit unit = language.getASTTranslationUnit(
				FileContent.createForExternalFileLocation(file.getLocation().toOSString()), new ScannerInfo(),
				IncludeFileContentProvider.getSavedFilesProvider(), null, ILanguage.OPTION_IS_SOURCE_UNIT,
				new DefaultLogService());
		unit.accept(new ASTVisitor() {
			{
				shouldVisitNames = true;
			}

			@Override
			public int visit(IASTName name) {
				// names of included files are collected when those files are parsed; a qualified name is
				// collected as its segments
				IBinding binding = name.isPartOfTranslationUnitFile() && !(name instanceof ICPPASTQualifiedName)
						? name.resolveBinding()
						: null;
				if (binding != null && !(binding instanceof IProblemBinding) && name.getSimpleID().length > 0) {
					occurrences.add(new Occurrence(name, file, key(binding)));
				}
				return PROCESS_CONTINUE;
			}
		});
	}

	private static String key(IBinding binding) {
		if (binding instanceof Proxy) {
			return ((Handler) Proxy.getInvocationHandler(binding)).key;
		}
		String name = binding.getName();
		if (binding instanceof ICPPBinding) {
			try {
				name = String.join("::", ((ICPPBinding) binding).getQualifiedName()); //$NON-NLS-1$
			} catch (Exception e) {
				// keep the simple name
			}
		}
		return binding.getClass().getSimpleName() + ' ' + name;
	}

	private static IIndexBinding[] findBindings(List<Occurrence> occurrences, String name) {
		Map<String, IBinding> found = new LinkedHashMap<>();
		for (Occurrence occurrence : occurrences) {
			IBinding binding = occurrence.name.resolveBinding();
			if (binding.getName().equals(name)) {
				found.putIfAbsent(occurrence.key, binding);
			}
		}
		List<IIndexBinding> result = new ArrayList<>();
		found.forEach((key, binding) -> {
			Set<Class<?>> types = new LinkedHashSet<>();
			for (Class<?> c = binding.getClass(); c != null; c = c.getSuperclass()) {
				addInterfaces(c, types);
			}
			result.add(proxy(IIndexBinding.class, types.toArray(new Class<?>[0]), new Handler(binding, key)));
		});
		return result.toArray(new IIndexBinding[0]);
	}

	/** Adds the public interfaces the class implements, with their super-interfaces. */
	private static void addInterfaces(Class<?> type, Set<Class<?>> types) {
		for (Class<?> i : type.getInterfaces()) {
			if (Modifier.isPublic(i.getModifiers())) {
				types.add(i);
			}
			addInterfaces(i, types);
		}
	}

	private static IIndexName[] findNames(List<Occurrence> occurrences, String key, int flags) {
		List<IIndexName> result = new ArrayList<>();
		for (Occurrence occurrence : occurrences) {
			IASTName name = occurrence.name;
			boolean wanted = ((flags & IIndex.FIND_DECLARATIONS) != 0 && name.isDeclaration() && !name.isDefinition())
					|| ((flags & IIndex.FIND_DEFINITIONS) != 0 && name.isDefinition())
					|| ((flags & IIndex.FIND_REFERENCES) != 0 && name.isReference());
			if (wanted && occurrence.key.equals(key)) {
				IIndexFileLocation location = proxy(IIndexFileLocation.class, new Class<?>[0], (p, m, a) -> {
					switch (m.getName()) {
					case "getFullPath": //$NON-NLS-1$
						return occurrence.file.getFullPath().toString();
					case "getURI": //$NON-NLS-1$
						return occurrence.file.getLocationURI();
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				});
				IIndexFile file = proxy(IIndexFile.class, new Class<?>[0], (p, m, a) -> {
					if (m.getName().equals("getLocation")) { //$NON-NLS-1$
						return location;
					}
					throw new UnsupportedOperationException(m.getName());
				});
				result.add(proxy(IIndexName.class, new Class<?>[0], (p, m, a) -> {
					if (m.getName().equals("getFile")) { //$NON-NLS-1$
						return file;
					}
					return invoke(name, m.getName(), m.getParameterTypes(), a);
				}));
			}
		}
		return result.toArray(new IIndexName[0]);
	}

	/** Answers a binding call with the parser's binding. */
	private static class Handler implements InvocationHandler {
		final Object target;
		final String key;

		Handler(Object target, String key) {
			this.target = target;
			this.key = key;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
			switch (method.getName()) {
			case "equals": //$NON-NLS-1$
				return args[0] == proxy;
			case "hashCode": //$NON-NLS-1$
				return key.hashCode();
			case "toString": //$NON-NLS-1$
				return key;
			default:
				return IndexManager.invoke(target, method.getName(), method.getParameterTypes(), args);
			}
		}
	}

	private static Object invoke(Object target, String name, Class<?>[] types, Object[] args) throws Throwable {
		try {
			return target.getClass().getMethod(name, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		} catch (NoSuchMethodException e) {
			throw new UnsupportedOperationException(name);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Class<?>[] more, InvocationHandler handler) {
		Set<Class<?>> types = new LinkedHashSet<>();
		types.add(type);
		types.addAll(Arrays.asList(more));
		return (T) Proxy.newProxyInstance(IndexManager.class.getClassLoader(), types.toArray(new Class<?>[0]), handler);
	}
}
