package org.ixvanix.common.rest.model;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.rest.model.schema.Application;

/**
 * The WADL applications the user added to the REST view.
 */
public class RepositoryManager {

	private static RepositoryManager instance;

	private final List<Application> applications = new ArrayList<Application>();

	public static synchronized RepositoryManager getInstance() {
		if (instance == null) {
			instance = new RepositoryManager();
		}
		return instance;
	}

	private RepositoryManager() {
	}

	public List<Application> getApplications() {
		return applications;
	}

	/**
	 * Reads the WADL at the URL and adds it.
	 */
	public Application addApplication(URL url) throws IOException {
		Application app = new WadlReader().read(url);
		applications.add(app);
		return app;
	}

	public void removeApplication(Application app) {
		applications.remove(app);
	}
}
