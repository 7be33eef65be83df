/*
 * Builds a three-revision repository once, then checks each SVNManager entry point against it:
 * initialize on a good and a bad URL, getFileFromSVN at head and at an older revision, getChildren
 * at the root and one folder down, and filterCommitLog with each SeachLog filter. Each test gets
 * its own manager from open(), but all share the repository and its url.
 */
package com.dortetia.util.svn;

import static org.junit.Assert.*;

import com.dortetia.util.svn.bean.EntityPo;
import com.dortetia.util.svn.bean.RecordSubmit;
import com.dortetia.util.svn.bean.Resource;
import com.dortetia.util.svn.bean.SeachLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNRevisionProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.util.SVNDate;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Drives SVNManager on a repository made in a temporary folder:
 * r1 alice adds /trunk, /trunk/a.txt ("one") and /readme.txt; r2 bob changes a.txt to "two";
 * r3 alice changes readme.txt, dated 2026-06-01 15:30 UTC.
 */
public class SVNManagerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String url;

	@BeforeClass
	public static void makeRepository() throws Exception {
		// Set before any commit so the 15:30 UTC date of r3 is shown as 15:30 and the date filters
		// compare against UTC days.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		FSRepositoryFactory.setup();
		// The true argument allows revision property changes, which the date rewrite below relies
		// on.
		SVNURL root = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
		url = root.toString();
		SVNRepository repo = SVNRepositoryFactory.create(root);
		ISVNEditor ed = editor(repo, "alice", "first");
		ed.addDir("trunk", null, -1);
		write(ed, "trunk/a.txt", "one", true);
		ed.closeDir();
		write(ed, "readme.txt", "hi", true);
		close(ed);
		ed = editor(repo, "bob", "second");
		ed.openDir("trunk", -1);
		write(ed, "trunk/a.txt", "two", false);
		ed.closeDir();
		close(ed);
		ed = editor(repo, "alice", "third");
		write(ed, "readme.txt", "hello", false);
		close(ed);
		// Commit dates are overwritten with fixed ones so the date filters and the expected submit
		// time do not depend on when the tests run.
		String[] dates = { "2026-01-10T10:00:00.000000Z", "2026-03-05T09:00:00.000000Z", "2026-06-01T15:30:00.000000Z" };
		for (int r = 1; r <= 3; r++) {
			repo.setRevisionPropertyValue(r, SVNRevisionProperty.DATE, SVNPropertyValue.create(dates[r - 1]));
		}
	}

	private static ISVNEditor editor(SVNRepository repo, String author, String message) throws Exception {
		// The user name given here is recorded as the author of the commit this editor makes.
		repo.setAuthenticationManager(BasicAuthenticationManager.newInstance(author, new char[0]));
		ISVNEditor ed = repo.getCommitEditor(message, null);
		ed.openRoot(-1);
		return ed;
	}

	/**
	 * Sends the whole text as a delta against an empty base; sendDelta returns the checksum that
	 * closeFile needs to accept the new content.
	 */
	private static void write(ISVNEditor ed, String path, String text, boolean add) throws Exception {
		if (add) {
			ed.addFile(path, null, -1);
		} else {
			ed.openFile(path, -1);
		}
		ed.applyTextDelta(path, null);
		String sum = new SVNDeltaGenerator().sendDelta(path, new ByteArrayInputStream(text.getBytes("UTF-8")), ed, true);
		ed.closeFile(path, sum);
	}

	private static void close(ISVNEditor ed) throws Exception {
		// Closes the root directory opened in editor(); closeEdit then makes the commit.
		ed.closeDir();
		ed.closeEdit();
	}

	private static SVNManager open() {
		EntityPo po = new EntityPo();
		po.setSvn(url);
		po.setUsername("alice");
		po.setPassword("secret");
		SVNManager manager = new SVNManager();
		assertTrue(manager.initialize(po));
		assertSame(po, manager.po);
		return manager;
	}

	@Test
	public void initializeOpensRepositoryAndRejectsBadUrl() throws Exception {
		open();
		EntityPo po = new EntityPo();
		po.setSvn(SVNURL.fromFile(tmp.newFolder("empty")).toString());
		SVNManager manager = new SVNManager();
		// A folder with no repository in it makes initialize return false and leaves po unset.
		assertFalse(manager.initialize(po));
		assertNull(manager.po);
	}

	@Test
	public void getFileFromSVNWritesContentAtRevision() throws Exception {
		SVNManager manager = open();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned revision is 3, the head, even though a.txt last changed in r2.
		assertEquals(3, manager.getFileFromSVN("trunk/a.txt", out, -1));
		assertEquals("two", out.toString("UTF-8"));
		out.reset();
		assertEquals(1, manager.getFileFromSVN("trunk/a.txt", out, 1));
		assertEquals("one", out.toString("UTF-8"));
		// A folder and a missing path both make getFileFromSVN throw.
		for (String bad : new String[] { "trunk", "missing.txt" }) {
			try {
				manager.getFileFromSVN(bad, new ByteArrayOutputStream(), -1);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void getChildrenListsEntries() throws Exception {
		Resource root = new Resource();
		root.setPath("");
		List<String> seen = new ArrayList<String>();
		SVNManager manager = open();
		Resource trunk = null;
		for (Resource r : manager.getChildren(root)) {
			seen.add(r.getName() + " " + r.isFile() + " " + r.getSVNVersion() + " " + r.getPath().endsWith("/repo/" + r.getName()));
			if (!r.isFile()) {
				trunk = r;
			}
		}
		// Sorted so the assertion does not depend on the order getChildren returns.
		seen.sort(null);
		assertEquals("[readme.txt true 3 true, trunk false 2 true]", seen.toString());
		assertEquals("a.txt", manager.getChildren(trunk).get(0).getName());
	}

	private static String log(SVNManager manager, SeachLog seach) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Resource r : manager.filterCommitLog(seach)) {
			sb.append(r.getSVNVersion()).append(' ').append(r.getSubmituser()).append(' ').append(r.getRemark());
			List<String> paths = new ArrayList<String>();
			for (RecordSubmit rec : r.getRes()) {
				paths.add(rec.getType() + rec.getPath());
			}
			// Paths within a commit are sorted, but commits keep the order filterCommitLog gives,
			// which is oldest first.
			paths.sort(null);
			sb.append(' ').append(paths).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void filterCommitLogAppliesEachFilter() throws Exception {
		SVNManager manager = open();
		SeachLog seach = new SeachLog();
		assertEquals("1 alice first [A/readme.txt, A/trunk, A/trunk/a.txt]\n2 bob second [M/trunk/a.txt]\n"
				+ "3 alice third [M/readme.txt]\n", log(manager, seach));
		assertEquals("2026-06-01 15:30 00", manager.filterCommitLog(seach).get(2).getSubmittime());

		// Names are matched whole between semicolons: xbob does not select bob, so only alice's r1
		// and r3 remain.
		seach.setUsername(";xbob;alice;");
		assertEquals("1 alice first [A/readme.txt, A/trunk, A/trunk/a.txt]\n3 alice third [M/readme.txt]\n", log(manager, seach));
		seach.setUsername(null);

		// Both bounds are inclusive, so 2 to 2 keeps only r2.
		seach.setVersionsfirst("2");
		seach.setVersionslast("2");
		assertEquals("2 bob second [M/trunk/a.txt]\n", log(manager, seach));
		seach.setVersionsfirst(null);
		seach.setVersionslast(null);

		seach.setSeachfile("/trunk");
		assertEquals("1 alice first [A/trunk, A/trunk/a.txt]\n2 bob second [M/trunk/a.txt]\n", log(manager, seach));
		seach.setSeachfile(null);

		seach.setDatefirst("2026-02-01");
		seach.setDatelast("2026-05-01");
		assertEquals("2 bob second [M/trunk/a.txt]\n", log(manager, seach));
		// A blank start date is treated as no lower bound, so with the end at 2026-05-01 both r1
		// and r2 remain.
		seach.setDatefirst(" ");
		assertEquals("1 alice first [A/readme.txt, A/trunk, A/trunk/a.txt]\n2 bob second [M/trunk/a.txt]\n", log(manager, seach));
		seach.setDatefirst("June");
		try {
			log(manager, seach);
			fail();
		} catch (ParseException expected) {
		}
	}
}
