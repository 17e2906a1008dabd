/*
 * Calls the static name and location checks and getProject of ProjectUtilities directly, without
 * opening the wizard; the after-each step of WizardTestSupport still deletes the projects these
 * tests create. It checks a name before and after a project of that name exists, and where the
 * project folder is placed for a null or an absolute location.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/** The name and location rules of the project page, and project creation. */
public class ProjectUtilitiesTest extends WizardTestSupport {

  @Test
  public void nameMustBeNonEmptyValidAndUnused() throws Exception {
    assertEquals(IStatus.ERROR, ProjectUtilities.checkProjectNameValidity("").getSeverity());
    // The workspace's name validation refuses a slash inside a project name.
    assertEquals(IStatus.ERROR, ProjectUtilities.checkProjectNameValidity("a/b").getSeverity());
    // "used" is valid until getProject(null, "used") creates it in the workspace; the same name
    // then gives ERROR with a message that names it.
    assertTrue(ProjectUtilities.checkProjectNameValidity("used").isOK());
    ProjectUtilities.getProject(null, "used");
    IStatus used = ProjectUtilities.checkProjectNameValidity("used");
    assertEquals(IStatus.ERROR, used.getSeverity());
    assertTrue(used.getMessage().contains("used"));
  }

  @Test
  public void locationIsTheWorkspaceOrAnAbsoluteFolder() throws Exception {
    // A null location means the workspace default and is accepted without any check.
    assertTrue(ProjectUtilities.checkProjectLocationValidity(null, "p").isOK());
    // A relative path is refused by the workspace's project location validation.
    assertEquals(IStatus.ERROR, ProjectUtilities.checkProjectLocationValidity("relative", "p").getSeverity());
    Path folder = Files.createTempDirectory("location");
    assertTrue(ProjectUtilities.checkProjectLocationValidity(folder.toString(), "p").isOK());

    IProject inFolder = ProjectUtilities.getProject(folder.toString(), "p");
    assertTrue(inFolder.isOpen());
    // The project folder is location/name, here folder/p; with a null location it is the workspace
    // root plus the name.
    assertEquals(folder.resolve("p").toString(), inFolder.getLocation().toOSString());
    IProject inWorkspace = ProjectUtilities.getProject(null, "q");
    assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("q"), inWorkspace.getLocation());
  }
}
