/*
 * Shows blocking error message boxes. The overloads that take an error code look up the text
 * "Error_" plus the code in the given Registry and do nothing when the code is 0. The other
 * overloads show a given message or exception directly.
 */
package com.quavero.rac.plmxml_tools.common;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;

public class SPLMSDE_ErrorBox {

	/**
	 * @param iErrCode - Codice di errore
	 */
	public static void show( int  iErrCode, Registry r ){
		if ( 0 != iErrCode ){
				// For code 5, the key "Error_5" is looked up, with "Error RetValue=5" as the
				// fallback when the key is missing.
				String msg = r.getString("Error_"+iErrCode, "Error RetValue="+iErrCode);
				MessageBox mb = new MessageBox(msg, "Error", 1);
				// The box is made modal before it is shown.
				mb.setModal(true);
				mb.setVisible(true);
		}
	}


	/**
	 * @param iErrCode - Codice di errore
	 * @param strDef
	 */
	public static void show( int iErrCode, String strDef, Registry r )
	{
		if ( 0 != iErrCode )
		{
				// Same lookup as above, but the caller supplies the fallback text.
				String msg = r.getString("Error_"+iErrCode, strDef );
				MessageBox mb = new MessageBox(msg, "Error", 1);
				mb.setModal(true);
				mb.setVisible(true);
		}
	}

	/**
	 * @param strMsg - Stringa Messaggio
	 */
	public static void show( String strMsg )
	{
			MessageBox mb = new MessageBox(strMsg, "Error", 1);
			mb.setModal(true);
			mb.setVisible(true);
	}

	/**
	 * @param strMsg - Stringa Messaggio
	 */
	public static void show( Frame f, String strMsg )
	{
			MessageBox mb = new MessageBox( f, strMsg, "Error", 1);
			mb.setModal(true);
			mb.setVisible(true);
	}

	/**
	 * @param ex - Eccezione da mostrare
	 */
	public static void show( Frame parent, Exception ex )
	{
			// The exception itself is passed to the MessageBox, which builds the message shown.
			MessageBox mb = new MessageBox( parent, ex );
			mb.setModal(true);
			mb.setVisible(true);
	}


}
