/* Stand-in for the host client's IPerspectiveDescriptor: describes a perspective of the workbench. */
package org.eclipse.ui;

public interface IPerspectiveDescriptor {
	String getId();
}
