/* Stand-in for the shared utility library's leaf tree node. */
package com.dalralin.util.tree;

/** A leaf: a value and its parent tree. */
public class SerializableTreeNode<T> implements TreeNode<T> {
	private static final long serialVersionUID = 1L;

	protected T value;
	protected Tree<T> parentTree;

	public SerializableTreeNode() {
	}

	public SerializableTreeNode(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public Tree<T> getParentTree() {
		return parentTree;
	}

	public void setParentTree(Tree<T> parentTree) {
		this.parentTree = parentTree;
	}

	public boolean isTree() {
		return false;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
