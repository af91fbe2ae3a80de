/*
 * Collects template library definitions from a built-in folder and a profile-specific UI framework
 * folder, then groups them by library name and resolves their dependency chains. The constructor
 * parses every tizen-template-libraries.xml into templateLibrariesList together with its folder
 * path. loadDefaults then rebuilds groupList from those entries. The lookup methods search
 * groupList, so they only see what the last loadDefaults produced.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.web.apptemplate.model.LibraryElement;
import org.ixvanix.web.apptemplate.model.SupportLibraries;
import org.ixvanix.web.apptemplate.model.SupportLibrary;
import org.ixvanix.web.apptemplate.model.TizenTemplateLibraries;
import org.ixvanix.web.common.IDEPathUtil;
import org.ixvanix.web.common.core.JAXBUtil;
import org.ixvanix.web.model.ITizenTemplateLibraries;
import org.ixvanix.web.model.TizenModelFactory;
import org.ixvanix.web.model.impl.TizenTemplateLibrariesImpl;

public class TizenTemplateLibrariesPool {

    private String builtInTemplateLibrariesRootPath;
    private List<TemplateLibraryInfo> templateLibrariesList = new ArrayList<TemplateLibraryInfo>();
    /**
     * Rebuilt from scratch by each loadDefaults call. Holds at most one group per library name.
     */
    private List<TizenTemplateLibraryGroup> groupList = new ArrayList<TizenTemplateLibraryGroup>();

    /**
     * Pairs one parsed library file with the path of the folder it was found in, which is recorded
     * against its libraries in loadDefaults.
     */
    class TemplateLibraryInfo {
        private ITizenTemplateLibraries templateLibrariesList;
        private String path;

        public TemplateLibraryInfo(ITizenTemplateLibraries templateLibrariesList,
                String path) {
            super();
            this.templateLibrariesList = templateLibrariesList;
            this.path = path;
        }

        public ITizenTemplateLibraries getTemplateLibrariesList() {
            return templateLibrariesList;
        }

        public String getPath() {
            return path;
        }
    }

    protected static Logger logger = LoggerFactory
            .getLogger(TizenTemplateLibrariesPool.class);
    /**
     * Keeps only subfolders, so library folders are expected one level below each root.
     */
    private static FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };
    private static FilenameFilter libraryXMLFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // The file name is compared ignoring case.
            return "tizen-template-libraries.xml"
                    .equalsIgnoreCase(name);
        }
    };

    public TizenTemplateLibrariesPool(final ProfileInfo profileInfo) {
        this(profileInfo, null);
    }

    /**
     * Built-in libraries are loaded before the profile's libraries, so when names clash the
     * built-in entry creates the group and later ones are added to it. Any failure is caught and
     * logged, which can leave the pool only partly loaded.
     */
    public TizenTemplateLibrariesPool(final ProfileInfo profileInfo, String builtInTemplateLibrariesRootPath) {
        try {
            if (builtInTemplateLibrariesRootPath == null) {
                builtInTemplateLibrariesRootPath = IDEPathUtil.getBuiltInTemplateLibrariesPath();
            }
            this.builtInTemplateLibrariesRootPath = builtInTemplateLibrariesRootPath;
            loadTemplateLibraries(builtInTemplateLibrariesRootPath);
            loadTemplateLibraries(IDEPathUtil.getWebUIFWTemplateLibrariesPath(profileInfo));
            loadDefaults();
        } catch (Exception e) {
            logger.error("Failed to load templates", e);
        }
    }

    public String getBuiltInTemplateLibrariesRootPath() {
        return builtInTemplateLibrariesRootPath;
    }

    private void loadTemplateLibraries(String librariesRootPath) throws FileNotFoundException {
        File rootPath = new File(librariesRootPath);
        // A missing root is only traced, not an error, so either source may be absent.
        if (!rootPath.exists()) {
            logger.trace("The template library does not exist: {}", librariesRootPath);
            return;
        }

        File[] rootFiles = rootPath.listFiles(directoryFilter);
        if (rootFiles != null) {
            for (File libraryDir : rootFiles) {
                String path = libraryDir.getPath();
                File[] listFiles = libraryDir.listFiles(libraryXMLFilter);

                if (listFiles != null) {
                    for (File libraryFile : listFiles) {
                        ITizenTemplateLibraries templateLibraries = TizenModelFactory
                                .unmarshalTemplateLibraries(libraryFile);
                        if (templateLibraries != null) {
                            templateLibrariesList.add(new TemplateLibraryInfo(
                                    templateLibraries, path));
                        }
                    }
                }
            }
        }
    }

    public void loadDefaults() {
        groupList.clear();

        for (TemplateLibraryInfo templateLibraries : templateLibrariesList) {

            String path = templateLibraries.getPath();
            try {
                // Groups are built from the element returned by JAXBUtil.copyJAXBElement rather
                // than from the stored model.
                TizenTemplateLibraries modelLibraries = templateLibraries
                        .getTemplateLibrariesList().getModelLibraries();

                JAXBElement<TizenTemplateLibraries> copiedElement = JAXBUtil
                        .copyJAXBElement(modelLibraries);

                ITizenTemplateLibraries copiedTemplateLibraries = new TizenTemplateLibrariesImpl(
                        copiedElement);

                for (LibraryElement library : copiedTemplateLibraries
                        .getLibraries()) {
                    TizenTemplateLibraryGroup group = getLibraryGroup(library
                            .getName());

                    // Libraries are matched by exact name. The first one seen creates the group
                    // and later ones are added to it with their own folder path.
                    if (group != null) {
                        group.addLibraryElement(library, path);
                    } else {
                        TizenTemplateLibraryGroup newGroup = new TizenTemplateLibraryGroup(
                                this, library, path);
                        groupList.add(newGroup);
                    }
                }
            } catch (JAXBException e) {
                // A JAXB failure skips only this library file. The loop goes on with the rest.
                logger.error(e.getMessage(), e);
            }
        }
        // Default selection is set only after every file has been grouped, so each group sees all
        // of its members.
        for (TizenTemplateLibraryGroup group : groupList) {
            group.initializeDefaultSelected();
        }
    }

    /**
     * A linear search by exact, case-sensitive name. Returns null for an unknown name.
     */
    public TizenTemplateLibraryGroup getLibraryGroup(String name) {
        for (TizenTemplateLibraryGroup group : groupList) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    public List<TizenTemplateLibraryGroup> getLibraryGroupWithDepends(SupportLibraries libraries) {
        List<String> names = getSupportLibraryNames(libraries);
        return getLibraryGroupWithDepends(names);
    }

    /**
     * All names share one result list, so a group reached from several names appears once, in
     * first-visit order. Unknown names add nothing.
     */
    public List<TizenTemplateLibraryGroup> getLibraryGroupWithDepends(List<String> names) {
        List<TizenTemplateLibraryGroup> resultList = new ArrayList<TizenTemplateLibraryGroup>();
        for (String name : names) {
            TizenTemplateLibraryGroup group = getLibraryGroup(name);
            getLibraryGroupWithDepends(group, resultList);
        }
        return resultList;
    }

    public List<TizenTemplateLibraryGroup> getLibraryGroupWithDepends(String name) {
        List<TizenTemplateLibraryGroup> resultList = new ArrayList<TizenTemplateLibraryGroup>();        
        TizenTemplateLibraryGroup group = getLibraryGroup(name);        
        getLibraryGroupWithDepends(group, resultList);
        return resultList;
    }

    /**
     * Adds the group, then its dependencies depth-first. The contains check ends recursion at
     * groups already added, which stops cycles. For example, if A depends on B and B on A,
     * starting at A gives [A, B].
     */
    private void getLibraryGroupWithDepends(TizenTemplateLibraryGroup group, List<TizenTemplateLibraryGroup> resultList) {
        if (group == null) {
            return;
        }
        if (!resultList.contains(group)) {
            resultList.add(group);
        } else {
            return;
        }
        
        for (TizenTemplateLibraryGroup dependsGroup : group.getDependsGroup()) {
            getLibraryGroupWithDepends(dependsGroup, resultList);
        }
    }

    /**
     * A null argument gives an empty list. Otherwise the names keep their declared order,
     * duplicates included.
     */
    public List<String> getSupportLibraryNames(SupportLibraries libraries) {
        List<String> names = new ArrayList<String>();
        if (libraries != null) {
            for (SupportLibrary library : libraries.getLibrary()) {
                names.add(library.getName());
            }
            return names;
        }
        return names;        
    }
}
