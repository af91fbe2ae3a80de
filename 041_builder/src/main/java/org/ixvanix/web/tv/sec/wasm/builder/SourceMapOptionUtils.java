/*
 * Looks up two linker options in a project's default build configuration: a boolean that turns
 * source maps on and a host IP string. Both lookups take the configuration's target tool, choose
 * the C or C++ option id from that tool's nature filter, and match it against option superclass
 * ids. The public methods return null for a null project, and getOptionValue turns an option into
 * a boolean that is false when the option is absent or unreadable.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import java.util.logging.Logger;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * Abstract, with only static members, so it is used without instances.
 */
public abstract class SourceMapOptionUtils {

    /**
     * Ids of the declared option definitions; a tool's own option copies name these as their
     * superclass, which is why the lookups go by superclass id.
     */
    private static final String C_LINKER_SOURCEMAP_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.link.c.option.general.sourcemap";
    private static final String CC_LINKER_SOURCEMAP_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.link.cpp.option.general.sourcemap";

    private static final String C_LINKER_SOURCEMAP_HOST_IP_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.link.c.option.general.sourcemap.host_ip";
    private static final String CC_LINKER_SOURCEMAP_HOST_IP_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.link.cpp.option.general.sourcemap.host_ip";

    private static final Logger logger = Logger.getLogger(SourceMapOptionUtils.class.getPackage().getName());

    public static IOption getSourceMapOption(IProject project) {
        if (project == null) {
            return null;
        }
        // Only the default configuration is consulted, so settings in other configurations have no
        // effect here.
        IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
        IConfiguration configuration = info.getDefaultConfiguration();
        return getSourceMapOption(configuration);
    }

    public static IOption getSourceMapHostIpOption(IProject project) {
        if (project == null) {
            return null;
        }
        IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
        IConfiguration configuration = info.getDefaultConfiguration();
        return getSourceMapHostIpOption(configuration);
    }

    private static IOption getSourceMapOption(IConfiguration configuration) {
        if(configuration == null){
            return null;
        }
        // The target tool builds the configuration's final artifact, and the ids chosen for it
        // name linker options.
        ITool targetTool = configuration.calculateTargetTool();
        return  targetTool == null ? null : targetTool.getOptionBySuperClassId(getSourceMapOptionIdForTool(targetTool));
    }

    private static IOption getSourceMapHostIpOption(IConfiguration configuration) {
        if(configuration == null){
            return null;
        }
        ITool targetTool = configuration.calculateTargetTool();
        return targetTool.getOptionBySuperClassId(getSourceMapHostIpOptionIdForTool(targetTool));
    }

    public static boolean getOptionValue(IOption option){
        try {
            if(option != null) {
                // A null option skips this read and falls through to false, as does a
                // BuildException.
                return option.getBooleanValue();
            }
        } catch (BuildException exception) {
            logger.warning("Error during reading source map option: " + exception);
        }

        return false;
    }

    private static String getSourceMapOptionIdForTool(ITool targetTool) {
        if (targetTool == null) {
            return null;
        }

        int natureFilter = targetTool.getNatureFilter();

        // FILTER_C selects the C linker id and FILTER_CC the C++ one; any other filter value is
        // logged and yields an empty id.
        switch (natureFilter) {
            case ITool.FILTER_C:
                return C_LINKER_SOURCEMAP_OPTION_ID;
            case ITool.FILTER_CC:
                return CC_LINKER_SOURCEMAP_OPTION_ID;
            default:
                logger.warning("Unknown nature filter: " + natureFilter);
                //TODO what about Mixed project?
                return "";
        }
    }

    private static String getSourceMapHostIpOptionIdForTool(ITool targetTool) {
        if (targetTool == null) {
            return null;
        }

        int natureFilter = targetTool.getNatureFilter();

        // Same mapping as in getSourceMapOptionIdForTool, applied to the host IP option ids.
        switch (natureFilter) {
            case ITool.FILTER_C:
                return C_LINKER_SOURCEMAP_HOST_IP_OPTION_ID;
            case ITool.FILTER_CC:
                return CC_LINKER_SOURCEMAP_HOST_IP_OPTION_ID;
            default:
                logger.warning("Unknown nature filter: " + natureFilter);
                //TODO what about Mixed project?
                return "";
        }
    }
}
