package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;

/** Provides translation names */
public class TranslatorNameProvider implements IManagedOutputNameProvider {
	
	 /**
	   * Return the appropriate output names (e.g. my_module_{arch}.nexe)
	   * <p>
	   * Example of using the TranslatorNameProvider:
	   * 
	   * &lt;toolChain ... ... &gt;
	   *   &lt;tool ... ...&gt;
	   *     &lt;inputType ...&gt;
	   *       &lt;outputNameProvider 
	   *          class="org.ixvanix.web.tv.sec.nacl.builder.toolchain.TranslatorNameProvider"
       *          name="Default output names for the translator"/&gt;
       *    &lt;/inputType&gt;
       *  &lt;/tool&gt;
       *&lt;/toolChain&gt;
       *
       *
	   * @return Returns the appropriate output names (e.g. my_module_{arch}.nexe)
	   * @param tool the tool
	   * @param primaryInputNames the input names
	   * 
	   * @see IManagedOutputNameProvider#getOutputNames(ITool tool,IPath[] primaryInputNames)
	   */
	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		String projName = tool.getParentResourceInfo().getParent().getManagedProject().getOwner().getName();
		String configuration = tool.getParentResourceInfo().getParent().getId();
		IOption option = tool.getOptionBySuperClassId("org.ixvanix.web.tv.sec.nacl.builder.translator.arch"); //$NON-NLS-1$
		// The default architecture is set before the option is read below, so an unset option
		// resolves to it.
		setAppropriateDefaultArch(configuration, option);
		
		List<IPath> paths = new LinkedList<IPath>();
		
		// debug builds produce one output per applicable architecture
		String[] architectures = null;		
		// Debug builds produce one output per applicable architecture, and
		// TranslatorCommandGenerator derives -arch back from these names.
		if (configuration.startsWith("org.ixvanix.web.tv.sec.nacl.builder.toolchain.debug")) { //$NON-NLS-1$
			architectures = option.getApplicableValues();
		} else {
			try {
				String selectedEnum = option.getSelectedEnum();
				// Other configurations use only the selected architecture's name. For project
				// "demo" and name "x86-64", the output is "demo_x86-64.nexe".
				architectures = new String[]{option.getEnumName(selectedEnum)};
			} catch (BuildException e) {
				// The interface method declares no checked exception, so BuildException is
				// rethrown unchecked.
				throw new RuntimeException(e);				
			}
		}
		
		for (String arch : architectures) {
			paths.add(new Path(projName + '_' + arch + ".nexe")); //$NON-NLS-1$
		}
		
		return paths.toArray(new IPath[paths.size()]);
	}
	
	private void setAppropriateDefaultArch(String configId, IOption archOption) {
		// The glibc check comes first, so it wins over the host bitness. If the host is neither
		// 64- nor 32-bit, the default is left unchanged.
		if (configId.contains("glibc")) { //$NON-NLS-1$
			archOption.setDefaultValue("org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.arch.armv7"); //$NON-NLS-1$
			
		}
		else if (SystemInfo.is64Bit()) {
			archOption.setDefaultValue("org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.arch.x86-64"); //$NON-NLS-1$
		} else if (SystemInfo.is32Bit()) {
			archOption.setDefaultValue("org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.arch.i686"); //$NON-NLS-1$
		}
	}
}
