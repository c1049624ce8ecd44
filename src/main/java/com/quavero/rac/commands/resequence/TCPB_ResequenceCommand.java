/*
 * Resequences a BOM structure by calling the server user service TCPB_PSE_PackAndResequenceBom.
 * Each constructor records the frame, session, selection and level, then runs init, which needs
 * the top BOM line of the PSE application in the frame. init also checks for a session, a
 * selection and BOM lines only; each failed check shows a message and clears
 * m_bSuccessfulInitialization, so later checks and executeCommand do nothing. executeCommand reads
 * the sort flag, asks for level and sort when the level is -1, and then calls the service under a
 * wait cursor. Afterwards it refreshes the top line and opens either the returned dataset or one
 * found by name.
 */
package com.quavero.rac.commands.resequence;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.pse.AbstractPSEApplication;
import com.teamcenter.rac.pse.common.BOMPanel;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Class handles resequence operation. This class coordinates the resequence of data of the BOM-View
 * through a server user service call.
 */
public class TCPB_ResequenceCommand extends AbstractAIFCommand implements PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger(TCPB_ResequenceCommand.class);

	/**
	 * This Constants represents the value for the ALL-level selection in the level dialog.
	 */
	public static final String STRING_LEVEL_ALL = "All";
	
	/**
	 * This Constants represents the value for the ALL-level case.
	 */
	public static final int INT_LEVEL_ALL = 0;

	/**
	 * Name of the server user service function that callLibserverExits invokes.
	 */
	private static final String STRING_VPDG_PSE_PACKANDRESEQUENCEBOM_FCTCALL ="TCPB_PSE_PackAndResequenceBom";
	/**
	 * Prefix of the dataset opened when the service returns no dataset; the user id is appended,
	 * e.g. user id "u1" gives "PSE_RPBOM_u1".
	 */
	private static final String STRING_DATASETNAME = "PSE_RPBOM";
	
    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_imanSession An assigned session.
     */
    public TCPB_ResequenceCommand(Frame p_frame, TCSession p_imanSession, int p_iLevel)
    {
    	// The level is -1 to ask the user at execution, 0 (INT_LEVEL_ALL) for all levels, or a
    	// level number that is passed on to the service unchanged.
    	logger.debug("enter TCPB_ResequenceCommand(Frame p_frame, TCSession p_imanSession)");
    	this.m_aInterfaceAIFComponent = null;
        this.m_frame = p_frame;
        this.m_imanSession = p_imanSession;
        this.m_iLevel = p_iLevel;
        // With nothing selected the command works on the top line of the opened structure.
        if(getTopBOMLine()!=null)
        {
        	// getTopBOMLine has cached the line in m_imanComponentBOMLine, so the top line also
        	// becomes the only selected component.
        	this.m_aInterfaceAIFComponent = new InterfaceAIFComponent[] { m_imanComponentBOMLine };
        }
        // init runs last because it validates the selection and session just assigned.
        init();
        logger.debug("leave TCPB_ResequenceCommand(Frame p_frame, TCSession p_imanSession)");
    }

    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_imanSession An assigned session.
     */
    public TCPB_ResequenceCommand(Frame p_frame, TCSession p_imanSession)
    {
    	// Level -1 makes executeCommand show the level dialog.
    	this(p_frame, p_imanSession, -1);
    }
    
    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_aInterfaceAIFComponent An array with assigned objects, namely PSBOMLine objects.
     */
    public TCPB_ResequenceCommand(Frame p_frame, InterfaceAIFComponent p_aInterfaceAIFComponent[ ], int p_iLevel)
    {
    	logger.debug("enter TCPB_ResequenceCommand(Frame p_frame,InterfaceAIFComponent p_aInterfaceAIFComponent[],int p_iLevel)");
    	this.m_imanSession = null;
        this.m_frame = p_frame;
        this.m_aInterfaceAIFComponent = p_aInterfaceAIFComponent;
        this.m_iLevel = p_iLevel;
       
        if(null!=p_aInterfaceAIFComponent)
        {
	        if(p_aInterfaceAIFComponent.length>0)
	        {
	        	if(null!=p_aInterfaceAIFComponent[0])
	        	{
	        		// The session is taken from the first selected object; with a null or empty
	        		// array, or a null first element, it stays null and init reports an invalid
	        		// session.
	        		m_imanSession= (TCSession)p_aInterfaceAIFComponent[0].getSession( );
	        	}
	        		
	        }
        }
        // Even with an explicit selection, init still requires a top BOM line from the frame's PSE
        // application.
        init();
        logger.debug("leave TCPB_ResequenceCommand(Frame p_frame,InterfaceAIFComponent p_aInterfaceAIFComponent[],int p_iLevel)");
    }

    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_aInterfaceAIFComponent An array with assigned objects, namely PSBOMLine objects.
     */
    public TCPB_ResequenceCommand(Frame p_frame, InterfaceAIFComponent p_aInterfaceAIFComponent[ ])
    {
    	this(p_frame, p_aInterfaceAIFComponent, -1);
    }
    
	
    /**
     * If a PropertyChangeEvent occurs, tell the listeners that the iman operation should be stopped.
     * @param p_propertyChangeEvent Is not of interest here.
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent p_propertyChangeEvent)
    {
    	// Every incoming change is re-fired under one fixed name; with old and new values both
    	// null, PropertyChangeSupport fires it rather than dropping it as unchanged.
    	m_propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }


	public void addPropertyChangeListener(PropertyChangeListener p_propertyChangeListener)
	{
    	this.m_propertySupport.addPropertyChangeListener(p_propertyChangeListener);
    }
    
    
    public void removePropertyChangeListener(PropertyChangeListener p_propertyChangeListener)
    {
		this.m_propertySupport.removePropertyChangeListener(p_propertyChangeListener);
    }

    
    /**
     * Override of executeCommand in the AbstractAIFCommand base class.
     *
     */
    protected void executeCommand() throws Exception
    {
		logger.debug("enter TCPB_ResequenceCommand executeCommand");
		// A command whose validation failed in the constructor does nothing here and shows no
		// further message.
		if(m_bSuccessfulInitialization)
		{	   
            // The registry value is only the starting sort flag; askLevel replaces it with the
            // dialog choice.
            m_iSort = m_registry.getInt("Sort", 0);
		    if(-1==m_iLevel)
		    {
		    	askLevel();
		    }
		    logger.debug("TCPB_ResequenceCommand: Sort="+m_iSort);
			// Checked again because askLevel clears the flag on Cancel, Escape or a level of -1.
			if(m_bSuccessfulInitialization)
			{
				// The wait cursor and busy status cover only the service call and the dataset
				// opening that follows it.
				m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				m_imanSession.setStatus(m_registry.getString("tcpbResequenceBusyStatus.MSG"));
			    callLibserverExits();
                m_imanSession.setReadyStatus();
				m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		logger.debug("leave TCPB_ResequenceCommand executeCommand");
    }
    
    // This method is used to invoke the Resequence Libserver exits
    private void callLibserverExits( )
    {
    	Object objReturnValue=null;
    	try
    	{
    		TCUserService service = m_imanSession.getUserService();
    		// The argument order is top BOM line, selected components, level, sort flag; the
    		// service reads them by position, so this order must match it.
    		Object objs[]=new Object[4];
    		objs[0]=m_imanComponentBOMLine;
    		objs[1]=m_aInterfaceAIFComponent;
    		objs[2]=new Integer(m_iLevel);
    		objs[3]=new Integer(m_iSort);
    		// The result is cast to TCComponent; whether it is a dataset is checked after the
    		// refresh.
    		objReturnValue=(TCComponent)service.call(STRING_VPDG_PSE_PACKANDRESEQUENCEBOM_FCTCALL, objs);
    	}
    	catch(TCException imanExc)
    	{
    		// A service failure is shown modally, and execution then still goes on to the refresh
    		// and dataset lookup.
    		MessageBox msgBox = new MessageBox(imanExc);
            msgBox.setModal(true);
            msgBox.setVisible(true);    
    	}
    	try
    	{
    		// Reloads the top line so the structure reflects the server-side resequence before any
    		// result is opened.
    		m_imanComponentBOMLine.refresh();
    		// A dataset returned by the service is opened directly; for any other result,
    		// including null after a failure, the dataset named after the current user is searched
    		// instead.
    		if((objReturnValue != null)&&(objReturnValue instanceof TCComponentDataset))
    		{
    			((TCComponentDataset)objReturnValue).open();
    		}
    		else
    		{
	    		TCTypeService imanTypeService = m_imanSession.getTypeService();
	    		TCComponentType imanComponentType = imanTypeService.getTypeComponent("Dataset");
	    		if(imanComponentType instanceof TCComponentDatasetType)
	    		{
	    			TCComponentUser user=m_imanSession.getUser();
	    			// The user id is appended after an underscore, so this finds the per-user
	    			// result dataset.
	    			TCComponentDataset dataset = ((TCComponentDatasetType)imanComponentType).find(STRING_DATASETNAME+"_"+user.getUserId());
	    			if(dataset != null)
	    			{
	    				dataset.open();
	    			}
	    		}    			
    		}
    	}
    	catch(Exception exc)
    	{
    		// Failures in refresh, lookup or opening are shown modally and do not reach
    		// executeCommand.
    		MessageBox msgBox = new MessageBox(exc);
            msgBox.setModal(true);
            msgBox.setVisible(true);    		
    	}
    }

    
    /**
     * This method opens a dialog and asks the user for a bom level for the ResequenceCommand who works on.
     */    
    private void askLevel()
    {
        AskLevelDialog theAskLevelDialog = new AskLevelDialog(m_frame);
        theAskLevelDialog.showDialog();
		// Both values are read from the dialog's combo boxes; sort is 1 only when the sort-on
		// entry is chosen.
		m_iSort = theAskLevelDialog.getSort();
		m_iLevel = theAskLevelDialog.getLevel();  
		// getLevel returns -1 for text that is neither "All" nor a valid int, e.g. an empty field or
		// "99999999999", which overflows. After OK, this is reported.
		if(-1 == m_iLevel)
		{
			m_bSuccessfulInitialization=false;
			if(JOptionPane.OK_OPTION == theAskLevelDialog.getReturnCode())
			{
				MessageBox messagebox = new MessageBox(this.m_frame, m_registry.getString("invalidLevel"), "PSE", 1);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			}
		}
		// Any result other than OK, e.g. Cancel, also clears the flag, so executeCommand skips the
		// service call.
		int iReturncode = theAskLevelDialog.getReturnCode();
		if(JOptionPane.OK_OPTION != iReturncode)
		{
			m_bSuccessfulInitialization=false;
		}       
        // Disposes the inner JOptionPane dialog as well as the wrapper, see
        // AskLevelDialog.dispose.
        theAskLevelDialog.dispose();
    }

    
    /**
     * This method checks the TCSession, looks for a selected TCComponentBOMLineObject,
     * and stores the member variables if valid TCComponentBOMLinesArray.
     */        
	private void init( )
    {
		logger.debug("enter TCPB_ResequenceCommand init");
		// m_registry must be set here before any message text is read, and it is used later by
		// executeCommand and askLevel.
		this.m_registry = Registry.getRegistry(this);
        //Check for a top BOM line
        if(getTopBOMLine()==null)
        {
            MessageBox messagebox = new MessageBox(this.m_frame,m_registry.getString("noObjectsSelected"), "PSE", 1);
            messagebox.setModal(true);
            messagebox.setVisible(true);
            this.m_bSuccessfulInitialization = false;
        }

		// Each later check depends on the flag, so only the first problem found is shown to the
		// user.
		if(this.m_bSuccessfulInitialization && this.m_imanSession == null)
		{
			MessageBox messagebox = new MessageBox(this.m_frame,m_registry.getString("notValidSession.TITLE"), "PSE", 1);
		    messagebox.setModal(true);
		    messagebox.setVisible(true);
			this.m_bSuccessfulInitialization = false;
		}

		if(this.m_bSuccessfulInitialization && this.m_aInterfaceAIFComponent == null)
		{
			MessageBox messagebox = new MessageBox(this.m_frame, m_registry.getString("noObjectsSelected"), "PSE", 1);
		    messagebox.setModal(true);
		    messagebox.setVisible(true);
			this.m_bSuccessfulInitialization = false;
		}

		if(this.m_bSuccessfulInitialization)
		{
			//Iterate over all selection and check for type of (must be a TCComponentBOMLine)
			for(int idx=0;idx<m_aInterfaceAIFComponent.length;idx++)
			{
				// The first null or non-BOM-line element shows one message and stops the loop.
				if (m_aInterfaceAIFComponent[idx] != null && m_aInterfaceAIFComponent[idx] instanceof TCComponentBOMLine)
				{
					//Set session if necessary.
					if(m_imanSession==null)
					{
						m_imanSession = (TCSession)m_aInterfaceAIFComponent[idx].getSession();
					}
				}
				else
				{
					MessageBox messagebox = new MessageBox(this.m_frame,m_registry.getString("invalidObjects"),"PSE", 1);
					messagebox.setModal(true);
					messagebox.setVisible(true);
					this.m_bSuccessfulInitialization = false;
					break;
				}
			}
		}
		logger.debug("leave TCPB_ResequenceCommand init");
    }

    
    /**
     * A valid top level BOMLine if the TC component or <br>
     * BOMWindow has set the topBOMLine.
     * @return Returns the topBOMLine.
     */
    private TCComponentBOMLine getTopBOMLine()
    {
        // The lookup runs only while no line is cached, and only succeeds when the frame is an
        // AIFDesktop whose current application is a PSE application with a BOM panel and window;
        // otherwise null is returned.
        if(m_imanComponentBOMLine == null)
        {
            if(m_frame instanceof AIFDesktop)
            {
                AIFDesktop desktop = (AIFDesktop)m_frame;
                AbstractAIFUIApplication application = desktop.getCurrentApplication();
                
                if(application instanceof AbstractPSEApplication)
                {
                    AbstractPSEApplication pseApplication = (AbstractPSEApplication)application;
                    try
                    {
                    	BOMPanel bompanel = null;
                    	TCComponentBOMWindow bomwin = null;
                        bompanel = pseApplication.getBOMPanel();
                        if(bompanel!=null)
                        {
                        	bomwin = bompanel.getBOMWindow();
                        	if(bomwin!=null)
                        	{
                        		m_imanComponentBOMLine = bomwin.getTopBOMLine();
                        	}
                        }
                    }
                    catch(Exception exc)
                    {
                        // A failed lookup is printed and leaves the line null, which init then
                        // reports as no selected objects.
                        exc.printStackTrace();
                    }
                }
            }
        }
        return m_imanComponentBOMLine;
    }


    
    
    /**
     * Modal prompt for level and sort. It is built on a JOptionPane dialog, and setVisible, run and
     * dispose act on that inner dialog.
     */
    private class AskLevelDialog extends AbstractAIFDialog
    {
		private static final long serialVersionUID = 1L;

		public AskLevelDialog(Frame p_frameParent)
        {
            // The parent must be set before init, because createDialog uses it; the combo box
            // fields are already built by their initializers, which run before this body.
            this.m_frameParent = p_frameParent;
            init();
        }

        public void setVisible(boolean p_bVisible)
        {
            if(m_dialog!=null)
            {
                m_dialog.setVisible(p_bVisible);
                // Brings the prompt in front of other windows when shown.
                m_dialog.toFront();
            }
        }

        public void run()
        {
            centerToScreen();
            setVisible(true);
        }

        public void dispose()
        {
            m_dialog.dispose();
            super.dispose();
        }

        /**
         * A value that is not an Integer yields 0, the same as JOptionPane.OK_OPTION. Cancel and
         * Escape (CLOSED_OPTION) stop the command.
         */
        public int getReturnCode()
        {
            // Example: Cancel stores JOptionPane.CANCEL_OPTION (2), which differs from OK_OPTION
            // and stops the command.
            int iReturn = 0;
            Object obj = m_pane.getValue();
            if(obj instanceof Integer)
                iReturn = ((Integer)obj).intValue();
            return iReturn;
        }
        public int getLevel()
        {
            // Example: "All" gives 0, "3" gives 3, "007" gives 7; text that fails parseInt leaves
            // -1.
            int iLevelReturn = -1;
            String sSelectedValue = (String)m_comboBox.getSelectedItem();
            
            // The comparison is exact and case sensitive, matching the only non-digit text that
            // DigitTextDocument lets into the editor.
            if(sSelectedValue.compareTo(STRING_LEVEL_ALL) == 0)
            	iLevelReturn = INT_LEVEL_ALL;
            else
			    try
			    {
			    	iLevelReturn = Integer.parseInt(sSelectedValue);
			    }
			    catch(Exception exc)
	            {
			    } 
			logger.debug("getLevel returns: "+iLevelReturn);
            return iLevelReturn;
        }

        public int getSort()
        {
        	int iReturn = 0;
        	String sSelectedValue = (String)m_comboBoxSort.getSelectedItem();
        	logger.debug("getSort m_comboBoxSort.getSelectedItem()="+sSelectedValue);
        	// The chosen text is compared, ignoring case, with the registry's sort-on text, which
        	// falls back to "No" when the key is absent; a match gives 1.
        	if(sSelectedValue.compareToIgnoreCase(reg.getString("tcpbResequenceDialog.Sort.On", "No"))==0)
        	{
        		iReturn = 1;
        	}
        	logger.debug("getSort returns: "+iReturn);
            return iReturn;
        }
        
        private void init()
        {
            // OK_CANCEL_OPTION makes the pane's value OK_OPTION or CANCEL_OPTION, which
            // getReturnCode reads.
            this.m_pane = new JOptionPane();
            m_pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
            m_pane.setMessage(getDialogMessage());
            m_pane.setMessageType(JOptionPane.PLAIN_MESSAGE);
            m_dialog = m_pane.createDialog(m_frameParent, getDialogTitle());
            m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }

        private String getDialogTitle()
        {
        	return reg.getString("tcpbResequenceDialog.Title");
        }

        private Object getDialogMessage()
        {
            JPanel panel = new JPanel();
	        panel.setLayout(new PropertyLayout());
            panel.add("1.1", new JLabel(reg.getString("tcpbResequenceDialog.Level")));
            panel.add("1.2", m_comboBox);
            panel.add("2.1", new JLabel(reg.getString("tcpbResequenceDialog.Sort")));
            panel.add("2.2", m_comboBoxSort);
            // The level box is editable so any level can be typed; the editor's document is
            // replaced to filter what is typed.
            m_comboBox.setEditable(true);
			ComboBoxEditor theComboBoxEditor = m_comboBox.getEditor();
		    Component componentEditor = theComboBoxEditor.getEditorComponent();
		    if(componentEditor instanceof JTextField)
		    {
		    	JTextField textFieldInput = (JTextField)componentEditor;                       	
		    	// The filter is installed before the items are added, and both "All" and "1" pass
		    	// it when selected into the editor.
		    	textFieldInput.setDocument(new DigitTextDocument());
		    }
            m_comboBox.addItem(STRING_LEVEL_ALL);
            m_comboBox.addItem("1");
            // Level 1 is preselected, and index 1 of the sort box is the sort-off entry, so the
            // default is level 1 without sorting.
            m_comboBox.setSelectedIndex(1);
            m_comboBoxSort.addItem(reg.getString("tcpbResequenceDialog.Sort.On"));
            m_comboBoxSort.addItem(reg.getString("tcpbResequenceDialog.Sort.Off"));
            m_comboBoxSort.setSelectedIndex(1);
            return panel;
        }

        private JOptionPane m_pane = null;
        private Frame m_frameParent = null;
        private JDialog m_dialog = null;
        private Registry reg = Registry.getRegistry(this);
        private JComboBox m_comboBox = new JComboBox();
        private JComboBox m_comboBoxSort = new JComboBox();
    }
    
    
    // Accepts only digits or the ALL-level text in the level editor
    private class DigitTextDocument extends PlainDocument
    {						
		private static final long serialVersionUID = 7077805229611978338L;

        public void insertString(int p_offset, String p_string, AttributeSet p_attributeSet)
        	throws BadLocationException
        {
            if(p_string==null)
                return;
            // The end position lies one past the text, so end is the current text length; the
            // candidate text is built by inserting at the offset.
            int end = getEndPosition().getOffset()-1;
            StringBuffer sb = new StringBuffer(getText(0, end));
            sb = sb.insert(p_offset,p_string);		            		            
            String sNew = sb.toString();
            boolean bDigit = true;
            for(int idx=0;idx<sNew.length();idx++)
            {
                if(!Character.isDigit(sNew.charAt(idx)))
                {
                    bDigit = false;
                    break;
                }
            }
            // Example: "1" plus "2" gives "12" and is accepted, "1a" is silently dropped; typing
            // "A" alone fails too, so "All" only arrives whole, e.g. from selecting the item.
            if(bDigit || sNew.compareTo(STRING_LEVEL_ALL) == 0 )
            {
                super.insertString(p_offset, p_string, p_attributeSet);
            }
        }
    }
    
    

    
    /**
     * Listeners registered here receive the stop event fired by propertyChange.
     */
    private PropertyChangeSupport m_propertySupport = new PropertyChangeSupport(this);
    private Frame m_frame = null;
    private TCSession m_imanSession = null;
    private InterfaceAIFComponent m_aInterfaceAIFComponent[] = null;
    /**
     * Starts true; init or askLevel clears it, and once cleared nothing sets it back.
     */
    private boolean m_bSuccessfulInitialization = true;
    private TCComponentBOMLine m_imanComponentBOMLine = null;
    private Registry m_registry = null;
    /**
     * Overwritten by every constructor, and by askLevel when the level is -1.
     */
    private int m_iLevel = 1;
    private int m_iSort = 0;
}
