/*
 * Runs the three SVNManager calls in turn against the repository named by the arguments: it lists
 * the root, prints one file at the latest revision, then prints every commit with its changed
 * paths; if initialize returns false it stops before any of them.
 */
package com.dortetia.util.svn;

import com.dortetia.util.svn.bean.EntityPo;
import com.dortetia.util.svn.bean.RecordSubmit;
import com.dortetia.util.svn.bean.Resource;
import com.dortetia.util.svn.bean.SeachLog;

/**
 * Example: SVNManagerExample URL USER PASSWORD FILE_PATH
 */
public class SVNManagerExample {
	public static void main(String[] args) throws Exception {
		EntityPo po = new EntityPo();
		po.setSvn(args[0]);
		po.setUsername(args[1]);
		po.setPassword(args[2]);
		SVNManager manager = new SVNManager();
		if (!manager.initialize(po)) {
			System.out.println("initialize failed for " + args[0]);
			return;
		}
		Resource root = new Resource();
		root.setPath("");
		System.out.println("Root entries:");
		for (Resource r : manager.getChildren(root)) {
			System.out.println("  " + r.getName() + "  " + (r.isFile() ? "file" : "folder") + "  r" + r.getSVNVersion());
		}
		System.out.println(args[3] + ":");
		// Revision -1 asks for the latest revision; the returned number is printed after the
		// content.
		long revision = manager.getFileFromSVN(args[3], System.out, -1);
		System.out.println();
		System.out.println("(revision " + revision + ")");
		System.out.println("Commits:");
		// A SeachLog with no fields set filters nothing, so every commit is listed.
		for (Resource c : manager.filterCommitLog(new SeachLog())) {
			System.out.println("  r" + c.getSVNVersion() + "  " + c.getSubmituser() + "  " + c.getSubmittime() + "  " + c.getRemark());
			for (RecordSubmit rec : c.getRes()) {
				System.out.println("    " + rec.getType() + " " + rec.getPath());
			}
		}
	}
}
