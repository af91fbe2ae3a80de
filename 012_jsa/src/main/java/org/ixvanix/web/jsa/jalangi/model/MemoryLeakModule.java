/*
 * Runs a memory-leak check of the current project, either on a connected Tizen target or in
 * Chrome, as an Eclipse job that is scheduled from this thread's run. The device flow instruments
 * the project, picks a target from sdb output, points the CLI at the signing profile, then
 * packages, installs, launches and inspects. The browser flow instruments, starts a recording run,
 * opens Chrome and inspects once recording completes. Each external command's output is read line
 * by line, echoed to the console and matched against fixed marker strings that advance the job
 * name and progress. Lines are also fed to CMDProcessStateChecker, which cancels the job and shows
 * an error when an error pattern appears. A static Timer holds a 120-second watchdog that the
 * trace-complete line or the job's end cancels.
 */
package org.ixvanix.web.jsa.jalangi.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.web.jsa.JsaPlugin;
import org.ixvanix.web.jsa.jalangi.actions.JalangiActionDelegate;
import org.ixvanix.web.jsa.jalangi.util.CommandExecutor;
import org.ixvanix.web.jsa.jalangi.util.EnvironmentMgr;
import org.ixvanix.web.jsa.jalangi.util.JalangiCommandExecutor;
import org.ixvanix.web.jsa.jalangi.util.TizenConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MemoryLeakModule extends Thread {

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// The thread is created without a Runnable target, so super.run() does nothing. Either
		// branch only schedules a job, so this thread ends quickly while the work continues in the
		// job.
		super.run();
		if(isBrowser){
			doMemoryLeakTestOnBrowser();		
		} else {
			doMemoryLeakTest();		
		}
	}

	/**
	 * Read once per instance; mldDir, built from it, is the working directory for every node
	 * command below.
	 */
	public String jalangiDir = EnvironmentMgr.getJalangiDir();
	private File mldDir = new File(jalangiDir);

	
	/**
	 * These names are also passed to beginTask, so they label the progress of the matching flow.
	 */
	public static final String JOB_ON_DEVICE = "Run memory leak check on device";
	public static final String JOB_ON_BROWSER = "Run memory leak check on chrome";
	
	/**
	 * Each marker is matched with contains() against one output line of an external tool, so the
	 * text must match that output exactly, including the double space in RUN_COMPLETE.
	 */
	private static final String INSTALLING_COMPLETE = "install complete";
	private static final String WIDGET_CREATED = "Finished package";
	private static final String LIFETIME_ANALYSIS_COMPLETE = "completing lifetime analysis...done";
	private static final String LISTENER_OPENED = "on http://localhost:8888";
	private static final String RUN_COMPLETE = "Recording  complete";
	private static final String TRACE_PROCESS_COMPLETE = "Finished processing enhanced trace";
	private static final String DEBUG_LAUNCHED = "Tizen application is successfully launched";
	private static final String DEBUG_LAUNCHED_FAILED = "Failed to install Tizen application";

	/**
	 * CONNECTION_ACCEPT turns on state checking in the browser flow; the two error markers are
	 * among the patterns that make CMDProcessStateChecker cancel the job.
	 */
	private static final String CONNECTION_ACCEPT = "Connection accepted.";
	private static final String LIFETIME_ANALYSIS_ERR1 = "lifetime analysis error!";
	private static final String LIFETIME_ANALYSIS_ERR2 = "Exception in thread";


	private static final int timeout = 2;

	private String projectPath;
	private boolean isBrowser = false; 
	private String projectName;
	
	private Job job;
	private Job browserJob;
	
	/**
	 * Static and shared by every instance; each start of a watchdog replaces the reference with a
	 * new Timer, because a cancelled Timer cannot schedule again.
	 */
	static Timer timer;

  public MemoryLeakModule(boolean isBrowser) {
    projectName = EnvironmentMgr.getCurrentProjectName();
    // For project Demo on Linux this gives INSTRUMENT_OUTPUT/Demo; on Windows the workspace path
    // is put in front, for example <workspace>/INSTRUMENT_OUTPUT/Demo.
    projectPath = (EnvironmentMgr.isWindows ? (EnvironmentMgr.getWorkspacePath() + File.separator + EnvironmentMgr.INSTRUMENT_OUTPUT) : EnvironmentMgr.INSTRUMENT_OUTPUT) + File.separator + projectName;
    this.isBrowser = isBrowser;
  }

  /**
   * Base job for both flows; the anonymous subclasses replace run and add canceling.
   */
  static class JSAJob extends Job {
    private String Family = "JSA";

    public JSAJob(String name) {
      super(name);
    }

	  /**
	   * Matches only the family string "JSA", so family-based queries such as cancel or find by
	   * family reach these jobs; a null family throws NullPointerException.
	   */
	  @Override
	  public boolean belongsTo(Object family) {
	    return family.equals(Family);
    }
		
    @Override
    protected IStatus run(IProgressMonitor monitor) {
      
      return null;
    }
    
  }

	/**
	 * Cancels any watchdog left from an earlier run so it cannot cancel the new job. It then
	 * instruments the project and adds a privilege to config.xml in the returned output directory;
	 * the result is true in every case.
	 */
	public boolean instrument(IProgressMonitor monitor) {
		if(timer != null)
			timer.cancel();
		monitor.subTask(" Instrumenting " + projectName);
		File result = JalangiCommandExecutor.instrumentForMemoryLeak(isBrowser);
		// add privilege to config file
		TizenConfig tizenConfig = TizenConfig.getInstance(new File(result,
				"config.xml"));
		tizenConfig.addPrivilegeToConfig();
		return true;
	}

	public void doMemoryLeakTest() {
		job = new JSAJob(JOB_ON_DEVICE) {
			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				// The total is UNKNOWN, so the worked() amounts only show activity, not a
				// percentage.
				monitor.beginTask(JOB_ON_DEVICE, IProgressMonitor.UNKNOWN);

				// job is this anonymous instance, assigned before schedule(), so it is set by the
				// time run executes.
				int state = job.getState();
				if (state ==  Job.RUNNING) {
					job.setName(":Instrumenting javascript files(1/7)");
				}
				JsaPlugin.printToConsole("\n--- Instrumenting '"+projectName+"' (1/7)");
				// The boolean result is not checked; cancellation is tested right after instead.
				instrument(monitor);

				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				
				monitor.worked(10);

				// Steps 2 to 7 run on this job thread. Afterwards the name is cleared and any
				// watchdog still pending is cancelled, so it cannot cancel a finished job.
				IStatus status = runTestMemoryLeak(monitor);
				job.setName("");
				monitor.done();
				if(timer != null)
					timer.cancel();
				return status;
			}
			
      // Called when cancel is requested, including by the watchdog Task and by
      // CMDProcessStateChecker.clearChecker. It disables the console stop button and clears the
      // execution environment before the job stops.
      @Override
      protected void canceling() {
      	JsaPlugin.setConsoleToolbarStop(false);
        JalangiActionDelegate.clearExecutionEnvironment();
				job.setName("");
      	super.canceling();
      }
		};
		job.schedule();
		
	}

	/**
	 * The error dialog runs synchronously on the UI thread, so the job thread waits until the user
	 * closes it; the return value comes from a second existence check made after that.
	 */
	public boolean profileExists() {
		if (!getProfile().exists()) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(JalangiActionDelegate.getShell(), "signing",
							"Active secure profile is not set."
									+ "Please check the signing configuratuons at \n"
									+ "preferences>Security Profiles  ");
				}
			});
		}
		return getProfile().exists();
	}

	/**
	 * The path is resolved against the workspace root location on disk, not against the current
	 * project.
	 */
	public File getProfile() {
		File workSpacePath = ResourcesPlugin.getWorkspace().getRoot()
				.getLocation().toFile();
		File profilesFile = new File(workSpacePath,
				".metadata/.plugins/org.ixvanix.common.sign/profiles.xml");
		return profilesFile;
	}

	/**
	 * Parses the profiles file with external entities disabled and returns the name attribute of
	 * the first profile element. The result is null when the file cannot be parsed or has no
	 * profile elements; extra profile elements only cause a console warning.
	 */
	private String getNameOfProfiles(File profilesFile) {
		String name = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		try {
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(profilesFile);
			NodeList nl = doc.getElementsByTagName("profile");
			if (nl.getLength() > 0) {
				Element profile = (Element) nl.item(0);
				name = profile.getAttribute("name");
				if (nl.getLength() > 1) {
					JsaPlugin.printToConsole("warning: there are more then one profile node in profiles file");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JsaPlugin.printErrorToConsole(e);
		}
		return name;
	}

	/**
	 * Filled by the sdb devices handler in runTestMemoryLeak; targetId is the serial chosen from
	 * it and is passed to the package and launch commands.
	 */
	String targetId = null;
	List<String> targetIdList = new ArrayList<String>();

	/**
	 * Runs steps 2 to 7 on the device: profile and CLI checks, target selection, CLI profile
	 * setup, packaging and install, launch, and inspection. Any CANCEL_STATUS return ends the job
	 * early.
	 */
	private IStatus runTestMemoryLeak(final IProgressMonitor monitor) {
		if (!profileExists()) {
			return Status.CANCEL_STATUS;
		}
		File profile = getProfile();
		File tizenCliScript = new File(EnvironmentMgr.getTizenIdeCliDir(), EnvironmentMgr.Commands.CLI_SCRIPT_NAME);

		if (!tizenCliScript.exists()) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(JalangiActionDelegate.getShell(), "CLI Missing",
							"Please install web CLI first ");
				}
			});
			return Status.CANCEL_STATUS;
		}
		// The name changes only while the job is running, because a job that is being cancelled
		// should not show a new step.
		if (job != null && job.getState() == Job.RUNNING) {
			job.setName(" Packaging  " + projectName + "(2/7)");
			JsaPlugin.printToConsole("\n--- Packaging '"+ projectName + "'  (2/7)");
		}
		String gap = " ";
		// collect the serials of the connected targets (lines with at least 3 tab separated columns)
		CommandExecutor.exec(EnvironmentMgr.getSdbPath()
				+ gap + "devices" +gap, null,
		 new CommandExecutor.InputStreamHandler() {
					@Override
					public void handler(InputStream is) {
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(is));
							String line = null;
							while (true) {
								line = br.readLine();
								if (line == null) {
									br = null;
									break;
								}
								// Only rows with three or more tab-separated columns count as
								// devices; a row like "abc123\tdevice\tmodel" adds "abc123", while
								// header lines without tabs are skipped.
								if (line.split("\t").length>= 3) {
									targetIdList.add(line.split("\t")[0].trim());
								}
							}

						} catch (Exception e) {
							JsaPlugin.printErrorToConsole(e);
						} finally {
							if (br != null) {
								try {
									br.close();
									br = null;
								} catch (IOException e) {
									JsaPlugin.printErrorToConsole(e);
								}
							}
						}
					}
				});
			// The first id that is neither an emulator nor an IP wins at once. An IP id is
			// reconnected through sdb disconnect and connect and also ends the loop. An emulator
			// id is only remembered, so a later id can replace it; for example ["emulator-1",
			// "abc123"] picks "abc123", and ["emulator-1", "emulator-2"] picks "emulator-2".
			if (targetIdList.size() > 0) {
				for (String tid : targetIdList) {
					if (!(tid.startsWith("emulator") || EnvironmentMgr.isIp(tid))) {
						targetId = tid;
						break;
					} else {
						if (EnvironmentMgr.isIp(tid)) {
							targetId = tid;
							CommandExecutor.exec(EnvironmentMgr
									.getSdbPath() + gap + "disconnect"+ gap + tid, null, null);
							CommandExecutor.exec(EnvironmentMgr
									.getSdbPath()+ gap + "connect"+ gap + tid, null, null);
							break;
						} else {
							targetId = tid;
						}
					}
				}
			}
			JsaPlugin.printToConsole("Target Device : "+targetId);
			// Still null only when no device row was found; the job is cancelled and the flow
			// stops here.
			if(targetId  == null) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(
								JalangiActionDelegate.getShell(), "Error",
								"Please connect the target device to this PC.");
					}
				});
				JsaPlugin.printErrorToConsole("Error : Please connect the target device to this PC.");
				if(job != null) {
					job.cancel();
				}
				return Status.CANCEL_STATUS;
			}

			

			monitor.subTask(" Packaging  " + projectName);

		

			String setCliPath = null;
			
			// On Windows the whole default.profiles.path=... assignment is wrapped in double
			// quotes; elsewhere it is passed without quotes.
			if (EnvironmentMgr.isWindows) {
				setCliPath = tizenCliScript.getAbsolutePath()
						+ " cli-config -g \""
						+ "default.profiles.path="
						+ profile.getAbsolutePath()+"\"";
			} else {
				setCliPath = tizenCliScript.getAbsolutePath()
						+ " cli-config -g "
						+ "default.profiles.path="
						+ profile.getAbsolutePath();
			}
			CommandExecutor.exec(setCliPath, null, null);
			

			// Starts false and is set only inside the launch block, so that block runs once for
			// each call.
			boolean hasRan = false;
			StringBuilder pmcommand = new StringBuilder();
			String sdbPath = EnvironmentMgr.getSdbPath();
			if (sdbPath != null) {
				// With projectPath /out/Demo this gives "node drivers/meminsight.js package
				// --outputDir /out/Demo /out/Demo/ --sdbPath <sdb>", run from mldDir; the
				// --sdbPath option is dropped when no sdb path is known.
				pmcommand.append("node drivers/meminsight.js package --outputDir ").append(projectPath).append(" ").append(projectPath+"/").append(" --sdbPath "+ sdbPath);
			} else {
				pmcommand.append("node drivers/meminsight.js package --outputDir ").append(projectPath).append(" ").append(projectPath+"/");
			}
			// A null profile name is appended as the text "null" by StringBuilder.
			pmcommand.append(" --profilesName ").append(getNameOfProfiles(profile)).append(" --serial ").append(targetId).append(" --cliPath ").append(EnvironmentMgr.getTizenIdeCliDir().getAbsolutePath());
			CommandExecutor.exec(pmcommand.toString(), mldDir, new CommandExecutor.InputStreamHandler() {
	
						@Override
						public void handler(InputStream is) {
							BufferedReader br = null;
							try {
								br = new BufferedReader(new InputStreamReader(is));
								String line = null;
								boolean installFailed = false;
								while (!monitor.isCanceled()) {
									line = br.readLine();
									if (line == null)
										break;
									JsaPlugin.printToConsole(line);
									
									// Lines containing "processing result" get an install-failure
									// prefix on their error prompt; any other line is its own
									// prompt. A timeout of 0 means only the error patterns can
									// act.
									if(line.contains("processing result")){
										CMDProcessStateChecker.checkProcessState(line, job, "Install Tizen widget failed: "+line, 0, null);
									} else {
										CMDProcessStateChecker.checkProcessState(line, job, line, 0, null);
									}
									
									// The failure marker is remembered so that a later "Finished
									// install" line is reported as an error rather than as
									// success.
									if(line.contains(DEBUG_LAUNCHED_FAILED)){
										installFailed = true;
									} 									
									if(installFailed && line.contains("Finished install")){
										JsaPlugin.printErrorToConsole("Error : Failed to install Tizen application.");
									}
									// Returning on the install-complete line stops reading; the
									// finally block still closes the reader and resets the
									// checker.
									if (line.contains(INSTALLING_COMPLETE)) {									
										return;
									} else if (line.contains(WIDGET_CREATED)) {
										if (job.getState() == Job.RUNNING) {
											job.setName(new StringBuilder(" Installing  ").append(projectName).append("(3/7)").toString());
										}
		                JsaPlugin.printToConsole("\n--- Installing '"+ projectName + "'  (3/7)");
										monitor.subTask(new StringBuilder(" Installing  ").append(projectName).toString());
										monitor.worked(20);
									}
								}
							} catch (Exception e) {
								JsaPlugin.printErrorToConsole(e);
							} finally {
								// The checker is reset only when the reader was still open, so the
								// next phase starts with a fresh checker.
								if (br != null) {
									try {
										br.close();
										br = null;
									} catch (IOException e) {
										JsaPlugin.printErrorToConsole(e);
									}
									br = null;
									CMDProcessStateChecker.completeCheckProcessState();
								}
							}
						}
					});
			monitor.worked(30);

			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			try {
				if (!hasRan) {
					if (job != null && job.getState() == Job.RUNNING) {
						job.setName(new StringBuilder(" Launching  ").append(projectName).append("(4/7)").toString());
					}
					JsaPlugin.printToConsole("\n--- Launching '"+ projectName + "'  (4/7)");
					monitor.subTask(new StringBuilder(" Launching  ").append(projectName).toString());
					hasRan = true;

					// For example EXECUTE_MLD_RUN_CLIENT + /out/Demo, followed by --sdbPath when
					// known, then --cliPath and --serial, run from mldDir.
					String cmdStr = EnvironmentMgr.Commands.EXECUTE_MLD_RUN_CLIENT
							+ projectPath;
					if(sdbPath!=null){
						cmdStr+=" --sdbPath "+sdbPath;
					}
					cmdStr+= " --cliPath " + EnvironmentMgr.getTizenIdeCliDir().getAbsolutePath() + " --serial " + targetId;
					CommandExecutor.exec(cmdStr, mldDir, new CommandExecutor.InputStreamHandler() {
						@Override
						public void handler(InputStream is) {
							BufferedReader br = null;
							try {
								br = new BufferedReader(new InputStreamReader(is));
								String line = null;
								boolean needCheckState = false;
								String promptMsg = null;
								while (!monitor.isCanceled()) {
									line = br.readLine();
									if (line == null)
										break;
									JsaPlugin.printToConsole(line);
									
									// The launch-success line moves the job to step 5 and enables
									// the console stop button the user presses after recording.
									// From here on, lines are checked without a prompt of their
									// own.
									if (line.contains(DEBUG_LAUNCHED)) {
										if (job != null && job.getState() == Job.RUNNING) {
											job.setName(" Testing  " + projectName + "(5/7)");
										}
										JsaPlugin.setConsoleToolbarStop(true);
										monitor.subTask(" Testing " + projectName);
										monitor.worked(30);
										needCheckState = true;
									}
									
									// The recording instructions are printed only after a
									// confirmed launch followed by the "Finished run" line.
									if (needCheckState && line.contains("Finished run")) {
	                  JsaPlugin.printToConsole("\n--- Testing '"+ projectName + "'  (5/7)");
										JsaPlugin.printErrorToConsole("Start user event recording on target...");
										JsaPlugin.printErrorToConsole("(Push the red button on 'Console Toolbar' after user event recording.)");
									}
									
									// After launch a null prompt makes any error show the generic
									// internal-error message. Before launch the matching line
									// itself is the prompt, except that "target offline" is
									// replaced with a clearer message.
									if(needCheckState){
										CMDProcessStateChecker.checkProcessState(line, job, null, 0, null);
									}
									else {
										if(line.contains("error: target offline")){
											promptMsg ="Launching app failed, error: target offline";
										}else{
											promptMsg = line;
										}
										CMDProcessStateChecker.checkProcessState(line, job, promptMsg, 0, null);
									}
									
									// When lifetime analysis completes, a 120000 ms (two-minute)
									// watchdog starts and reading stops. Inspection follows, and
									// the trace-complete line cancels the watchdog before it
									// fires.
									if (line.contains(LIFETIME_ANALYSIS_COMPLETE)) {
										timer = new Timer();
										timer.schedule(new Task(), 120000);
										break;
									}
								}
							} catch (Exception e) {
								JsaPlugin.printErrorToConsole(e);
							} finally {
								if (br != null) {
									try {
										br.close();
										br = null;
									} catch (IOException e) {
										JsaPlugin.printErrorToConsole(e);
									}
									br = null;
									CMDProcessStateChecker.completeCheckProcessState();
								}
							}
						}
					});

				}
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}

				// Blocks this job thread until the trace is processed, the job is cancelled, or
				// the inspect thread ends.
				doInspectAction(monitor, false);

				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
			} catch (Exception e) {
				e.printStackTrace();
				JsaPlugin.printErrorToConsole(e);
			}

			return Status.OK_STATUS;
	}

	public void doMemoryLeakTestOnBrowser() {
		browserJob = new JSAJob(JOB_ON_BROWSER) {
			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				try {
					monitor.beginTask(JOB_ON_BROWSER, IProgressMonitor.UNKNOWN);
					if(browserJob.getState()  == Job.RUNNING) {
						browserJob.setName(" Instrumenting javascript files(1/5)");	
						JsaPlugin.printToConsole("\n--- Instrumenting '"+projectName+"' (1/5)");
					}
					// Cancels any earlier watchdog before instrumenting, as in the device flow.
					instrument(monitor);

					monitor.worked(20);

					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					if(browserJob.getState()  == Job.RUNNING) {
						browserJob.setName(new StringBuilder(" Launching ").append(projectName).append("(2/5)").toString());
						JsaPlugin.printToConsole("\n--- Launching '"+ projectName + "'  (2/5)");
					}

					monitor.subTask(new StringBuilder(" Launching ").append(projectName).toString());
					// The handler drives steps 2 to 4 from the run command's output. The listener
					// line starts Chrome, and the recording-complete line starts the watchdog and
					// inspection.
					CommandExecutor.exec(EnvironmentMgr.Commands.EXECUTE_MLD_RUN + projectPath, mldDir, new CommandExecutor.InputStreamHandler() {
						@Override
						public void handler(InputStream is) {
							BufferedReader br = null;
							try {
								br = new BufferedReader(new InputStreamReader(is));
								String line = null;
								boolean needCheckState = false;
								while (!monitor.isCanceled()) {
									line = br.readLine();
									if (line == null)
										break;
									JsaPlugin.printToConsole(line);
									// The listener line means the local server on port 8888 is
									// ready. Chrome is started on its own thread so this loop
									// keeps reading output while the browser runs.
									if (line.contains(LISTENER_OPENED)) {
										if(browserJob.getState()  == Job.RUNNING) {
											browserJob.setName(new StringBuilder(" Testing ").append(projectName).append("(3/5)").toString());
											JsaPlugin.printToConsole("\n--- Testing '"+ projectName + "'  (3/5)");
											JsaPlugin.printErrorToConsole("\nStart user event recording on target...");
											JsaPlugin.printErrorToConsole("(Push the red button on 'Console Toolbar' after user event recording.)\n");
										}
										JsaPlugin.setConsoleToolbarStop(true);
										monitor.subTask(new StringBuilder(" Testing ").append(projectName).toString());
										monitor.worked(40);
										new Thread() {
											@Override
											public void run() {
												super.run();
												JsaPlugin.printToConsole("Execute Chrome Browser...");
												CommandExecutor.exec(EnvironmentMgr.Commands.LAUNCH_APP_ON_BROWSER, null, null);
											}
										}.start();
										monitor.worked(30);
									} else {
										// Inspection is called from inside this reading loop, so
										// no more run output is read until doInspectAction
										// returns.
										if(line.contains(RUN_COMPLETE)) {
											timer = new Timer();
											timer.schedule(new Task(), 120000);
											doInspectAction(monitor, true);
										}
									}
									
									// Checking starts on the connection line itself and stays on
									// for every later line.
									if(line.contains(CONNECTION_ACCEPT)){
										needCheckState = true;
									}
									if(needCheckState)
										CMDProcessStateChecker.checkProcessState(line, browserJob, null, 0, null);
								}
							} catch (Exception e) {
								JsaPlugin.printErrorToConsole(e);
							} finally {
								if (br != null) {
									try {
										br.close();
										br = null;
									} catch (IOException e) {
										JsaPlugin.printErrorToConsole(e);
									}
									br = null;
									CMDProcessStateChecker.completeCheckProcessState();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					JsaPlugin.printErrorToConsole(e);
		 			// An exception ends the job, so the watchdog is cancelled and cannot fire on a
		 			// finished job.
		 			if(timer != null)
						timer.cancel();
					return Status.CANCEL_STATUS;
				}

				if (monitor.isCanceled()) {
					if(timer != null)
						timer.cancel();
					return Status.CANCEL_STATUS;
				}

				monitor.done();
				if(timer != null)
					timer.cancel();
				return Status.OK_STATUS;
			}
			
      @Override
      protected void canceling() {
      	JsaPlugin.setConsoleToolbarStop(false);
        JalangiActionDelegate.clearExecutionEnvironment();
				browserJob.setName("");      	
      	super.canceling();
      }
		};
		browserJob.schedule();
	}

	/**
	 * onBrowser selects both the job to rename and the step numbers (4/5 and 5/5 for the browser,
	 * 6/7 and 7/7 for the device). The Boolean is unboxed, so a null would throw
	 * NullPointerException.
	 */
	public void doInspectAction(final IProgressMonitor monitor, final Boolean onBrowser) {
		String preparedStr = " Preparing inspection";
		if (onBrowser) {
			if(browserJob.getState()  == Job.RUNNING) {
			browserJob.setName(new StringBuilder(" Preparing inspection ").append(projectName).append("(4/5)").toString());
			}
			  JsaPlugin.printToConsole("\n--- Preparing inspection '"+ projectName + "'  (4/5)");
		} else {
			if(job.getState() == Job.RUNNING) {
			job.setName(new StringBuilder(" Preparing inspection ").append(projectName).append("(6/7)").toString());
			}
			  JsaPlugin.printToConsole("\n--- Preparing inspection '"+ projectName + "'  (6/7)");
		}

		monitor.subTask(preparedStr);

		// The volatile flag is written by the inspect thread and polled by the job thread below,
		// so the job thread sees the change without locking.
		class InspectStatus {
			private volatile boolean traceCompleted = false;

			public boolean isTraceCompleted() {
				return traceCompleted;
			}

			public void setTraceCompleted(boolean traceCompleted) {
				this.traceCompleted = traceCompleted;
			}
		}
		final InspectStatus inspect = new InspectStatus();

		// The inspect command runs on a separate thread so the calling thread can poll for
		// cancellation while the output is read.
		Thread inspectThread = new Thread() {
			@Override
			public void run() {
				CommandExecutor.exec(
						EnvironmentMgr.Commands.EXECUTE_MLD_INSPECT + projectPath,
						mldDir, new CommandExecutor.InputStreamHandler() {
							@Override
							public void handler(InputStream is) {
								BufferedReader br = null;
								try {
									br = new BufferedReader(new InputStreamReader(is));
									String line = null;
									while (!monitor.isCanceled()) {
										line = br.readLine();
										if (line == null)
											break;
										JsaPlugin.printToConsole(line);
										// The trace-complete line cancels the watchdog, shows the
										// final step and sets the flag. The flag is set before the
										// result view is launched, so the waiting loop may end
										// before that command finishes.
										if (line.contains(TRACE_PROCESS_COMPLETE)) {
											if(timer != null)
												timer.cancel();
											if (onBrowser) {
												if(browserJob.getState()  == Job.RUNNING) {
												browserJob.setName(" Showing result(5/5)");
												}
												JsaPlugin.printToConsole("\n--- Showing '"+ projectName + "'  (5/5)");
											} else {
												if(job.getState()  == Job.RUNNING) {
												job.setName(" Showing result(7/7)");
												}
												JsaPlugin.printToConsole("\n--- Showing Result of '"+ projectName + "'  (7/7)");
											}
											monitor.subTask(" Showing result");
											monitor.worked(10);
											inspect.setTraceCompleted(true);
											CommandExecutor.exec(
													EnvironmentMgr.Commands.LAUNCH_RESULT_VIEW, null, null);
										}
									}
								} catch (Exception e) {
									JsaPlugin.printErrorToConsole(e);
								} finally {
									if (br != null) {
										try {
											br.close();
											br = null;
										} catch (IOException e) {
											JsaPlugin.printErrorToConsole(e);
										}
										br = null;
									}
								}
							}
						});

			}
		};
		inspectThread.start();

		// Blocks the job thread, checking every 500 ms, until the trace completes or the job is
		// cancelled, for example by the Task watchdog. If the inspect process ends without the
		// completion line, the loop ends once the inspect thread has finished.
		while (!monitor.isCanceled() && !inspect.isTraceCompleted() && inspectThread.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Watchdog run on the Timer thread. It switches to the UI thread with syncExec and opens a
	 * modal information dialog; both jobs are cancelled only after the user closes it, which also
	 * triggers their canceling() handlers.
	 */
	class Task extends TimerTask {		
		@Override
		public void run() {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Information", "Stale Object Checker has stopped responsing.");
					if(job != null) {
						job.cancel();
					}
					if(browserJob != null)
						browserJob.cancel();
				}
			});
		}
	}
	
	/**
	 * Holds one static checker at a time, created by the first line passed in, which records the
	 * latest line and its time. An error pattern cancels the job and shows an error dialog. A
	 * positive timeout would instead schedule a message for that many seconds after each line;
	 * every call in this class passes 0, so only the error path acts.
	 */
	static class CMDProcessStateChecker {
		private Timer timer = null;
		long errTime = 0L;
		long timeout = 0L;
		private String errMsg = "";
		private Job job = null;
		
		static CMDProcessStateChecker checker = null;
		private TimerTask checkTask = null;
		
		private CMDProcessStateChecker(String inputMsg, Job job, long errTime, long timeout){
			this.errTime = errTime;
			this.errMsg = inputMsg;
			this.job = job;
			this.timeout = timeout;
		}
		
		/**
		 * An error is any of the listed substrings or a line matching the processing-result
		 * pattern; for example "processing result : install [12] failed" matches.
		 */
		public static void checkProcessState(String inputMsg, Job currentTask,String promptMsg, long timeout, String timeoutMsg){
			if(checker == null && inputMsg != null) {
				checker = new CMDProcessStateChecker(inputMsg, currentTask, System.currentTimeMillis(), timeout);
			}
			if(checker != null){
				checker.updateErrInfo(inputMsg, System.currentTimeMillis());
				if(inputMsg.contains(LIFETIME_ANALYSIS_ERR1) ||  inputMsg.contains(LIFETIME_ANALYSIS_ERR2) || inputMsg.contains("Tizen Configuration Error") ||
						inputMsg.contains("Failed to uninstall") || inputMsg.matches("\\s*processing result\\s*:\\s*.+\\[\\d+\\]\\s*failed") ||inputMsg.contains("error: target offline")){
						checker.checkOuterProcessState(true,promptMsg);
				} else {
					if(timeout > 0){
						checker.checkOuterProcessState(false,timeoutMsg);
					}
				}
			}			
		}
		
		/**
		 * Detaches the job and stops any pending timeout message so a later phase cannot be
		 * cancelled or prompted by this checker.
		 */
		public static void completeCheckProcessState(){
			if(checker != null){
				checker.job = null;
				if(checker.timer != null) {
					checker.timer.cancel();						
				}
				checker.timer = null;
				checker = null;
			}
		}
		/**
		 * Cancelling the job runs its canceling() handler; the static reference is cleared so the
		 * next line creates a new checker.
		 */
		final void clearChecker(){
			if(job != null) {
				job.cancel();
			}
			checker = null;
		}
		private void updateErrInfo(String errMsg, long errTime){
			this.errTime = errTime;
			this.errMsg = errMsg;
		}
		/**
		 * asyncExec lets the thread reading the output continue without waiting for the dialog;
		 * the dialog, the console message and the timer cleanup all run later on the UI thread.
		 */
		final void showMessageToUser(final String msg){
			Display.getDefault().asyncExec(new Runnable(){
				@Override
				public void run() {
					MessageDialog.openError(JalangiActionDelegate.getShell(), "Error", msg);
					try {
						JsaPlugin.printErrorToConsole("Error : " + msg);
					} catch (Exception e) {
						e.printStackTrace();
						JsaPlugin.printErrorToConsole(e);
					}
					if(timer != null) {
						timer.cancel();
						timer = null;
						checkTask = null;
					}
				}				
			});
		}
		/**
		 * On error the job is cancelled and the static reference cleared first; this instance then
		 * stops its timer and reports msg, or a default text when msg is null. Otherwise any
		 * pending task is replaced by a new one due after timeout seconds, for example 5 → 5000
		 * ms.
		 */
		private void checkOuterProcessState(boolean hasError, final String msg){
			if(hasError){
				checker.clearChecker();
				if(timer != null){
					timer.cancel();
					timer = null;
					checkTask = null;
				}
				showMessageToUser(msg == null ? "Stale Object Checker occured an internal error." : msg);				
			} else {
				if(timer == null){
					timer = new Timer();
				}
				if(checkTask != null)
					checkTask.cancel();
				timer.purge();
				checkTask = new TimerTask() {
					@Override
					public void run() {
						showMessageToUser(msg);
					}
				};
				timer.schedule(checkTask, timeout * 1000);
			}
		}
	}
}
