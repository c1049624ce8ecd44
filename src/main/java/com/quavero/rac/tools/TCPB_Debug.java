package com.quavero.rac.tools;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StringViewerDialog;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static log helper that prints to stdout and, once a session is set, also sends each line to the
 * server call TCPB_SrvCall; as an action it switches the level or shows the server log file.
 */
public class TCPB_Debug extends AbstractAIFAction {

	/**
	 * Lower values are more verbose: a message prints when _iDebugLevel is at or below its level,
	 * so level 3 shows warning, error and critical but not debug.
	 */
	public static final int EDS_LOGLEVEL_TRACE    = 1;
	public static final int EDS_LOGLEVEL_DEBUG    = 2;
	public static final int EDS_LOGLEVEL_WARNING  = 3;
	public static final int EDS_LOGLEVEL_ERROR    = 4;
	public static final int EDS_LOGLEVEL_CRITICAL = 5;
	public static final int EDS_LOGLEVEL_ALWAYS   = 6;
	
	public static final int EDS_SRVCALLTYPE_PRINTLOG    = 0;
	public static final int EDS_SRVCALLTYPE_GETLOGFILE  = 1;
	public static final int EDS_SRVCALLTYPE_SETLOGLEVEL = 2;
	public static final int EDS_SRVCALLTYPE_GETLOGLEVEL = 3;
	
	
	/**
	 * Stays at 2 (debug) until setDefaultLogLevel or the action changes it.
	 */
	public static int _iDebugLevel = EDS_LOGLEVEL_DEBUG;
	
	private static TCSession _session = null;

	/**
	 * Gibt eine Zeile in der Debugconsol aus 
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void println(String strMessage)
	{
		System.out.println( strMessage );
		
		// Without a session the line goes to the console only.
		if ( _session == null ) { return; }
		
		Object[] tokens = new Object[3];
		
		tokens[0] = new Integer(EDS_SRVCALLTYPE_PRINTLOG);  // calltype PrintLog
		// Level 0 is sent for every line; the level-named methods filter before calling this.
		tokens[1] = new Integer( 0 );                       // Loglevel
		
		// For example "50% done" is sent as "---50%% done\n".
		Pattern mypattern = Pattern.compile( "%", Pattern.CASE_INSENSITIVE );
		Matcher mymatcher = mypattern.matcher( strMessage );
		String strMessage2 = mymatcher.replaceAll( "%%" );  // '%' fuer die Server-Logausgabe verdoppeln

		tokens[2] = new String( "---" + strMessage2 + "\n");
			
		
		try {
			_session.getUserService().call( "TCPB_SrvCall", tokens );
		} catch (TCException e) {
			e.dump();
		}
		
	}



	public static void enter(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_TRACE ) {
			println(" ->" + strMessage); 
		}
	}


	public static void leave( String strMessage )
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_TRACE ) {
			println(" <-" + strMessage); 
		}
	}

	
	/**
	 * Gibt eine Trace-Messages in der Debugconsol aus (Loglevel <= EDS_LOGLEVEL_TRACE) 
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void trace(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_TRACE ) { println(strMessage); }
	}

	
	/**
	 * Gibt eine Debug-Messages in der Debugconsol aus (Loglevel <= EDS_LOGLEVEL_DEBUG)
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void debug(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_DEBUG ) { println(strMessage); }
	}

	
	/**
	 * Gibt eine Warning-Messages in der Debugconsol aus (Loglevel <= EDS_LOGLEVEL_WARNING)
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void warning(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_WARNING ) { println(strMessage); }
	}

	
	/**
	 * Gibt eine Error-Messages in der Debugconsol aus (Loglevel <= EDS_LOGLEVEL_ERROR)
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void error(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_ERROR ) { println(strMessage); }
	}

	/**
	 * Gibt eine Critical-Messages in der Debugconsol aus (Loglevel <= EDS_LOGLEVEL_CRITICAL)
	 * 
	 * @param strMessage Message, die ausgegeben wird. Am Ende wird <code>\n</code>
	 * 		  angefuegt.
	 */
	public static void cr_error(String strMessage)
	{
		if ( _iDebugLevel <= EDS_LOGLEVEL_CRITICAL ) { println(strMessage); }
	}

	
	/**
	 * Holt sich eine default-Loglevel aus der Registry mit dem Key "DefaultLogLevel"
	 * und uebernimmt ggf. den Loglevel vom Server
	 */
	public static void setDefaultLogLevel( TCSession session )
    {
		_session = session;
		
		// The registry value, or debug if the key is missing, holds only when the server call
		// fails or replies SRV_call_fail; otherwise the reply is parsed as the new level.
		_iDebugLevel = Registry.getRegistry( _session ).getInt("DefaultLogLevel",EDS_LOGLEVEL_DEBUG);

		Object[] tokens = new Object[3];
		tokens[0] = new Integer(EDS_SRVCALLTYPE_SETLOGLEVEL);    // calltype Set Loglevel
		tokens[1] = new Integer( 0 );                            // Loglevel
		tokens[2] = new String("dummy");

		try {
			String strRet = (String)session.getUserService().call( "TCPB_SrvCall", tokens );
			if ( !strRet.equals("SRV_call_fail")) {
				_iDebugLevel = Integer.valueOf( strRet ).intValue();
			}
		} catch (TCException e) {
			e.dump();
		}
		
    }


	
	
	
	/**
	 * Sets the session only and leaves the level unchanged.
	 */
	public static void initDebug( TCSession session ) {
		_session = session;
	}
	
    
	/**
	 * Konstruktor, der direkt als Listener mit getrennten Parametern
	 * aufgerufen wird.
	 * 
	 * @param app Appliction, die diese Action nutzt
	 * @param parent ParentFrame der Appliction
	 * @param name Name, unter dem die Action im Menue erscheint
	 */
	public TCPB_Debug(AbstractAIFUIApplication app, Frame parent, String name) {
		super(app, parent, name);
	}

	/**
	 * Konstruktor, der direkt als Listener mit getrennten Parametern
	 * aufgerufen wird.
	 * 
	 * @param app Appliction, die diese Action nutzt
	 * @param name Name, unter dem die Action im Menue erscheint
	 */
	public TCPB_Debug(AbstractAIFUIApplication app, String name) {
		super(app, name);
	}


	/* (non-Javadoc)
	 * @see com.teamcenter.rac.aif.common.actions.AbstractAIFAction#run()
	 */
	public void run() {
		
		// TraceOn, DebugOn and DebugOff map to levels 1, 2 and 3; any other command keeps
		// iNewDebugLevel at 0, and no level is sent.
		String strCmd         = getCommandKey();
		String strRet         = "SRV_call_fail";
		int    iNewDebugLevel = 0;
		
		if ( strCmd.equals("TraceOn") ) { iNewDebugLevel = EDS_LOGLEVEL_TRACE; }
		else {
			if      ( strCmd.equals("DebugOn" ) ) { iNewDebugLevel = EDS_LOGLEVEL_DEBUG; }
			else if ( strCmd.equals("DebugOff") ) { iNewDebugLevel = EDS_LOGLEVEL_WARNING; }
		}
		if ( iNewDebugLevel != 0 ) {
			_iDebugLevel = iNewDebugLevel;
			Object[] tokens = new Object[3];
			
			tokens[0] = new Integer(EDS_SRVCALLTYPE_SETLOGLEVEL);    // calltype Set Loglevel
			tokens[1] = new Integer( iNewDebugLevel );                // Loglevel
			tokens[2] = new String("dummy");
			
			try {
				// _session must already be set by setDefaultLogLevel or initDebug.
				strRet = (String)_session.getUserService().call( "TCPB_SrvCall", tokens );
			} catch (TCException e) {
				e.dump();
			}
		}
			
		
		debug( "TCPB_Debug.run() " + strCmd );
		// The server returns a file path that is opened here with FileReader, so the client must
		// be able to read that path.
		if ( strCmd.equals("ShowDebug") ) {
			Object[] tokens = new Object[3];
			
			tokens[0] = new Integer(EDS_SRVCALLTYPE_GETLOGFILE);     // calltype GetLogfileName
			tokens[1] = new Integer( 0 );
			tokens[2] = new String("dummy");
			
			try {
				strRet = (String)_session.getUserService().call( "TCPB_SrvCall", tokens );
				if ( !strRet.equals("SRV_call_fail")) {
					BufferedReader br = new BufferedReader(new FileReader( strRet ));
					String line;
					Vector<String> vector = new Vector<String>();
					try {
						while ((line = br.readLine()) != null) {
							vector.add(line);
						}
					} finally {
						br.close();
					}
					String[] lines = new String[vector.size()];
					lines = vector.toArray(lines);
					
					StringViewerDialog viewer = new StringViewerDialog(lines, false);
					viewer.setEditable(true);
					viewer.enableFind();
									
					viewer.setVisible( true );
					
				}
			} catch (TCException e) {
				error( e.toString() );
			} catch ( IOException eio) {
				error( eio.toString() );
			}			
		}
		
		
	}
	
}
