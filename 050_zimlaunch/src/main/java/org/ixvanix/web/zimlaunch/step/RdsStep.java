/*
 * Launch step that tries to update an already installed web app on a device by pushing only
 * changed files, and falls back to a full package-and-install chain when it cannot. It reads its
 * working state from the launch context in preExecuteStep. It then decides between a delta deploy,
 * a reinstall, or the fallback. For a delta deploy it builds interest lists (local-to-remote path
 * pairs) and ignore lists for a WebRdsDeployer, including entries from referenced projects.
 * Whichever sub-steps are chosen run at the end, and the deployer is closed in a finally block.
 */
package org.ixvanix.web.zimlaunch.step;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenPlatformConstants;
import org.ixvanix.common.core.application.PackageResourceInfo;
import org.ixvanix.common.core.application.TizenPackageInfoStore;
import org.ixvanix.common.fastdeploy.FastDeployer;
import org.ixvanix.common.file.IResource;
import org.ixvanix.common.launch.FastDeployListener;
import org.ixvanix.common.launch.TizenPackageInstaller;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.rds.DeltaResourceInfo;
import org.ixvanix.common.rds.RdsDeployer;
import org.ixvanix.common.rds.RdsMessages;
import org.ixvanix.common.rds.ui.preference.RdsPreferencePage;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.common.util.ProjectUtil;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.packager.core.PackageProcessType;
import org.ixvanix.web.packager.core.exception.PackageException;
import org.ixvanix.web.packager.ui.ResourceManager;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.deployer.WebRdsDeployer;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.fastdeploy.WebFastDeployer;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;

/**
 * A CompositeStep whose real work is done by the sub-steps it picks at run time, not by a fixed
 * list.
 */
public class RdsStep extends CompositeStep {
	protected final static Logger logger = LoggerFactory.getLogger(RdsStep.class);
	public final static String name = Messages.STEP_RDS;
	public static final String CONFIG_DELTA = "tizen web config file delta";
	protected CommandLauncher launcher;
	protected TizenWebNotifier notifier;
	protected ZimLaunchResource resource;
	/**
	 * Copied from the "widget installation" context value; when false, the reinstall branch is
	 * never taken.
	 */
	protected boolean isInstalled;
	/**
	 * Only the value "debug" switches packaging to PackageProcessType.DEBUG; any other value,
	 * including null, means RUN.
	 */
	protected String mode;
	/**
	 * Passed to notifier.getPercentRemainWork when little progress work remains.
	 */
	protected int percent;

	/**
	 * preExecuteStep must run first because it fills resource, notifier, isInstalled and mode,
	 * which everything below reads. Three outcomes follow: no sub-steps after a successful
	 * reinstall, only RdsDeltaInputStep after a successful delta deploy, or the full install
	 * chain.
	 */
	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		UserLogger.start("web.launch", ".rds");
		preExecuteStep(ctx);
		IProject project = resource.getAppinfo().getProject();
		IDevice device = resource.getDeviceinfo().getDevice();

		CompositeStep subSteps = null;
		WebRdsDeployer deployer = null;
		try {
			deployer = new WebRdsDeployer (project, device, TizenWebConsole.getInstance(), 
					"wgt",
					resource.getAppinfo().getAppPackageID(), 
					resource.getAppinfo().getAppID(), null);
			
			// A changed config.xml or the web delta mode being off in preferences rules out a
			// delta update. The stored resource info file is removed and the full chain is used
			// instead.
			if (!canRdsLaunch(project, deployer)) {
				deployer.removeResInfoFile();
				notifier.notifyContents( Messages.STEP_RDS_COULD_NOT_LAUNCH_AND_NEW_INSTALL, getWorkCount(100));
				subSteps = getNormalInstallSteps();
			} else {
				// The fast-deploy listener stays off for the whole delta attempt. The matching
				// finally turns it back on even if an exception escapes.
				FastDeployListener.disableFastDeployListener(project);
				try {
				
				PackageProcessType packageType = PackageProcessType.RUN;
				if ("debug".equals(mode)) {
					packageType = PackageProcessType.DEBUG; 
				}
				WebFastDeployer fastDeployer = new WebFastDeployer(project, device, null, "wgt", null );
				fastDeployer.init(project, packageType, fastDeployer);
				
				// The reinstall path needs an installed app with earlier resource info and no
				// latest delta. If FastDeployer.checkReinstall then returns false, subSteps stays
				// null and nothing more runs.
				if (isInstalled &&
						deployer.hasOldResourceInfo()) { 
					if ( !fastDeployer.hasLatestDelta() ) {

						if (FastDeployer.checkReinstall(project)) {

							boolean fastDeploy = executeReInstall(deployer, project);
							if (fastDeploy) {
								logger.debug(Messages.getSuccessMessage(Messages.STEP_RDS), getWorkCount(100));
								UserLogger.end("web.launch", ".rds");

								// After a successful reinstall the resource info is pushed to the
								// device and subSteps stays null, so no RdsDeltaInputStep follows.
								deployer.pushResInfoFile();
								copyDeviceProfileToDevice(project, device);

							} else {
								notifier.notifyContents(Messages.STEP_RDS_FAILED_AND_NEW_INSTALL, 
										getWorkCount(100));
								subSteps = getNormalInstallSteps();
							}
						}
					} else {
						boolean isDeploy = runRds(project, deployer);
						if (isDeploy) {
							logger.debug(Messages.getSuccessMessage(Messages.STEP_RDS), getWorkCount(100));
							UserLogger.end("web.launch", ".rds");
							// After a successful delta push only RdsDeltaInputStep runs, not the
							// package/install chain.
							subSteps = new CompositeStep(new RdsDeltaInputStep());
							copyDeviceProfileToDevice(project, device);
						} else {
							notifier.notifyContents( Messages.STEP_RDS_FAILED_AND_NEW_INSTALL, 
									getWorkCount(100));
							subSteps = getNormalInstallSteps();
						}
					}

				} else {
					boolean isDeploy = runRds(project, deployer);
					if (isDeploy) {
						logger.debug(Messages.getSuccessMessage(Messages.STEP_RDS), getWorkCount(100));
						UserLogger.end("web.launch", ".rds");
						subSteps = new CompositeStep(new RdsDeltaInputStep());
						copyDeviceProfileToDevice(project, device);
					} else {
						notifier.notifyContents(Messages.STEP_RDS_FAILED_AND_NEW_INSTALL, 
								getWorkCount(100));
						subSteps = getNormalInstallSteps();
					}
				}
				} finally {
					FastDeployListener.enableFastDeployListener(project);
				}
			}

			// subSteps is null after a successful reinstall or when checkReinstall declined.
			if (subSteps != null) {
				subSteps.executeStep(ctx);
			}
		} finally {
			// runRds also closes the deployer in its own finally; this close covers the paths that
			// never call runRds.
			IOUtil.tryClose(deployer);
		}

	}

	/**
	 * Returns false only when reInstall or reinstallComplete throws CoreException, which is
	 * logged. Any other exception propagates to executeStep.
	 */
	private boolean executeReInstall(WebRdsDeployer deployer, IProject project) {
		try {
			deployer.reInstall();
			FastDeployer.reinstallComplete(project);
			return true;
		} catch (CoreException e) {
            logger.error(RdsMessages.CANNOT_PARTIALLY_INSTALL, e);
		}
		return false;
	}

	/**
	 * Installs the device profile of the currently active signing profile, using a separate
	 * TizenPackageInstaller.
	 */
	private void copyDeviceProfileToDevice(IProject project, IDevice device) throws CoreException {
		String profileName = SigningProfileUtil.getActiveProfileName();
		TizenPackageInstaller installer = new TizenPackageInstaller(project, device, profileName);
		installer.installDeviceProfile();
	}

	/**
	 * Fallback order: package, transfer, kill, uninstall, then install followed by
	 * RdsDeltaInputStep.
	 */
	protected CompositeStep getNormalInstallSteps() {
		return new CompositeStep(new PackageStep(),
				new TransferStep(),
				new KillStep(),
				new UnInstallStep(),
				new InstallStep(new RdsDeltaInputStep()));
	}

	/**
	 * Returns false without deploying when config.xml changed, and otherwise returns the
	 * deployer's own result. A CoreException is turned into a TizenWebIDEException with the
	 * step-deploy failure code and handed to TizenWebIDEException.abort.
	 */
	private boolean runRds(IProject project, WebRdsDeployer deployer) throws CoreException, IOException, ConfigurationException, JAXBException, XMLStreamException, PackageException {
		String errMsg = "";
		int code = 0;

		boolean isDeploy = false;
		try {
			if (deployer.isDeltaChanged("config.xml")) {
				logger.debug("config.xml was changed.");
				return false;
			}

			ResourceManager resourceManager = new ResourceManager(project);
			// The delta is read here before anything clears it. makeInterestList reads it again
			// and then calls cleanDeltaInfo, so this call must come first.
			Collection<IResource> deltaResources = getDeltaResources(project, deployer.getDelta());
			resourceManager.setDeltaResources(deltaResources);
			PackageProcessType packageType = PackageProcessType.RUN;
			if ("debug".equals(mode)) {
				packageType = PackageProcessType.DEBUG; 
			}
			// Only packaging resources that match changed files are generated, and they become the
			// interest list.
			deployer.setInterestList(makeInterestList(project,
					resourceManager.generatePackagingWebResources(packageType),
					deployer)
					);

			deployer.cleanDeltaInfo();
			// setIgnoreList replaces the list, so the appends for referenced projects below must
			// come after it.
			deployer.setIgnoreList(makeIgnoreList(project));
			List<IProject> referencedProjects = ProjectUtil.getReferencedProjects(project);
			if ((referencedProjects != null) && (referencedProjects.size() > 0)) {
				setSubAppInterestList(referencedProjects, deployer);
				setSubAppIgnoreList(referencedProjects, deployer);
				for (IProject iproject : referencedProjects) {
					deployer.appendIgnoreList(convertBlackListToRDSDeltaList(iproject));
				}
			}

			deployer.setNotifier(notifier);
			deployer.setWork(getWorkCount(30));
			
			isDeploy = deployer.deploy();
		} catch ( CoreException e ) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPRDSDEPLOY_FAIL.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);
			TizenWebIDEException.abort(Messages.getFailMessage(Messages.STEP_RDS),
					new TizenWebIDEException(errMsg, code), notifier);
		} finally {
			IOUtil.tryClose(deployer);
		}
		return isDeploy;
	}

	/**
	 * Holds a single entry, so the temporary manifest under /.sign is never pushed.
	 */
	private List<DeltaResourceInfo> makeIgnoreList(IProject project) {
		List<DeltaResourceInfo> ignoreList = new ArrayList<DeltaResourceInfo>();
		ignoreList.add(new DeltaResourceInfo("/.sign/.manifest.tmp"));
		return ignoreList;
	}

	/**
	 * Both checks must pass. The config.xml check runs first and logs why the delta path is
	 * refused.
	 */
	private boolean canRdsLaunch(IProject project, WebRdsDeployer deployer) {
		if (deployer.isDeltaChanged("config.xml")) {
			logger.debug("config.xml was changed.");
			return false;
		}

		if (!RdsPreferencePage.isWebRdsMode(project)) {
			return false;
		}

		return true;
	}

	/**
	 * A missing launcher or resource is passed to abort with its own error code. notifier is used
	 * without a null check. A missing "widget installation" value throws NullPointerException when
	 * the cast Boolean is unboxed.
	 */
	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		String errMsg = "";
		int code = 0;
		launcher = (CommandLauncher) ctx.getValue("command launcher");
		String eMsg = Messages.getFailMessage(Messages.TRANSFER_PACKAGE);
		if (launcher == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONTEXT_HANDLE);
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg, code));
		}
		resource = (ZimLaunchResource) ctx.getValue("resource");
		if (resource == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONTEXT_HANDLE);
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg, code));
		}
		notifier = (TizenWebNotifier) ctx.getValue("notifier");
		isInstalled = (Boolean) ctx.getValue("widget installation");
		mode = (String)ctx.getValue("mode");
		// work, rwork and pwork are inherited progress fields that this step resets on every run.
		work = 100;
		rwork = 100;
		percent = 10;

		// With under 20 units of remaining work, pwork comes from getPercentRemainWork(10);
		// otherwise it is fixed at 10.
		if (notifier.getRemainWork() < 20) {
			pwork = notifier.getPercentRemainWork(percent);
		} else {
			pwork = 10;
		}
	}

	/**
	 * Each packaging resource becomes a pair: local "/" plus its path relative to the project, and
	 * remote "/res/wgt/" plus its own path with backslashes turned into slashes. Example:
	 * "js/main.js" under the project root gives "/js/main.js" → "/res/wgt/js/main.js". Deleted
	 * entries from the delta are added next, and the signature folder is added last.
	 */
	protected List<DeltaResourceInfo> makeInterestList(IProject project, Collection<IResource> interestResources, RdsDeployer deployer) throws CoreException, IOException {
		List<DeltaResourceInfo> interestList = new ArrayList<DeltaResourceInfo>();
		for (IResource resource : interestResources) {	
			String localPath = "/";
			localPath += FilenameUtil.getRelativePath(project.getLocation().toString(), 
					FileUtil.appendPath(resource.getFileHandler().getCurrentWorkingDirectory(), resource.getPath()));

			// If two resources resolve to the same local path, the first one wins.
			if (contains(interestList, localPath)) {
				continue;
			}

			StringBuilder remotePath = new StringBuilder()
			.append("/")
			.append("res/wgt")
			.append("/")
			.append(resource.getPath().replaceAll("\\\\", "/"));

			interestList.add(new DeltaResourceInfo(localPath, remotePath.toString()));
		}

		Collection<DeltaResourceInfo> deltaList = deployer.getDelta();
		interestList.addAll(getRemovedDeltaList(deltaList, project.getLocation().toString()));
		// Clearing here means later calls to deployer.getDelta no longer see these entries.
		deployer.cleanDeltaInfo();

		// for signature fastdeploy
		String signPath = "/.sign/";
		String remoteSignPath = "/res/wgt/";
		// Hybrid apps also push the manifest to /info/ and send the signature folder to the device
		// root instead of /res/wgt/.
		if(ProjectUtil.isHybridApp(project)){
			String manifestPath = new StringBuilder("/info/").append(TizenPlatformConstants.MANIFEST_XML_FILE_NAME).toString();
			interestList.add(new DeltaResourceInfo("/.package" + TizenPlatformConstants.MANIFEST_XML_FILE_NAME, manifestPath));
			remoteSignPath = "/";
		}
		
		DeltaResourceInfo signatureDelta = new DeltaResourceInfo(
				signPath, remoteSignPath);
		interestList.add(signatureDelta);
		return interestList;
	}

	/**
	 * Collects origin resources whose project-relative path equals the relative path of some delta
	 * entry. The HashSet drops repeats. Null or empty deltas give an empty set.
	 */
	private Collection<IResource> getDeltaResources(IProject project, List<DeltaResourceInfo> deltas) {
		Collection<IResource> deltaResources = new HashSet<IResource>();
		if (deltas != null && !deltas.isEmpty()) {
			String projectFullPath = project.getLocation().toOSString();
			Collection<IResource> originResources = ResourceManager.getOriginResources(project);
			for(IResource originResource : originResources) {
				for(DeltaResourceInfo dri : deltas) {
					String relativeResourcePath = FilenameUtil.getRelativePath(projectFullPath, dri.getFullPath());
					if (relativeResourcePath.equals(originResource.getPath())) {
						deltaResources.add(originResource);
					}
				}
			}
		}

		return deltaResources;
	}

	/**
	 * Keeps only entries of type "delete". For resource type 2 the local path gets a trailing
	 * slash and the removed children are collected by recursion. The children are added before the
	 * folder's own entry. The remote path is built with FileUtil.appendPath on "/res/wgt", with
	 * backslashes turned into slashes.
	 */
	private Collection<? extends DeltaResourceInfo> getRemovedDeltaList(
			Collection<DeltaResourceInfo> deltaList, String projectPath) {
		List<DeltaResourceInfo> removedDeltas = new ArrayList<DeltaResourceInfo>();
		if (deltaList == null) {
			return removedDeltas;
		}

		for (DeltaResourceInfo dri : deltaList) {
			StringBuilder sb = new StringBuilder("/");
			sb.append(FilenameUtil.getRelativePath( projectPath, dri.getFullPath()));
			if ("delete".equals(dri.getType())) {
				switch (dri.getResourceType()) {
				// folder: also collect its removed children
				case 2:
					sb.append("/");
					removedDeltas.addAll(getRemovedDeltaList(dri.getChildren(), projectPath));
					break;
				}
				String resourcePath = FileUtil.appendPath("/res/wgt", sb.toString());
				resourcePath = resourcePath.replace('\\', '/');
				DeltaResourceInfo removedDelta = new DeltaResourceInfo(
						sb.toString(), resourcePath);
				removedDeltas.add(removedDelta);
			}
		}

		return removedDeltas;	
	}

	/**
	 * Linear scan on getFullPath, so building the interest list takes time quadratic in its size.
	 */
	private boolean contains(List<DeltaResourceInfo> interestList,
			String resourcePath) {
		for (DeltaResourceInfo interest : interestList) {
			if (interest.getFullPath().equals(resourcePath)) {
				return true;
			}
		}
		return false;	
	}   

	@Override
	public String getStepName() {
		return name;
	}

	/**
	 * Only the first referenced project passes true as the third argument to
	 * setSubAppInterestList; the rest pass false. Non-Tizen projects and empty results are
	 * skipped.
	 */
	private void setSubAppInterestList(List<IProject> referencedProjects, WebRdsDeployer deployer) {
		for(int i = 0; i < referencedProjects.size(); i++) {
			IProject referencedProject = referencedProjects.get(i);
			ITizenProject tizenProject = ProjectUtil.getTizenProject(referencedProject);
			if (tizenProject != null) {
				List<DeltaResourceInfo> subAppInterestList = null;
				if (i == 0) {
					subAppInterestList = tizenProject.setSubAppInterestList(referencedProject, false, true);
				} else {
					subAppInterestList = tizenProject.setSubAppInterestList(referencedProject, false, false);
				}
				if ((subAppInterestList != null) && (subAppInterestList.size() > 0)) {
					deployer.appendInterestList(subAppInterestList);
				}
			}
		}
	}

	/**
	 * Stops after the first referenced project that gives a non-empty ignore list, so at most one
	 * such list is appended.
	 */
	private void setSubAppIgnoreList(List<IProject> referencedProjects, WebRdsDeployer deployer) {
		for(int i = 0; i < referencedProjects.size(); i++) {
			IProject referencedProject = referencedProjects.get(i);
			ITizenProject tizenProject = ProjectUtil.getTizenProject(referencedProject);
			if (tizenProject != null) {
				List<DeltaResourceInfo> subAppIgnoreList = tizenProject.setSubAppIgnoreList();
				if ((subAppIgnoreList != null) && (subAppIgnoreList.size() > 0)) {
					deployer.appendIgnoreList(subAppIgnoreList);
					return;
				}
			}
		}
	}

	/**
	 * Turns each blacklist entry of the project's package info into an ignore entry. The entry
	 * keeps the name, "/" plus the name, the entry's remote path, its resource type and the
	 * project name. An absent or empty blacklist gives an empty list.
	 */
	private List<DeltaResourceInfo> convertBlackListToRDSDeltaList(IProject project) {
		ArrayList<DeltaResourceInfo> appendIgnoreList = new ArrayList<DeltaResourceInfo>();
		ITizenProject tizenProject = ProjectUtil.getTizenProject(project);
		TizenPackageInfoStore tizenPkgInfoStore = tizenProject.getTizenPkgInfoStore();
		List<PackageResourceInfo> blackList = tizenPkgInfoStore.getBlackList();
		if ((blackList == null) || (blackList.size() <= 0)) {
			return appendIgnoreList;
		} 
		
		for (PackageResourceInfo packageInfo : blackList) {
			String name = packageInfo.getName();
			String remotePath = packageInfo.remotePath();
			int resourceType = packageInfo.getResourceType();
			
			DeltaResourceInfo ingoreDelta = new DeltaResourceInfo(name, "/" + name, remotePath, null, resourceType, project.getName());
			appendIgnoreList.add(ingoreDelta);
		}
		return appendIgnoreList;
	}
}
