/* Stand-in for the backup server's helper that turns a file browser selection into file exclusions. */
package com.dalralin.backup.server.om.pojo;

import java.util.ArrayList;
import java.util.List;

import com.dalralin.util.tree.Tree;
import com.dalralin.util.tree.TreeNode;

public final class ExcludeUtil {
	private ExcludeUtil() {
	}

	/**
	 * One exclusion per FULL node of the selection (its descendants are covered by it), with the
	 * components joined by '/' ("/home/me/tmp", "C:/Data"); folders are recursive, files not.
	 * The caller turns '/' into '\' for Windows agents.
	 */
	public static List<FileExclusion> compileSelectedExclusions(FileBrowserSelectionModel model, boolean windows) {
		List<FileExclusion> result = new ArrayList<FileExclusion>();
		if (model != null)
			collect(model, "", result);
		return result;
	}

	private static void collect(Tree<FileBrowserSelection> tree, String prefix, List<FileExclusion> out) {
		for (TreeNode<FileBrowserSelection> n : tree.getChildren()) {
			FileBrowserSelection s = n.getValue();
			if (s == null || s.getPath() == null)
				continue;
			String path = join(prefix, s.getPath());
			if (s.getState() == TriState.FULL)
				out.add(new FileExclusion(path, Boolean.valueOf(n.isTree()), Boolean.FALSE));
			else if (s.getState() == TriState.PARTIAL && n.isTree())
				collect((Tree<FileBrowserSelection>) n, path, out);
		}
	}

	private static String join(String prefix, String component) {
		if (prefix.length() == 0)
			return component;
		if (prefix.endsWith("/") || prefix.endsWith("\\"))
			return prefix + component;
		return prefix + "/" + component;
	}
}
