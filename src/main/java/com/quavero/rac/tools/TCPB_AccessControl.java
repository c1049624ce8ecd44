/*
 * Decides whether the current user holds a named privilege on a component. It asks the session's
 * access control service first, then for WRITE or DELETE narrows a granted answer further using
 * the component's owning_site and checkout properties. Any input that isn't a TCComponent inside a
 * TCSession yields false.
 */
package com.quavero.rac.tools;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCAccessControlService;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

public class TCPB_AccessControl {

	public static boolean checkRight( InterfaceAIFComponent comp, String questionedRight) 
	throws Exception
	{

		TCSession            mySession    = null;
		TCAccessControlService aCS        = null;
		boolean              answer       = false;
		
		// Each early return gives false, so the service is only asked when both the component and
		// its session have the Teamcenter types.
		if ( comp == null ) { return answer; }
		if ( ! (comp instanceof TCComponent) ) { return answer; }

		AbstractAIFSession abstractaifsession = comp.getSession();
		if ( abstractaifsession == null ) { return answer; }
		if ( ! (abstractaifsession instanceof TCSession) ) { return answer; }
		else { mySession = (TCSession) abstractaifsession; }
		
		aCS = mySession.getTCAccessControlService();
		if ( aCS != null ) {
			answer = aCS.checkPrivilege( (TCComponent) comp, questionedRight );
		}
		
		// Only a granted WRITE or DELETE is narrowed further, compared ignoring case so "write"
		// counts too. Other rights return the service's answer unchanged.
		if ( answer && (      questionedRight.compareToIgnoreCase("WRITE" )==0 
		              ||      questionedRight.compareToIgnoreCase("DELETE")==0) ) {
			
			String strowning_site = comp.getProperty("owning_site");
			// A non-empty owning_site revokes the right.
			if ( strowning_site.length() != 0 ) { answer = false; }

			
			String szCheckedOut = comp.getProperty("checked_out");
			if ( szCheckedOut != null ) {
				szCheckedOut = szCheckedOut.toUpperCase();
				// Because the test starts with answer, the checkout check only runs while the
				// right still stands. A checked_out value starting with T, Y, J or W after
				// upper-casing keeps the right only for the user whose name matches
				// checked_out_user, ignoring case.
				if ( answer && (   szCheckedOut.startsWith("T") || szCheckedOut.startsWith("Y")
							    || szCheckedOut.startsWith("J") || szCheckedOut.startsWith("W")) 
				   ) {
					String loginUser = mySession.getUser().toString();
					String checkedOutUser = comp.getProperty("checked_out_user");
					if ( loginUser.compareToIgnoreCase(checkedOutUser) != 0 ) {
						answer = false;
					}
				}
			}
		}
		
		return answer;
	}
	
}
