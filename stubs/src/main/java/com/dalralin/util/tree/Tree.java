/* Stand-in for the shared utility library's tree: a node whose children are leaves and sub-trees. */
package com.dalralin.util.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node with children: leaf nodes in {@link #getNodes()} and sub-trees in {@link #getChildTrees()}.
 */
public class Tree<T> extends SerializableTreeNode<T> {
	private static final long serialVersionUID = 1L;

	protected Set<TreeNode<T>> nodes = new LinkedHashSet<TreeNode<T>>();
	protected Set<Tree<T>> childTrees = new LinkedHashSet<Tree<T>>();

	public Tree() {
	}

	public Tree(T value) {
		super(value);
	}

	@Override
	public boolean isTree() {
		return true;
	}

	/** Adds a child (a leaf or a sub-tree). */
	public void addNode(TreeNode<T> node) {
		if (node.isTree())
			childTrees.add((Tree<T>) node);
		else
			nodes.add(node);
	}

	/** Removes a child; true if it was there. */
	public boolean removeNode(TreeNode<T> node) {
		return nodes.remove(node) | childTrees.remove(node);
	}

	/** Leaf children. */
	public Set<TreeNode<T>> getNodes() {
		return nodes;
	}

	public void setNodes(Collection<? extends TreeNode<T>> nodes) {
		this.nodes = new LinkedHashSet<TreeNode<T>>();
		if (nodes != null)
			this.nodes.addAll(nodes);
	}

	/** Sub-tree children. */
	public Set<Tree<T>> getChildTrees() {
		return childTrees;
	}

	public void setChildTrees(Collection<? extends Tree<T>> childTrees) {
		this.childTrees = new LinkedHashSet<Tree<T>>();
		if (childTrees != null)
			this.childTrees.addAll(childTrees);
	}

	/** Every child: sub-trees first, then leaves. */
	public List<TreeNode<T>> getChildren() {
		List<TreeNode<T>> all = new ArrayList<TreeNode<T>>(childTrees);
		all.addAll(nodes);
		return all;
	}

	public int getChildCount() {
		return nodes.size() + childTrees.size();
	}
}
