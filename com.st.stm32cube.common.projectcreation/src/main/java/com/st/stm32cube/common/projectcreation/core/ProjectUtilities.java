package com.st.stm32cube.common.projectcreation.core;

import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Project name and location checks, and project creation, for the project creation wizard.
 */
public class ProjectUtilities {

	/**
	 * Programming language of a new project.
	 */
	public enum ProjectLanguage {
		/**
		 * The texts that getLabel returns for each language.
		 */
		C("C"), //$NON-NLS-1$
		CPP("C++"); //$NON-NLS-1$

		private final String label;

		ProjectLanguage(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Static helpers only. No instances.
	 */
	private ProjectUtilities() {
	}

	/**
	 * ERROR when the workspace refuses the name as a project name (an empty name included) or
	 * already holds a project of that name; OK otherwise.
	 */
	public static IStatus checkProjectNameValidity(String name) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Refuses the empty name and names such as "a/b".
		IStatus status = workspace.validateName(name, IResource.PROJECT);
		if (!status.isOK()) {
			return status;
		}
		// getProject gives a handle even for a missing project. exists() tells whether the name is
		// taken.
		if (workspace.getRoot().getProject(name).exists()) {
			return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
					String.format("A project named %s already exists in the workspace.", name)); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}

	/**
	 * The project folder is location/name, checked by the workspace; a null location is the
	 * workspace default, which is always valid.
	 */
	public static IStatus checkProjectLocationValidity(String location, String name) {
		if (location == null) {
			return Status.OK_STATUS;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Example: location /tmp/x with name p is checked as /tmp/x/p. A relative location is
		// refused.
		return workspace.validateProjectLocation(workspace.getRoot().getProject(name),
				Path.fromOSString(location).append(name));
	}

	/**
	 * Creates and opens the project, in location/name or in the workspace for a null location.
	 */
	public static IProject getProject(String location, String name) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		if (location != null) {
			// Without a location, the description places the project in the workspace root under
			// its name.
			description.setLocation(Path.fromOSString(location).append(name));
		}
		// Throws CoreException if the project already exists. A newly created project is closed,
		// hence the open that follows.
		project.create(description, null);
		project.open(null);
		return project;
	}
}
