/*
 * Client command that turns the selected items, revisions, BOM lines (and, in dispatcher mode,
 * datasets) into components, checks each one, then asks server-side code to process them.
 * executeCommand first reads the dispatcher flag. It then has checkAllTargetObjects resolve and
 * validate the targets into objsToSend, and has createJobFileReadPreferences copy registry
 * settings into m_configurationMap and optionally confirm with the user. Finally it calls one of
 * two user-service methods with a ten-slot argument array. The flag, the resolved targets and the
 * settings map are instance state shared by these steps, so they must run in this order.
 */
package com.quavero.rac.commands.createjobfile;

import com.quavero.rac.actions.CreateJobFile.TCPB_CreateJobFileAction;
import com.quavero.rac.tools.TCPB_ButtonJPanel;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCComponentRevisionRuleType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Only the targets constructor sets m_targets and m_parent, which executeCommand relies on;
 * failures are reported to the user through message boxes rather than thrown.
 */
public class TCPB_CreateJobFileCommand extends AbstractAIFCommand
{
	private static final Logger logger = Logger.getLogger( TCPB_CreateJobFileCommand.class );
	/**
	 * Objects actually sent to the server, one per target at the same index: items become their
	 * configured revision and BOM lines their item revision; also read by the confirmation text.
	 */
	private TCComponent[] objsToSend;
	private Frame m_parent;          
    private InterfaceAIFComponent[] m_targets;
 
    /**
     * Holds registry values under fixed keys, filled with either the dispatcher keys or the job
     * file keys, and read back into the argument array of the matching server call.
     */
    private HashMap<String,String> m_configurationMap = new HashMap<String,String>();
	/**
	 * Decides which registry keys are read, whether datasets are accepted as targets and which
	 * server method is called.
	 */
	private boolean m_bUseDispatcher = false;
	
	/**
	 * Lets the status question be asked once per check pass: with three targets under an "ask"
	 * policy, one OK covers all three; reset when a new pass starts.
	 */
	private boolean onStatusAnswerYes = false;
        
    private Registry m_reg = null;

	public TCPB_CreateJobFileCommand( Frame parent, InterfaceAIFComponent[] targets )
	{
		logger.debug( "TCPB_CreateJobFileCommand: Constructor mit targets" );
		logger.debug( "Aus Command:   " +TCPB_CreateJobFileAction.myActionName );
		m_reg = Registry.getRegistry( this );
		m_targets = targets;
		m_parent = parent;
	}

	/**
	 * Used without a selection: it only shows the nothing-selected message and leaves targets and
	 * parent unset.
	 */
	public TCPB_CreateJobFileCommand( Frame parent, TCSession session )
	{
		logger.debug( "TCPB_CreateJobFileCommand: Constructor mit session" );
		logger.debug( "Error: no target!" );
		m_reg = Registry.getRegistry( this );
		MessageBox.post(m_reg.getString("nothingSelected"),
						m_reg.getString("commandErrorTitle"), 1 );
	}

    @Override
	protected void executeCommand() throws Exception
    {
    	logger.debug( "enter TCPB_CreateJobFileCommand executeCommand" );

		boolean proceed = false;
		
		super.executeCommand();
		
		// Read on every run with default false; it must be set before checkAllTargetObjects, which
		// accepts datasets only in dispatcher mode.
		m_bUseDispatcher = m_reg.getBoolean( TCPB_CreateJobFileAction.myActionName + ".dispatcher", false );
		logger.debug( "Use Dispatcher: " +Boolean.toString(m_bUseDispatcher)+"\n" );
				
		// Targets are resolved first because the confirmation text built while reading preferences
		// walks objsToSend; a single failing target stops the command with nothing sent.
		if( checkAllTargetObjects( m_parent, m_targets ) )
		{
			logger.debug( "Lesen der property-Datei mit den Parametern für die Übergabe..." );
			proceed = createJobFileReadPreferences(m_parent);
			logger.debug( "proceed = " +proceed );
			// False means the confirmation was cancelled or a target's name could not be read.
			if (!proceed) return;
			
			// Der eigentliche ServerCall
			logger.debug( "Der eigentliche ServerCall" );
			if( m_bUseDispatcher == true )
			{
				dispatcherCallServer();
			}
			else
			{
				createJobFileCallServer();
			}
		}
		logger.debug( "leave TCPB_CreateJobFileCommand executeCommand" );
	}

	/**
	 * Stores each setting under its key, with a default when the registry has none. Returns false
	 * only when the confirmation step fails or is cancelled.
	 */
	protected boolean createJobFileReadPreferences( Frame parent )
	{
		String actionName = TCPB_CreateJobFileAction.myActionName;
		logger.debug( "\nactionName: " +actionName );

		if( m_bUseDispatcher == true )
		{
			 String provider = m_reg.getString( actionName + ".provider", "SIEMENS" );
			 logger.debug( "provider: " +provider );
			 m_configurationMap.put( "provider", provider );
			 
			 String service = m_reg.getString( actionName + ".service", "tcpbcreateimage" );
			 logger.debug( "service: " +service );
			 m_configurationMap.put( "service", service );

			 String request_type = m_reg.getString( actionName + ".request_type", "ONDEMAND" );
			 logger.debug( "request_type: " +request_type );
			 m_configurationMap.put( "request_type", request_type);

			 // Numbers are stored as strings, so with no registry entries the array carries "0"
			 // for interval and "2" for priority.
			 int interval = m_reg.getInt( actionName +".interval", 0);
			 logger.debug( "interval: " +interval );
			 m_configurationMap.put( "interval", Integer.toString(interval) );
			 
			 int priority = m_reg.getInt( actionName +".priority", 2);
			 logger.debug( "priority: " +priority );
			 m_configurationMap.put( "priority", Integer.toString(priority) );
			 
			 String start_time = m_reg.getString( actionName +".start_time", "");
			 logger.debug( "start_time: " +start_time );
			 m_configurationMap.put( "start_time", start_time );
			 
			 String end_time = m_reg.getString( actionName +".end_time", "");
			 logger.debug( "end_time: " +end_time );
			 m_configurationMap.put( "end_time", end_time );
			 
			 String path_to_sec = m_reg.getString( actionName +".path_to_sec", "SEC2PRIM:FIRST:IMAN_specification");
			 logger.debug( "path_to_sec: " +path_to_sec );
			 m_configurationMap.put( "path_to_sec", path_to_sec );
			 
			 String arguments = m_reg.getString( actionName +".arguments", "");
			 logger.debug( "arguments: " +arguments );
			 m_configurationMap.put( "arguments", arguments );
		}
		else
		{
			// Default value lists two types separated by a semicolon, passed on as one string.
			String typ = m_reg.getString( actionName + ".typ", "UGPART;UGMASTER");
			logger.debug( "Zu übergeben (typ): " +typ );
			logger.debug( "[Default: UGPART;UGMASTER]" );
			m_configurationMap.put( "typ", typ );
	
			String win_destination_path = m_reg.getString( actionName + ".win_destination_path", "");
			logger.debug( "Zu übergeben (win_destination_path): " +win_destination_path );
			m_configurationMap.put( "win_destination_path", win_destination_path );

			String unix_destination_path = m_reg.getString( actionName + ".unix_destination_path", "");
			logger.debug( "Zu übergeben (unix_destination_path): " +unix_destination_path );
			m_configurationMap.put( "unix_destination_path", unix_destination_path );

			String jobtype = m_reg.getString( actionName + ".jobtype", "");
			logger.debug( "Zu übergeben (jobtype): " +jobtype );
			m_configurationMap.put( "jobtype", jobtype );

			String state = m_reg.getString( actionName + ".state", "");
			logger.debug( "Zu übergeben (state): " +state );
			m_configurationMap.put( "state", state );

			String options = m_reg.getString( actionName + ".options", "");
			logger.debug( "Zu übergeben (options): " +options );
			m_configurationMap.put( "options", options );

			// Kept as the string "false", not a boolean, when unset.
			String all_types = m_reg.getString( actionName + ".all_types", "false");
			logger.debug( "Zu übergeben (all_types): " +all_types );
			logger.debug( "[Default: false]" );
			m_configurationMap.put( "all_types", all_types );

			String relation = m_reg.getString( actionName + ".relation", "IMAN_specification");
			logger.debug( "Zu übergeben (relation): " +relation );
			logger.debug( "[Default: IMAN_specification]" );
			m_configurationMap.put( "relation", relation );

			
			String programexe = m_reg.getString( actionName + ".programexe", "");
			logger.debug( "Zu übergeben (programexe): " +programexe +"\n" );
			m_configurationMap.put("programexe", programexe );
		}
		
		// Read without a default; only the exact, case-sensitive value yes turns on the
		// confirmation box.
		String confirmQuestion =  m_reg.getString( actionName + ".confirm");
		logger.debug( "confirm: " +confirmQuestion );
		
		if(confirmQuestion.equals("yes"))
		{
			String confirmMessage =  m_reg.getString("confirmMessage");
			String targetsString = "";
			// Joins the object strings with "; " and no trailing separator, e.g. targets A and B
			// give "A; B".
			for (int i=0; i<objsToSend.length; i++)
			{
				try
				{
					targetsString = targetsString.concat(objsToSend[i].getProperty("object_string"));
				}
				catch(Exception ex)
				{
					logger.debug( "Exception in Constructor 1 of TCPB_CreateJobFileCommand: Can't get object_string of target.");
					MessageBox.post(m_reg.getString("noObjectNameMessage"), 
									m_reg.getString("commandErrorTitle"), 1 );
					// One unreadable name aborts the whole command rather than leaving a gap in
					// the list.
					return false;
				}
				if(i < (objsToSend.length)-1) targetsString = targetsString.concat("; ");
				logger.debug( "\ntargetsString = " +targetsString );
			}
			
			// The dialog is modal and made visible in its own constructor, so the next line runs
			// only after the user has closed it.
			CopyAttributesQuestionBox qb = new CopyAttributesQuestionBox( parent, confirmMessage +"  "
																		+targetsString, 600, 100);
			logger.debug( "Question-box returns  qb._isOK = " +qb._isOK );
			if (qb._isOK == false)
			{
				logger.debug( " called  cancel  so I return" );
				return false;
			}
				
			return true;
		}
		return true;
	}

	/**
	 * Fills slots 0 to 8 with the job file settings in a fixed order and slot 9 with the target
	 * array; uses the first target's session, so objsToSend must hold at least one entry.
	 */
	protected void createJobFileCallServer()
	{
		// Grabbing sent data ...
		TCSession session = objsToSend[0].getSession();
		Object [] objs = new Object[10];
		objs[0] = m_configurationMap.get("typ");
		objs[1] = m_configurationMap.get("win_destination_path");
		objs[2] = m_configurationMap.get("unix_destination_path");
		objs[3] = m_configurationMap.get("jobtype");
		objs[4] = m_configurationMap.get("state");
		objs[5] = m_configurationMap.get("options");
		objs[6] = m_configurationMap.get("all_types");
		objs[7] = m_configurationMap.get("relation");
		objs[8] = m_configurationMap.get("programexe");
		
		logger.debug( "Selected objects to send to server: ");
		for( int iii=0; iii<objsToSend.length; iii++ )
			logger.debug( "sendToServerCall["+iii+"] ="+objsToSend[iii]+"("+objsToSend[iii].getClass().toString()+")");
	    
		objs[9] = objsToSend;

		// Get the user service and calling the external method
		try
		{
			TCUserService userServ = session.getUserService();
			logger.debug( "Calling the server side ..." );
			// Server errors are shown in a message box instead of propagating, so executeCommand
			// finishes normally either way.
			userServ.call("TCPB_SrvCallCRJFromPortal",objs);
		}
		catch (TCException e)
		{
			MessageBox.post(e);
		}
	}
	
	/**
	 * Same layout as the job file call, but slots 0 to 8 carry the dispatcher settings in their
	 * own order.
	 */
	protected void dispatcherCallServer()
	{
		// Grabbing sent data ...
		TCSession session = objsToSend[0].getSession();
		Object [] objs = new Object[10];
		objs[0] = m_configurationMap.get("provider");
		objs[1] = m_configurationMap.get("service");
		objs[2] = m_configurationMap.get("request_type");
		objs[3] = m_configurationMap.get("interval");
		objs[4] = m_configurationMap.get("priority");
		objs[5] = m_configurationMap.get("start_time");
		objs[6] = m_configurationMap.get("end_time");
		objs[7] = m_configurationMap.get("path_to_sec");
		objs[8] = m_configurationMap.get("arguments");

	    logger.debug( "Selected objects to send to server: ");
	    for( int iii=0; iii<objsToSend.length; iii++ )
	    	logger.debug( "sendToServerCall["+iii+"] ="+objsToSend[iii]+"("+objsToSend[iii].getClass().toString()+")");
	    
		objs[9] = objsToSend;

		// Get the user service and calling the external method
		try
		{
			TCUserService userServ = session.getUserService();
			logger.debug( "Calling the server side ..." );
			userServ.call("TCPB_SrvCallDispatcherFromPortal",objs);
		}
		catch (TCException e)
		{
			MessageBox.post(e);
		}
	}

    /**
     * Resolves each target and checks it right after, stopping at the first failure; slots after
     * the failing index stay null.
     */
    protected boolean checkAllTargetObjects(Frame parent,InterfaceAIFComponent[] targets) 
    {
		logger.debug( "In CheckTargetObjects" 
					  + ( (m_bUseDispatcher==true) ? (" (DISPATCHER)") : ("")) );
		
		if( targets == null )
		{
			logger.debug( "targets == null" );
			MessageBox.post( m_reg.getString("nothingSelected"),
				 		     m_reg.getString("commandErrorTitle"), 1);
			return false;
		}
		
		// A new pass must ask the status question again.
		onStatusAnswerYes = false;
		objsToSend = new TCComponent[ targets.length ];
		for( int i=0; i<targets.length; i++ )
		{
			try
			{
				//If user selects an Item, take the revision configured by the default revision rule
				if( targets[i] instanceof TCComponentItem)
				{
					TCSession cjfSession = (TCSession)targets[i].getSession();
					TCComponentRevisionRuleType cjfRevRuleType = 
							(TCComponentRevisionRuleType)cjfSession.getTypeComponent("RevisionRule");
					TCComponentRevisionRule cjfRevRule = cjfRevRuleType.getDefaultRule();
					TCComponentItem item = (TCComponentItem)targets[i];
					objsToSend[i] = item.getConfiguredItemRevision(cjfRevRule);
					if( objsToSend[i] == null )
					{
						MessageBox.post( m_reg.getString("errNoConfiguredRevision"),
										 m_reg.getString("commandErrorTitle"), 1);
						return false;
					}
				}            
				//If user selects an Item_rev, take it as it is
				else if( targets[i] instanceof TCComponentItemRevision)
				{
					objsToSend[i] = (TCComponentItemRevision)targets[i];
				}
				//If user selects a BOM line, take its Item_rev
				else if(targets[i] instanceof TCComponentBOMLine)
				{
					objsToSend[i] = ((TCComponentBOMLine)targets[i]).getItemRevision();
				}
				else if( (m_bUseDispatcher == true) && (targets[i] instanceof TCComponentDataset) )
				{
					objsToSend[i] = (TCComponent)targets[i];
				}
				else
				{
					MessageBox.post( m_reg.getString("wrongTargetsMessage"),
									 m_reg.getString("commandErrorTitle"), 1);
					return false;
				}
			} 
			catch (TCException e){ MessageBox.post(e); return false; }
			
			if (checkTargetObject(parent, objsToSend[i]) == false)
			{
				logger.debug( "Error while checking target!" );
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs a site check, then the release-status policy check only if the site check passed; each
	 * failure posts its own message and returns false.
	 */
	protected boolean checkTargetObject(Frame parent, TCComponent target)
	{
		logger.debug( "In checkTargetObject" );
		boolean retVal = false;
				
		try
		{
			String owningSite = target.getProperty( "owning_site" );
			// A non-empty owning_site marks an object owned by another site; then
			// allow_remote_items must be true or false in any letter case, and any other value is
			// reported as invalid.
			if( ( owningSite != null ) && (owningSite.compareTo("") != 0) )
			{
				logger.debug( "owning_site is set => (other site) : "+owningSite );

				String actionName = TCPB_CreateJobFileAction.myActionName;
				
				String allowRemoteItems = m_reg.getString( actionName +".allow_remote_items", "false" );
				if( allowRemoteItems != null && allowRemoteItems.compareToIgnoreCase("true") == 0 )
				{
					retVal = true;
				}
				else if( allowRemoteItems != null && allowRemoteItems.compareToIgnoreCase("false") == 0 )
				{
					MessageBox.post( m_reg.getString("errRemoteObjectsNotAllowed"), 
								   	 m_reg.getString("commandErrorTitle"), 1);
					retVal = false;
				}
				else
				{
					MessageBox.post( m_reg.getString("errInvalidPropertyName") + 
								   	 actionName +".allow_remote_items", 
									 m_reg.getString("commandErrorTitle"), 1);
					retVal = false;
				}
			}
			else
			{
				logger.debug( "owning_site is empty => this site" );
				retVal = true;
			}
		}
		catch( TCException e )
		{
			MessageBox.post(e);
			retVal = false;
		}
		
		if( retVal == true )
		{
			try
			{
				// Only the newest status counts, so an object released twice is judged by its
				// second status.
				String lastState = getLastReleaseStateOfComp( target );
				if( lastState != null )
				{
					logger.debug( "release state found : " +lastState );
					// check policy for that status
					String actionName = TCPB_CreateJobFileAction.myActionName;
					logger.debug( "\nactionName: " +actionName );
					logger.debug( actionName +".allow_on_" +lastState );
					// Per-status key, e.g. last status Released gives key
					// actionName.allow_on_Released; the null default lets a missing key be told
					// apart from a set one.
					String onStatePolicy = m_reg.getString(actionName +".allow_on_" +lastState, null);
					
					// no status specific policy: use the global one
					boolean useDefaultPolicy = false;
					if( onStatePolicy == null )
					{
						logger.debug( "no specific policy found, using global one" );
						useDefaultPolicy = true;
						// Fallback global key, which itself defaults to "true", so with no
						// settings any released object is accepted.
						onStatePolicy =  m_reg.getString(actionName +".allow_on_status", "true");
					}
					
					logger.debug( "policy is : " +onStatePolicy );							
					
					// Fall: erlaubt
					if( onStatePolicy != null && onStatePolicy.compareToIgnoreCase("true") == 0 )
					{
						retVal = true;
					}
					// Fall: nicht erlaubt
					else if( onStatePolicy != null && onStatePolicy.compareToIgnoreCase("false") == 0 )
					{
						MessageBox.post( m_reg.getString("errObjectHasStatus"),
										 m_reg.getString("commandErrorTitle"), 1);
						retVal = false;
					}
					// Fall: nachfragen
					else if( onStatePolicy != null && onStatePolicy.compareToIgnoreCase("ask") == 0 )
					{
						// If an earlier target in this pass already got OK, later targets pass
						// without another dialog; a cancel leaves the flag false.
						if( onStatusAnswerYes == false )
						{
							CopyAttributesQuestionBox qb = new CopyAttributesQuestionBox( parent,
																						m_reg.getString("onStatusConfirmMessage"), 600, 100);
							logger.debug( "Question-box returns  qb._isOK = " +qb._isOK );
							if (qb._isOK == false)
							{
								logger.debug( " cancel called" );
								retVal = false;
							}
							else
							{
								onStatusAnswerYes = true;
								retVal = true;
							}
						}
						else
						{
							retVal = true;
						}
					}
					// Fall: nur fuer DBA / Admin
					else if( onStatePolicy != null && onStatePolicy.compareToIgnoreCase("only_admin") == 0 )
					{
						// Tests the group of the current session, not anything on the object, so
						// the same object passes for one user and fails for another.
						TCSession thisSession = target.getSession();
						TCComponentGroup usersGroup = thisSession.getGroup();
						if( usersGroup.isDBA() )
						{
							retVal = true;
						}
						else
						{
							MessageBox.post( m_reg.getString("errNotDBA"),
											 m_reg.getString("commandErrorTitle"), 1);
							retVal = false;
						}
					}
					// Fall: unbekannter Wert
					else
					{
						// Names the key that supplied the bad value, so the message points at the
						// global key when the per-status key was absent.
						MessageBox.post(	m_reg.getString("errInvalidPropertyValue") + 
											(useDefaultPolicy?
											 (actionName +".allow_on_status"):
											 (actionName +".allow_on_" +lastState)),
											m_reg.getString("commandErrorTitle"), 1);
						retVal = false;
					}
				}
				else
				{
					logger.debug( "no release status found => no further check necessary" );
					retVal = true;
				}
			}
			catch (TCException e)
			{
				MessageBox.post(e);
				retVal = false;
			}
		}
		logger.debug( "Out checkTargetObject returns " +retVal );
		return retVal;
	}
	
	/**
	 * Returns the name of the last entry in release_status_list, e.g. list [S1, S2] gives S2's
	 * name; null when comp is null, the property is missing, is not a reference array or is empty.
	 * TCException is passed up to the caller.
	 */
	protected String getLastReleaseStateOfComp(TCComponent comp)throws TCException
	{
		logger.debug( "In getLastReleaseStateOfComp" );
		String releaseState = null;
		try
		{
			if( comp != null )
			{
				TCProperty imanProp = comp.getTCProperty( "release_status_list" );
				if( imanProp != null && imanProp.isReferenceType() && !imanProp.isNotArray())
				{
					TCComponent[] statusList = imanProp.getReferenceValueArray();
					if( statusList != null && statusList.length >= 1)
					{
						releaseState = statusList[statusList.length -1].getStringProperty("name");
					}
				}
			}
		}
		catch( TCException e)
		{
			throw e;
		}
		
		logger.debug( "Out getLastReleaseStatusOfComp returns " +releaseState );
		return releaseState;
	}

	/**
	 * Modal OK/cancel dialog that blocks inside its constructor; callers read _isOK once
	 * construction returns.
	 */
	public class CopyAttributesQuestionBox extends AbstractAIFDialog implements ActionListener
	{
		private static final long serialVersionUID = 3871611863070685489L;
		/**
		 * Stays false on cancel or on any other way of closing, so only an explicit OK counts as
		 * consent.
		 */
		public boolean _isOK = false;
		
		public CopyAttributesQuestionBox(Frame parent, String strMessage, int sizeBright, int sizeHight ) 
		{
			super(parent, true);
			setTitle( m_reg.getString("confirmMessageTitle", "Create Jobfile") );
			setSize( sizeBright, sizeHight );
			setLocation(200,200);
			JPanel pf = new JPanel(new FlowLayout());
			getContentPane().setLayout(new BorderLayout());
			pf.add(new JLabel(strMessage));
			getContentPane().add("Center",pf);
			// This dialog is registered as the listener for the button panel, so its
			// actionPerformed handles the button commands.
			getContentPane().add("South",new TCPB_ButtonJPanel(this));
			setModal(true);
			setVisible(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Any command other than "c" or "o" leaves the dialog open and _isOK unchanged.
			if (e.getActionCommand().equals("c")) //cancel
			{
				setVisible(false);
				dispose();
			}
			if (e.getActionCommand().equals("o")) //OK 
			{
				_isOK = true;
				setVisible(false);
				dispose();
			}
		}
	}

}
