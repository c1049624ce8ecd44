/*
 * Helpers that navigate from a Teamcenter component to related components: children by type or
 * name, master forms, the objects that reference it, all revisions of an item, a dataset's
 * named-reference form, and a list of values by name. Most of them catch TCException, dump or
 * print it and return null, so callers must test for null. getRefItem and getNamedRefForm instead
 * declare TCException. The reference lookups share getRefItemOrRev, which routes forms through the
 * IMAN_master_form relation and all other objects through getRefByClass.
 */
package com.quavero.rac.tools;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;

public class TCPB_GetComp {

	/**
	 * Returns the first child whose type name exactly equals strType or strType2, with case
	 * significant. For children typed A then B, asking for B returns the B child. Returns null
	 * when nothing matches, when obj is null, or when getChildren fails.
	 */
	public static TCComponent getChild( TCComponent obj, String strType, String strType2 ) {
		if ( obj == null ) { return null; }
		
		TCComponent compRet = null;
		try {
			AIFComponentContext[] childs = obj.getChildren();
			for ( int ii=0; ii<childs.length; ii++ ) {
				if ( childs[ii].getComponent().getType().equals(strType) ||
				     childs[ii].getComponent().getType().equals(strType2) )   {
					compRet = (TCComponent)childs[ii].getComponent();
					break;
				}
			}
		} catch (TCException ex) {
			ex.dump();
		}
		
		return compRet;
	}
	
	/**
	 * Same first-match scan, but both the type and the object_name property must match. Any other
	 * exception is logged through TCPB_Debug.error and also ends with null.
	 */
	public static TCComponent getChildByTypeAndName( TCComponent obj, String strType, String strName ) {
		if ( obj == null ) { return null; }

		TCComponent compRet = null;
		try {
			AIFComponentContext[] childs = obj.getChildren();
			for ( int ii=0; ii<childs.length; ii++ ) {
				if ( childs[ii].getComponent().getType().equals(strType) && childs[ii].getComponent().getProperty("object_name").equals(strName) ) {
					compRet = (TCComponent)childs[ii].getComponent();
					break;
				}
			}
		} catch (TCException ex) {
			ex.dump();
		} catch (Exception ex) {
			TCPB_Debug.error(ex.toString());
		}

		return compRet;
	}

	
	/**
	 * Passing strType twice collapses the two-type test into a single-type match.
	 */
	public static TCComponent getChild( TCComponent obj, String strType ) {
		return getChild(obj, strType, strType);
	}

	public static TCComponentItem getRefItem(TCComponent obj) throws TCException
	{
		return (TCComponentItem) getRefItemOrRev(obj, TCComponentItem.class );
	}
	
	/**
	 * Follows the IMAN_master_form relation and returns null when the lookup throws.
	 */
	public static TCComponentForm getMasterForm(TCComponent obj)
	{
		TCComponentForm ret = null;
		try {
			ret = (TCComponentForm) obj.getRelatedComponent("IMAN_master_form");
		} catch (TCException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static TCComponentForm getMasterFormRev(TCComponent obj)
	{
		TCComponentForm ret = null;
		try {
			ret = (TCComponentForm) obj.getRelatedComponent("IMAN_master_form_rev");
		} catch (TCException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * Scans whereReferenced in order and returns the first referencer that is an instance of
	 * wanted_class, so subclasses match too. Each referencer's class name is written to the debug
	 * log along the way.
	 */
	public static TCComponent getRefByClass( TCComponent obj, Class wanted_class ) {

		if ( obj == null ) {
			System.out.println("Warning getRefByClass() by null input"); 
			return null;
		}
		try {
			AIFComponentContext[] cc = obj.whereReferenced();
			for (int ii=0; ii<cc.length; ii++ ) {
				TCComponent comp = (TCComponent)cc[ii].getComponent();
				TCPB_Debug.debug(comp.getTypeComponent().getClassName());
				if ( wanted_class.isInstance( comp ) ) {
					return comp;
				}
			}
		} catch (TCException ex) {
			ex.dump();
		}
		return null;
	}

	/* getRefItemRev
	 * liefert das erste Referenz-Objekt der Klasse TCComponentItemRevision 
	 * auf das das uebergebene Objekt verweist
	 * 
	 * Parameter
	 * 	 TCComponent obj
	 *   Eines Referenz-Objket vom Typ TCComponentItemRevision soll gefunden werden 
	 */  
	public static TCComponentItemRevision getRefItemRev(TCComponent obj) 
	{
		return (TCComponentItemRevision) getRefItemOrRev(obj, TCComponentItemRevision.class );
	}

	public static TCComponent getRefItemOrRev(TCComponent obj, Class wanted_class ) 
	{

		TCComponent ret = null;
		try
		{
			// A form is looked up only through referencers by the IMAN_master_form relation, and
			// the loop stops at the first one that is an instance of wanted_class.
			if (obj instanceof TCComponentForm)
			{
				String[] refTypes = null;
				String[] relations =
				{ "IMAN_master_form" };
				AIFComponentContext[] comps = obj.whereReferencedByTypeRelation(refTypes, relations);
				for (int idx = 0; idx < comps.length && ret == null; idx++)
				{
					if ( wanted_class.isInstance( comps[idx].getComponent() )  )
					{
						ret = (TCComponent) comps[idx].getComponent();
					}
				}	
			}
			else
			{
				// Non-form objects take the first referencer of the wanted class, whatever the
				// relation.
				ret = getRefByClass(obj, wanted_class);
			}
		} catch (TCException ex)
		{
			ex.dump();
		}

		return ret;
	}

	
	
	/* getAllItemRevs
	 * liefert alle Itemrevisions eines Items, egal in welchem Status	 
	 * 
	 * Parameter
	 * 	 TCComponentItem
	 */
	public static TCComponentItemRevision[] getAllItemRevs( TCComponentItem item ) {
		
		try {		
			TCComponentItemRevision[] workRevs = item.getWorkingItemRevisions();
			TCComponentItemRevision[] relRevs  = item.getReleasedItemRevisions();
			TCComponentItemRevision[] procRevs = item.getInProcessItemRevisions();
			
			// Concatenates working, released and in-process revisions in that order. For example,
			// 2, 1 and 0 revisions give an array of length 3 with the two working ones first.
			TCComponentItemRevision[] allRevs = new TCComponentItemRevision[workRevs.length+relRevs.length+procRevs.length];
			
			int jj=0;
			for (int ii=0; ii<workRevs.length; ii++) allRevs[jj++] = workRevs[ii];
			for (int ii=0; ii<relRevs.length; ii++)  allRevs[jj++] = relRevs[ii];
			for (int ii=0; ii<procRevs.length; ii++) allRevs[jj++] = procRevs[ii];
			
			return allRevs ;
		} catch (TCException ex) {
			ex.dump();
			return null;
		}
	}
	
	
	/* getRefDataset
	 * liefert das erste Referenz-Objekt der Klasse TCComponentDataset 
	 * auf das das uebergebene Objekt verweist
	 * 
	 * Parameter
	 * 	 TCComponent obj
	 *   Eines Referenz-Objket vom Typ TCComponentDataset soll gefunden werden 
	 */
	public static TCComponentDataset getRefDataset( TCComponent obj ) {
		return (TCComponentDataset) getRefByClass( obj, TCComponentDataset.class );
	}
	
	
	/** Liefert eine Dataset Referenz, ggf. mit dem Typ anlegen
	 * 
	 * @param obj Dataset
	 * @param strType Typ der Form, der geliefert/angelegt wird
	 * @return die vorhandene oder neu angelegte Referenz
	 * @throws TCException 
	 */
	public static TCComponentForm getNamedRefForm(TCComponentDataset obj, String strType) throws TCException {
		// An existing non-file reference of exactly strType is returned first. Only when none
		// exists is a new form created and attached, so repeated calls reuse the same form.
		TCComponent cc[] = obj.getNonTcFileObjects();
		for ( int ii=0; ii<cc.length; ii++ ) {
			if ( cc[ii].getType().equals(strType) ) { return (TCComponentForm)cc[ii]; }
		}
		
		TCPB_Debug.debug("getNamedRefForm:" + strType + " notfound try create" );
		TCComponentFormType formType = (TCComponentFormType) obj.getSession().getTypeComponent(strType);
		// strType is passed for all three create arguments and is also used as the reference name
		// when attaching.
		TCComponentForm form = formType.create(strType, strType, strType);
		obj.addNamedReference( form, strType );
		return form;
		
	}


	
	/**
	 * Sucht nach Liste of Values
	 * 
	 * @param session TCSession
	 * @param sLov Name der LOV, die gesucht wird
	 * @return zurueckgelieferte LOV
	 */
	public static TCComponentListOfValues findLov(TCSession session, String sLov)
	{
		TCComponentListOfValues retVal = null;
		
		// An empty name skips the query and returns null. Otherwise the first ListOfValues match
		// is returned, or null when nothing matches or the query throws.
		if (sLov.length() > 0)
		{
		 	TCTypeService tctypeservice = session.getTypeService();
		 	try {
		 		TCComponentListOfValuesType lovType =
		 			(TCComponentListOfValuesType) tctypeservice
		 				.getTypeComponent("ListOfValues");
		 		
		 		TCComponentListOfValues[] matchesList = lovType.find(sLov);
		 		
		 		if (matchesList != null && matchesList.length > 0)
		 		{
		 			retVal = matchesList[0];
		 		}
			} catch (TCException e) {
				TCPB_Debug.debug(e.getError());
			}
		}
		
		return retVal;
	}
	
}
