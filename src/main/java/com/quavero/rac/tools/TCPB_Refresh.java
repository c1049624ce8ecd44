/*
 * Calls refresh on Teamcenter components and on what hangs below them. The generic entry points
 * dispatch by type: items refresh their revisions and datasets recursively, revisions refresh
 * their datasets and other children, and datasets refresh their named references. Exceptions
 * propagate to the caller.
 */
package com.quavero.rac.tools;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.interop.TCComponentUGDataset;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;

public class TCPB_Refresh

{


	/**
	 * refreshTree
	 * 
	 * Parameter
	 * 	 InterfaceAIFComponent[]
	 * 		werden jeweils rekursiv nach unten aktualisiert
	 */
	public static void refreshTree(InterfaceAIFComponent components[])
	throws Exception 
	{
		// A null array throws. Each element goes through the type dispatch on its own.
		for(int i = 0; i < components.length; i++)
			refreshTree(components[i]);
	}

	

	/**
	 * refreshTree
 	 * 
	 * Parameter
	 * 	 InterfaceAIFComponent
	 * 		wird rekursiv nach unten aktualisiert (Item, ItemRevision, UGDataset)
	 */
	public static void refreshTree(InterfaceAIFComponent component) throws Exception 
	{
		// Only items, revisions and UG datasets are handled here. Any other component, including
		// other dataset kinds, returns without being refreshed.
		if(component instanceof TCComponentItem)
			refreshTree((TCComponentItem)component);
		else
		if(component instanceof TCComponentItemRevision)
			refreshTree((TCComponentItemRevision)component);
		else
		if(component instanceof TCComponentUGDataset)
			refreshTree((TCComponentUGDataset)component);
	}




	/**
	 * refreshTree
	 * 
	 * Parameter
	 * 	 TCComponentItem
	 * 		wird rekursiv aktualisiert
	 */
	public static void refreshTree(TCComponentItem component) throws Exception {
		// The item itself is refreshed before its children are listed, so the child list is read
		// after the refresh.
		component.refresh();
		AIFComponentContext children[] = component.getChildren();
		for(int i = 0; i < children.length; i++) {
			AIFComponentContext childcontext = children[i];
			TCComponent childcompoment = (TCComponent) childcontext.getComponent();
			// Revisions recurse into their own datasets, and datasets get their named references
			// refreshed. Any other child is refreshed by itself.
			if(childcompoment instanceof TCComponentItemRevision)
				refreshTree((TCComponentItemRevision)childcompoment);
			else
			if(childcompoment instanceof TCComponentDataset)
				refreshTree((TCComponentDataset)childcompoment);
			else
			childcompoment.refresh();
		}
	}
	
	
	/**
	 * refreshTree
	 * 
	 * Parameter
	 * 	 TCComponentItemRevision
	 * 		wird rekursiv aktualisiert (ohne Pseudo-Folder)
	 */
	public static void refreshTree(TCComponentItemRevision component) throws Exception 
	{
		component.refresh();
		AIFComponentContext children[] = component.getChildren();
		for(int i = 0; i < children.length; i++) {
			AIFComponentContext childcontext = children[i];
			TCComponent childcompoment = (TCComponent) childcontext.getComponent();
			if(childcompoment instanceof TCComponentDataset)
			{
				refreshTree((TCComponentDataset)childcompoment);
			} else {
				// Pseudo-folders under a revision are skipped entirely, not refreshed.
				if(!(childcompoment instanceof TCComponentPseudoFolder )){
				childcompoment.refresh();
				}
			}
		}
	}
	
	/**
	 * refreshTree
	 * 
	 * Parameter
	 * 	 TCComponentDataset
	 * 		wird mit allen Named References aktualisiert
	 */
	public static void refreshTree(TCComponentDataset component) throws Exception 
	{
		component.refresh();
		// Named references are refreshed one level deep only; nothing below them is visited.
		TCComponent namedreferences[] = component.getNamedReferences();
		for(int i = 0; i < namedreferences.length; i++) {
			namedreferences[i].refresh();
		}
	}
	
}
