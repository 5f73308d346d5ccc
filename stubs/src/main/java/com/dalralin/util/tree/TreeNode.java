/* Stand-in for the shared utility library's tree node: a value with a link to the tree holding it. */
package com.dalralin.util.tree;

import java.io.Serializable;

public interface TreeNode<T> extends Serializable {
	T getValue();

	void setValue(T value);

	/** The tree this node is a child of, or null for a root. */
	Tree<T> getParentTree();

	void setParentTree(Tree<T> parentTree);

	/** Whether this node can hold children (is a {@link Tree}). */
	boolean isTree();
}
