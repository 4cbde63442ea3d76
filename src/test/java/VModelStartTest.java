/*
 * Starts the program afresh in each test and checks what a start sets up. That means the main
 * window, the library's root types, where each toolbar sits and the first model. It also covers
 * the student login, both creating a profile and declining one, userids that leave the users
 * folder, finding files from a folder whose name has spaces, and the profile Exit writes and the
 * next start reads. The after hook stops whatever program the test started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start, the student login and what Exit writes for the next start.
 */
public class VModelStartTest {

	/**
	 * Set by each test that starts the program, so the after hook can stop it.
	 */
	VModel system = null;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void stop() throws Exception {
		VModelTestSupport.stop(system);
	}

	@Test
	public void startOpensMainWindowWithLibraryAndFirstModel() throws Exception {
		VModelTestSupport.writeStudent("novice", "Tester");

		system = VModelTestSupport.start();
		VModelGUI gui = system.gui;

		assertTrue(gui.isShowing());
		assertTrue(gui.getTitle().endsWith("Logged In: Tester"));
		VModelGUIOntologyEntity root = (VModelGUIOntologyEntity) gui.ontology.elementAt(0);
		// The library's root holds exactly these seven types, in this order.
		String[] types = {"THING", "QUANTITY", "EVIDENCE", "DESCRIBES", "CAUSES", "SUPPORTS", "MODEL"};
		assertEquals(types.length, root.children.size());
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], ((VModelGUIOntologyEntity) root.children.elementAt(i)).label);
		// The system toolbar sits in middlepane2 and the model toolbar in middlepane.
		assertEquals(gui.middlepane2, gui.toolbar2.getParent());
		assertEquals(gui.middlepane, gui.toolbar.getParent());
		assertEquals(1, gui.modelframes.size());
		assertEquals(VModelConstants.PROBLEM_MODE, gui.selectedFrame.mode());
	}

	@Test
	public void firstStartCreatesTheStudent() throws Exception {
		File folder = VModelTestSupport.forgetStudent("novice");
		// Answers the creation questions in order. The name and address given here come back in
		// the profile below.
		VModelTestSupport.Replies replies = VModelTestSupport.reply("Yes", "Ann Student=>OK", "15=>OK", "ann@example.org=>OK", "OK");

		system = VModelTestSupport.start();
		replies.done();

		assertTrue(new File(folder, "novice.ini").isFile());
		assertTrue(new File(folder, "models").isDirectory());
		assertEquals("Ann Student", system.student.getString("NAME"));
		assertEquals("ann@example.org", system.student.getString("EMAIL"));
		// the chooser's colour is the problem statement's background
		assertEquals(Color.white.getRGB(), system.student.getColor("COLOR"));
		assertEquals(Color.white, system.gui.selectedFrame.problempane.problemtext.getBackground());
		// The student's new models folder becomes the default folder for files.
		assertEquals(new File(folder, "models").getPath(), system.gui.defaultpathname);
	}

	@Test
	public void decliningTheStudentOpensWithTheFallbackStudent() throws Exception {
		File folder = VModelTestSupport.forgetStudent("novice");
		// Declining leaves the fallback student STUDENT, keeps the root folder as the default and
		// creates no student folder.
		VModelTestSupport.Replies replies = VModelTestSupport.reply("No");

		system = VModelTestSupport.start();
		replies.done();

		assertTrue(system.gui.isShowing());
		assertTrue(system.gui.getTitle().endsWith("Logged In: STUDENT"));
		assertEquals(system.gui.rootpathname, system.gui.defaultpathname);
		assertTrue(!folder.exists());

		// Exit writes the profile; the fallback student's cannot be written, which ends the program
		SecurityManager previous = System.getSecurityManager();
		// This manager turns System.exit into an exception that carries the status and allows
		// everything else, so the test sees exit -1 and the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission permission) {
			}
		});
		try {
			system.student.save();
			fail("the program went on");
		} catch (SecurityException exit) {
			assertEquals("exit -1", exit.getMessage());
		} finally {
			// The previous manager is put back whether or not the exit happened.
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void useridLeavingTheUsersFolderIsRefused() throws Exception {
		VModelTestSupport.writeStudent("novice", "Tester");
		system = VModelTestSupport.start();

		// Neither .. nor ../escaped gets a login, and nothing named escaped appears beside the
		// users folder.
		assertNull(VModelStudent.login(system, ".."));
		assertNull(VModelStudent.login(system, "../escaped"));
		assertTrue(!new File(VModelTestSupport.usersFolder().getParentFile(), "escaped").exists());
	}

	@Test
	public void filesAreFoundInAFolderWhoseNameHasSpaces() throws Exception {
		// The compiled classes are copied into a folder whose name holds a space and loaded by a
		// loader with no parent, so VModelUtils runs from that copy.
		Path classes = new File(VModel.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		Path copy = new File(folder.getRoot(), "VModel 0.4").toPath();
		for (Path source : (Iterable<Path>) Files.walk(classes)::iterator)
			Files.copy(source, copy.resolve(classes.relativize(source).toString()));
		URLClassLoader loader = new URLClassLoader(new URL[] {copy.toUri().toURL()}, null);
		Class<?> utils = loader.loadClass("VModelUtils");
		Method getPath = utils.getMethod("getPath", String.class);

		// The path returned for vmodel.ini must lie in the copied folder, with the space kept as
		// it is.
		String path = (String) getPath.invoke(utils.getConstructor(loader.loadClass("VModel")).newInstance((Object) null), "vmodel.ini");

		assertEquals(copy.resolve("vmodel.ini").toString(), path);
		loader.close();
	}

	@Test
	public void exitWritesTheProfileThatTheNextStartRestores() throws Exception {
		VModelTestSupport.writeStudent("novice", "Tester");
		system = VModelTestSupport.start();
		VModelGUI gui = system.gui;

		// docking the system toolbar at the left edge, as dragging it there does
		VModelTestSupport.edt(() -> {
			// Adding the bar with WEST records that edge. The next start must bring it back there
			// and turn the bar vertical.
			gui.middlepane2.add(gui.toolbar2, BorderLayout.WEST);
			gui.desktop.setBackground(Color.darkGray);
		});
		// what Exit writes before it ends the program
		system.save();
		// The save also writes the historian's log file.
		assertTrue(new File(system.historian.logfile).isFile());
		VModelTestSupport.stop(system);

		system = VModelTestSupport.start();

		// The edge comes back as the layout constraint string West, along with the desktop colour
		// and a GUI element in the profile.
		assertEquals("West", system.gui.toolbar2.borderlocation());
		assertEquals(SwingConstants.VERTICAL, system.gui.toolbar2.getOrientation());
		assertEquals(Color.darkGray, system.gui.desktop.getBackground());
		assertNotNull(system.student.findElement("GUI"));
	}
}
