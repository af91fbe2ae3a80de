/*
 * Builds the translator's command line for a managed CDT build. generateCommandLineInfo works out
 * the flags for the tool's configuration and hands them to CommandLineInfo. CommandLineInfo joins
 * the flags and inputs into strings and expands the pattern once, in its constructor. The getters
 * then only return those stored strings.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

/** Command generator for the NaCl translator tool.
 *  For debug configurations it appends an '-arch' flag whose value is
 *  derived from the output file name (<ProjectName>_<arch>.nexe).
 */
@SuppressWarnings("restriction")
public class TranslatorCommandGenerator implements IManagedCommandLineGenerator {
	
	@Override
	/** Generate translator command info. 
	 * The passed 'flags' are copied; in debug configurations an extra
	 * 'arch' option is added to the copy. The output is always '$@'.
	 */
	public IManagedCommandLineInfo generateCommandLineInfo(
			ITool tool, 
			String commandName, 
			String[] flags,
			String outputFlag, 
			String outputPrefix, 
			String outputName, 
			String[] inputResources, 
			String commandLinePattern) {
		
		String[] internalFlags;
		String configuration = tool.getParentResourceInfo().getParent().getId();
		
		// Only configurations whose id starts with the debug prefix get the extra flag. Every
		// other configuration gets an unchanged copy of the flags.
		if (configuration.startsWith("org.ixvanix.web.tv.sec.nacl.builder.toolchain.debug")) { //$NON-NLS-1$
			// copy with increased size
			internalFlags = Arrays.copyOf(flags, flags.length + 1);
			String baseName = tool.getParentResourceInfo().getParent().getManagedProject().getOwner().getName();
			StringBuilder sb = new StringBuilder();
			sb.append("-arch "); //$NON-NLS-1$
			
			// This is a make expression that is evaluated at build time. Example: for project
			// "demo" and target "out/demo_x86-64.nexe", notdir yields "demo_x86-64.nexe", and
			// patsubst strips "demo_" and ".nexe", giving "-arch x86-64".
			sb.append("$(patsubst ") //$NON-NLS-1$
			.append(baseName)
			.append("_%.nexe,%,") //$NON-NLS-1$
			.append("$(notdir $@))"); //$NON-NLS-1$
			
			// The copy is one element longer than flags, so its last slot is free for the arch
			// flag.
			internalFlags[internalFlags.length - 1] = sb.toString();
		} else {
			// just copy
			internalFlags = Arrays.copyOf(flags, flags.length);
		}
		
		return new CommandLineInfo(
			commandLinePattern, 
			commandName, 
			internalFlags, 
			outputFlag, 
			outputPrefix, 
			"$@", //$NON-NLS-1$
			inputResources);
	}
	
	/**
	 * Immutable holder for the pieces of one command. The flag and input arrays are stored as
	 * single space-separated strings.
	 */
	private static class CommandLineInfo implements IManagedCommandLineInfo {
		private final String commandPattern;
		private final String commandName;
		private final String flags;
		private final String outputFlag;
		private final String outputPrefix;
		private final String outputName;
		private final String inputResources;
		private final String command;

		public CommandLineInfo(
				String commandPattern, 
				String commandName, 
				String[] flags,
				String outputFlag, 
				String outputPrefix, 
				String outputName, 
				String[] inputResources) {
			this.commandPattern = commandPattern;
			this.commandName = commandName;
			
			StringBuilder sb = new StringBuilder();
			// A null array becomes an empty string. Each item is followed by a space, so
			// {"-O2","-g"} becomes "-O2 -g ".
			if (flags != null) {
				for (String flag : flags) {
					sb.append(flag).append(' ');
				}
			}
			this.flags = sb.toString();
			this.outputFlag = outputFlag;
			this.outputPrefix = outputPrefix;
			this.outputName = outputName;
			
			// Clears the builder so it can be reused for the inputs.
			sb.setLength(0);
			if (inputResources != null) { 
				for (String input : inputResources) {
					sb.append(input).append(' ');
				}
			}
			this.inputResources = sb.toString();
			// Must run last, because constructCommand reads the fields assigned above.
			this.command = constructCommand();
		}

		private String constructCommand() {
			StringBuffer sb = new StringBuffer();
			
			// a simple val replacer for speed
			Matcher matcher = Pattern.compile("\\$\\{[\\p{Alpha}_]+?\\}").matcher(commandPattern); //$NON-NLS-1$
			// Matches placeholders made only of letters and underscores. Unknown names such as
			// ${FOO} fall to the default branch and are written back unchanged.
			while (matcher.find()) {
				String part = matcher.group();
				String replacement = null;
				switch (part) {				
				case "${COMMAND}": //$NON-NLS-1$
					replacement = commandName;
					break;
				case "${FLAGS}": //$NON-NLS-1$
					replacement = flags;
					break;
				case "${OUTPUT_FLAG}": //$NON-NLS-1$
					replacement = outputFlag;
					break;
				case "${OUTPUT_PREFIX}": //$NON-NLS-1$
					replacement = outputPrefix;
					break;
				case "${OUTPUT}": //$NON-NLS-1$
					replacement = outputName;
					break;
				case "${INPUTS}": //$NON-NLS-1$
					replacement = inputResources;
					break;
				default:
					// skip; do not replace
					replacement = part;
				}
				
				// quoteReplacement keeps '$' and '\' in values literal. Without it, a value such
				// as "$@" would be read as a group reference.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
			}
			// Copies the text after the last placeholder. Example: "${COMMAND} ${FLAGS}${OUTPUT}"
			// with command "tr", flags "-g " and output "$@" gives "tr -g $@".
			matcher.appendTail(sb);
			
			return sb.toString();
		}

		@Override
		public String getCommandLine() {
			return command;
		}

		@Override
		public String getCommandLinePattern() {
			return commandPattern;
		}

		@Override
		public String getCommandName() {
			return commandName;
		}

		@Override
		public String getFlags() {
			return flags;
		}

		@Override
		public String getInputs() {
			return inputResources;
		}

		@Override
		public String getOutput() {
			return outputName;
		}

		@Override
		public String getOutputFlag() {
			return outputFlag;
		}

		@Override
		public String getOutputPrefix() {
			return outputPrefix;
		}		 
	}
}
