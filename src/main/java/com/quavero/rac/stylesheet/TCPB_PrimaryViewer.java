/*
 * Shows a Teamcenter component in a form panel with a button bar whose buttons depend on the
 * component's checkout state. setInput adapts its input to a TCComponentViewerInput and queues a
 * PrimaryLoadOperation on the session, which builds the header, the TCPB_FormPrimary form, the
 * state buttons and a print button. Clicks go through actionPerformed into a queued
 * ProcessButtonOperation, and property-change events on the shown component queue a
 * RenderOperation. The operations share m_obj, m_session, m_objPanel, m_helper and the
 * state-to-buttons map, so a load must run before any button, render or reservation call.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.InterfaceAIFOperationListener;
import com.teamcenter.rac.aif.kernel.AIFComponentChangeEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.common.tcviewer.TCComponentViewerInput;
import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCReservationService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.AdapterUtil;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Header;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.SignalOnClose;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.viewer.AbstractViewPanel;
import com.teamcenter.rac.util.viewer.IPrintableViewer;
import com.teamcenter.rac.util.viewer.ViewerEvent;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.ISaveablePart;

public class TCPB_PrimaryViewer extends AbstractViewPanel implements InterfaceAIFComponentEventListener, ISaveablePart, IPrintableViewer, ActionListener 
{
	/**
	 * These strings are compared with ViewEditHelper.CKO name() values in setEditability and used
	 * as m_buttons keys beside CKO.x.name(), so each must match an enum constant name exactly or
	 * its state is never recognised.
	 */
	private static final String m_szNotCheckoutable = "NOT_CHECKOUTABLE";
	private static final String m_szCheckedOutSameUser = "CHECKED_OUT_SAME_USER";
	private static final String m_szCheckedOutSameUserNoCancel = "CHECKED_OUT_SAME_USER_NON_CANCEL_CHECKOUTABLE";
    private static final String m_szCheckedOutSameUserWithCancel = "CHECKED_OUT_SAME_USER_CANCEL_CHECKOUTABLE";
	private static final String m_szImplicitlyCheckoutable = "IMPLICITLY_CHECKOUTABLE";
	private static final String m_szCheckedIn = "CHECKED_IN";
	
	private TCPB_FormPrimary					m_objPanel = null;
	private TCComponent							m_obj = null;
	private TCSession							m_session = null;
	private JPanel								m_buttonPanel = null;
	private Registry 							m_stylesheet_reg = null;
	/**
	 * Maps a checkout-state name to the buttons shown in that state; one button can sit in several
	 * lists, e.g. "clear" appears under five states.
	 */
	private HashMap<String, List<JButton>>		m_buttons = null;
	private static final Logger 				logger = Logger.getLogger(TCPB_PrimaryViewer.class);
	/**
	 * Created lazily by setEditability or createButtons from m_obj's session, so it is null until
	 * one of them has run.
	 */
	private ViewEditHelper 						m_helper = null;
	/**
	 * Each entry becomes a button in this order in the button bar; the name is also the registry
	 * key for its label, mnemonic and tooltip.
	 */
	private final String[] 						m_actionsList = { "saveCheckIn", "saveCheckOut", "cancelCheckOut", "implicitCoApply", "clear", "edit"};
	
	private static final long serialVersionUID = -3918377922426887330L;

	public TCPB_PrimaryViewer() 
	{
		logger.debug("TCPB_PrimaryViewer()");
		this.setLayout(new BorderLayout());
		m_buttons = new HashMap<String, List<JButton>>();
    }

	/**
	 * The flag is only logged; construction is otherwise the same as the no-argument form.
	 */
	public TCPB_PrimaryViewer(Boolean flag) 
	{
        this();
        logger.debug("TCPB_PrimaryViewer( " +  flag + ")");
    }
	
	/**
	 * Runs as a session operation; its constructor runs on the caller's thread and sets m_obj,
	 * m_session and the registry first, because addSingleButton and the print button read
	 * m_stylesheet_reg during executeOperation.
	 */
	private class PrimaryLoadOperation extends AbstractAIFOperation 
	{
        public PrimaryLoadOperation(TCComponent comp) 
        {
            m_obj = comp;
            m_session = m_obj.getSession();
        	//Get stylesheet registry
            m_stylesheet_reg = Registry.getRegistry(TCPB_PrimaryViewer.class);
            
            // Registers the viewer so processComponentEvents receives change events for the
            // component.
            m_session.addAIFComponentEventListener(TCPB_PrimaryViewer.this);
        }
        
        public void executeOperation() 
        {
            try 
            {
                if (m_objPanel != null) 
                {
                    // The previous form is closed before a new one replaces it, so loading another
                    // input does not leave the old form open.
                    SignalOnClose.close(m_objPanel);
                }

                m_buttonPanel = new JPanel(new ButtonLayout());
                m_objPanel = new TCPB_FormPrimary(m_obj);
                
                JPanel printPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
                JPanel bottomPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

                // Clears the old header, form and bars before rebuilding, otherwise a second load
                // would stack components.
                TCPB_PrimaryViewer.this.removeAll();
                for (int inx = 0; inx < TCPB_PrimaryViewer.this.m_actionsList.length; inx++)
                	m_buttonPanel.add(addSingleButton(m_actionsList[inx]));
                // All buttons start hidden in addSingleButton; this call makes only the current
                // state's buttons visible, and setEditability then locks or unlocks the form.
                createButtons();
                setEditability();
                
                // Add print button
                JButton printButton = new JButton(m_stylesheet_reg.getImageIcon("viewer.PRINTICON"));
                printButton.setName("print");
                printButton.setMargin(new Insets(0, 0, 0, 0));
                printButton.setToolTipText(m_stylesheet_reg.getString("viewer.PRINTTIP"));
                printButton.addActionListener(TCPB_PrimaryViewer.this);
                // Named "print" so ProcessButtonOperation's print branch picks it up through
                // getName.
                printPanel.add("right", printButton);
                
                Header header = new Header(TCTypeRenderer.getIcon(m_obj, false), m_obj.getDisplayType());
                JPanel topPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
                topPanel.add("top", header);
                topPanel.add("top.bind", new Separator());
                
                bottomPanel.add("bottom.nobind.right.top", m_buttonPanel);
                bottomPanel.add("bottom.bind", new Separator());
                bottomPanel.add("bottom.bind.right.top", printPanel);
                
                TCPB_PrimaryViewer.this.add(BorderLayout.PAGE_START, topPanel);
                TCPB_PrimaryViewer.this.add(BorderLayout.CENTER, m_objPanel);
                TCPB_PrimaryViewer.this.add(BorderLayout.PAGE_END, bottomPanel);
                TCPB_PrimaryViewer.this.setVisible(true);               
                TCPB_PrimaryViewer.this.validate();
                TCPB_PrimaryViewer.this.repaint();

                // Signals the viewer framework that the view was rebuilt; on any exception above,
                // NoViewDataFound is queued instead.
                ViewerEvent viewerevent = new ViewerEvent(TCPB_PrimaryViewer.this, "com/teamcenter/rac/util/viewer/ReloadView");
                viewerevent.queueEvent();
            } 
            catch (Exception exception) 
            {
                ViewerEvent viewerevent1 = new ViewerEvent(TCPB_PrimaryViewer.this, "com/teamcenter/rac/util/viewer/NoViewDataFound");
                viewerevent1.queueEvent();
            }
            // Clears the session status whether the load succeeded or failed.
            m_session.setStatus(null);
        }
    }

	/**
	 * Queued from processComponentEvents; rereads the form, then reapplies editability and button
	 * visibility, since the change may alter the checkout state.
	 */
	private class RenderOperation extends AbstractAIFOperation 
	{		
		public RenderOperation() 
    	{    		
		}
        public void executeOperation() 
        {
            try 
            {
                m_objPanel.loadRendering();
                setEditability();
                createButtons();
            } 
            catch (TCException e) 
            {
				e.printStackTrace();
			}
        }
    }
	
    /**
     * Runs one button's action off the event thread. The checks below are separate if-chains, so
     * one action can pass through several. For example, "implicitCoApply" reserves the object,
     * then saves the form, then unreserves it, in that order; if the reservation fails, it stops
     * there. "saveCheckIn" saves the form, checks it in, and may close it.
     */
    private class ProcessButtonOperation extends AbstractAIFOperation 
    {    	
    	private JButton 	cur_button;
    	
    	public ProcessButtonOperation(JButton button)
    	{
    		this.cur_button = button;
    	}
    	
        public void executeOperation() 
        {
            // The button name set in addSingleButton is the dispatch key; comparisons ignore case.
            String szAction = this.cur_button.getName();

        	logger.debug("actionPerformed: " + szAction);
    		
            if (szAction.equalsIgnoreCase("edit")) // currently checked in
        	{
        		try 
        		{
        			// Form and buttons are refreshed only when the reservation is granted; a
        			// refusal leaves the view unchanged.
        			if (m_helper.reserveOperation(m_obj))
        			{
        				m_objPanel.loadRendering();
        				setEditability();
        				createButtons();
        				repaint();
        			}
        		}
        		catch (TCException ex1)
        		{
        			logger.error("Problem with check-out in TCPB_PrimaryViewer.actionPerformed().");
        			logger.error(ex1);
        			ex1.printStackTrace();
        		}
        		catch (Exception ex1)
        		{
        			ex1.printStackTrace();
        		}
        	}
        	else if (szAction.equalsIgnoreCase("implicitCoOk") || szAction.equalsIgnoreCase("implicitCoApply"))
        	{
        		try 
        		{
        			performImplicitCO();
        		}
        		catch (TCException ex1)
        		{
        			logger.error("Problem with implicit check-out in TCPB_PrimaryViewer.actionPerformed().");
        			logger.error(ex1);
        			ex1.printStackTrace();
        			// Without the reservation nothing is saved and nothing is unreserved.
        			MessageBox.post(ex1);
        			return;
        		}        		
        	}
        	
            // A second, separate chain: after the reservation above, implicitCoApply falls into
            // the save branch below.
            if (szAction.equalsIgnoreCase("clear"))
            {
            	try 
            	{
					m_objPanel.loadRendering();
				} 
            	catch (TCException ex1)
				{
					ex1.printStackTrace();
				}
            }
            else if (szAction.equalsIgnoreCase("apply") || szAction.equalsIgnoreCase("saveCheckIn") || szAction.equalsIgnoreCase("saveCheckOut") 
    				 || szAction.equalsIgnoreCase("ok") || szAction.equalsIgnoreCase("implicitCoOk") || szAction.equalsIgnoreCase("implicitCoApply"))
            {
    	        // Saves only when the form reports it can be saved; isSavable's argument is passed
    	        // through unchanged.
    	        if (m_objPanel.isSavable(true))
    	        	m_objPanel.saveRendering();
            }
            else if (szAction.equalsIgnoreCase("cancelCheckOut"))
    		{
            	try 
        		{
    	        	// The form turns read-only only when both the reservation and the cancel
    	        	// succeed.
    	        	if (m_helper.reserveOperation(m_obj)) // can we reserve this object? 
    	        		if (m_helper.cancelCheckOutOperation(m_obj))
        	        		m_objPanel.setRenderingReadOnly();
        		}
            	catch (TCException ex1)
            	{
            		logger.error("Problem with canceling check-out in TCPB_PrimaryViewer.actionPerformed().");
            		logger.error(ex1);
            		ex1.printStackTrace();        			
        		}    			
    		}
            else if (szAction.equalsIgnoreCase("print"))
            {
            	TCPB_PrimaryViewer.this.printPanel();
            }
        	
        	if (szAction.equalsIgnoreCase("saveCheckIn"))
            {
        		try 
        		{        				        		
        			// Read-only is set only on a successful check-in, but the reload, editability
        			// and button refresh run either way so the view matches the server state.
        			if (m_helper.checkInOperation(m_obj))
        				m_objPanel.setRenderingReadOnly();
    				m_objPanel.loadRendering();
    				setEditability();
        			createButtons();
        			repaint();
        		}
        		catch (TCException ex1)
        		{
        			logger.error("Problem with check-in in TCPB_PrimaryViewer.actionPerformed().");
	        		logger.error(ex1);
	        		ex1.printStackTrace();
        		}
            }
        	else if (szAction.equalsIgnoreCase("implicitCoOk") || szAction.equalsIgnoreCase("implicitCoApply"))
        	{
        		try 
        		{
        			// Releases the reservation taken by performImplicitCO, after the save branch
        			// has already run.
        			performImplicitCI();
        		}
        		catch (TCException ex1)
        		{
        			logger.error("Problem with implicit check-in in TCPB_PrimaryViewer.actionPerformed().");
        			logger.error(ex1);
        			ex1.printStackTrace();
        		}        		        		
        	}
        	
            // Closing also needs checkForSave to return true; if it returns false the form stays
            // open.
            if ((szAction.equalsIgnoreCase("close") || szAction.equalsIgnoreCase("saveCheckIn") || szAction.equalsIgnoreCase("cancelCheckOut") || szAction.equalsIgnoreCase("implicitCoOk")) && m_objPanel.checkForSave(m_obj))
            {
        		SignalOnClose.close(m_objPanel);            	
            }
        }
    }
    
    public void setInput(Object obj) 
    {
        // Inputs that cannot be adapted leave the viewer empty and queue NoViewDataFound.
        TCComponentViewerInput tccomponentviewerinput = (TCComponentViewerInput) AdapterUtil.getAdapter(obj, TCComponentViewerInput.class);
        
        if (tccomponentviewerinput != null) 
        {
            m_obj = (TCComponent) tccomponentviewerinput.getViewableObj();
            // Busy is cleared by the listener's endOperation once the queued load finishes.
            this.setBusy(true);
            
            PrimaryLoadOperation operation = new PrimaryLoadOperation(m_obj);
            operation.addOperationListener(new InterfaceAIFOperationListener() 
            {
                public void startOperation(String s) 
                {
                }

                public void endOperation() 
                {
                    TCPB_PrimaryViewer.this.setBusy(false);
                }

            });
            m_obj.getSession().queueOperation(operation);
        } 
        else
        {
            ViewerEvent viewerevent = new ViewerEvent(this, "com/teamcenter/rac/util/viewer/NoViewDataFound");
            viewerevent.queueEvent();
        }
    }
    
    /**
     * Saves the form if one is loaded, then marks the monitor done; an exception from done is
     * shown in a message box.
     */
    public void doSave(IProgressMonitor monitor) 
    {    	    	    	    
        if (m_objPanel != null) 
        {
        	m_objPanel.saveRendering();
        }
        try
        {
        	if (monitor != null) 
        	{
        		monitor.done();
        	}
        }
        catch (Exception exception)
        {
        	MessageBox.post(exception);
        }    
    }

    /**
     * Returns false before any form is loaded, otherwise the form's own modified flag.
     */
    public boolean isDirty() 
    {
    	boolean bRetValue = false;
    	
        if (m_objPanel != null) 
        {
        	bRetValue = m_objPanel.isRenderingModified();
        }
        
        return bRetValue;
    }

    public void doSaveAs() 
    {
    }

    public boolean isSaveAsAllowed() 
    {
        return false;
    }

    /**
     * Always true, so the workbench asks to save dirty content on close.
     */
    public boolean isSaveOnCloseNeeded() 
    {
        return true;
    }

    public boolean isPrintSupported() 
    {
        return true;
    }
    
    /**
     * Checked-out-by-same-user and implicitly-checkoutable states make the form editable;
     * checked-in and not-checkoutable make it read-only; any other state leaves the current
     * setting unchanged.
     */
    protected void setEditability()
    {
    	if (m_helper == null)
    		m_helper = new ViewEditHelper(m_obj.getSession());
    	
    	ViewEditHelper.CKO cko = m_helper.getObjectState(m_obj);
    	String szStateConstantAsString = cko.name();
    	if (szStateConstantAsString.equals(m_szCheckedOutSameUser) || szStateConstantAsString.equals(m_szCheckedOutSameUserNoCancel) 
    		|| szStateConstantAsString.equals(m_szCheckedOutSameUserWithCancel) || szStateConstantAsString.equals(m_szImplicitlyCheckoutable))
    	{
            m_objPanel.setEditability(true);
    	}
    	else if (szStateConstantAsString.equals(m_szCheckedIn) || szStateConstantAsString.equals(m_szNotCheckoutable))
    	{
            m_objPanel.setEditability(false);
    	}    	        	    		    	
    }
    
    /**
     * Hides the buttons of every other state before showing the current one. Order matters because
     * a button can belong to several states: in IMPLICITLY_CHECKOUTABLE, "clear" is first hidden
     * with the CHECKED_OUT_SAME_USER list, then shown again by the final call, whatever the map's
     * iteration order.
     */
    protected void createButtons()
    {
    	logger.debug("TCPB_PrimaryViewer.createButtons");
    	
    	if (m_helper == null)
    		m_helper = new ViewEditHelper(m_obj.getSession());
    	
    	ViewEditHelper.CKO cko = m_helper.getObjectState(m_obj);
    	
    	Set<String> set = m_buttons.keySet();
    	Iterator<String> iterator = set.iterator();
    	while(iterator.hasNext())
    	{
    		String 	loop_cko = iterator.next();
    		if (loop_cko.equals(cko.name()) == false)
    			setButtonVisibility(loop_cko, false);
    	}
    	
    	setButtonVisibility(cko.name(), true);
    }

    /**
     * A state with no buttons registered is ignored.
     */
    protected void setButtonVisibility(String cko, boolean bVisible)
    {
	    List<JButton> list = m_buttons.get(cko);
	    
	    if (list != null)
	    {
	    	Iterator<JButton> iterator = list.iterator();
	    	
	    	while(iterator.hasNext())
	    	{
	    		JButton cur_button = iterator.next();
	    		
	    		cur_button.setVisible(bVisible);
	    	}
	    }    	
    }
    
    /**
     * Builds one hidden button and registers it under each state where it should appear. The
     * ".MNEMONIC" entry must be non-empty because its first character is taken; a missing ".TIP"
     * entry gives an empty tooltip.
     */
    protected JButton addSingleButton(String szAction)
    {
    	JButton newButton = new JButton(m_stylesheet_reg.getString(szAction));

    	newButton.setMnemonic(m_stylesheet_reg.getString(szAction + ".MNEMONIC").charAt(0));
    	newButton.setToolTipText(m_stylesheet_reg.getString(szAction + ".TIP", ""));
    	newButton.setVisible(false);
    	newButton.setName(szAction);
    	newButton.addActionListener(this);
    	
    	// For example, "edit" is listed only under CHECKED_IN, so it shows only when the object is
    	// checked in, while "close" is listed under all six states.
    	if (szAction.equalsIgnoreCase("apply") || szAction.equalsIgnoreCase("ok"))
    	{
    		addButtonToList(ViewEditHelper.CKO.CHECKED_IN.name(), newButton);
    		addButtonToList(ViewEditHelper.CKO.IMPLICITLY_CHECKOUTABLE.name(), newButton);
    		addButtonToList(m_szCheckedOutSameUser, newButton);
    		addButtonToList(m_szCheckedOutSameUserNoCancel, newButton);
    		addButtonToList(m_szCheckedOutSameUserWithCancel, newButton);
    	}
    	else if (szAction.equalsIgnoreCase("cancelCheckOut"))
    	{
    		addButtonToList(m_szCheckedOutSameUser, newButton);    		
     		addButtonToList(m_szCheckedOutSameUserWithCancel, newButton);
    	}    	
    	else if (szAction.equalsIgnoreCase("saveCheckIn") || szAction.equalsIgnoreCase("saveCheckOut"))
    	{    		
    		addButtonToList(m_szCheckedOutSameUserNoCancel, newButton);
    		addButtonToList(m_szCheckedOutSameUser, newButton);
    		addButtonToList(m_szCheckedOutSameUserWithCancel, newButton);
    	}
    	else if (szAction.equalsIgnoreCase("clear"))
    	{
    		addButtonToList(ViewEditHelper.CKO.IMPLICITLY_CHECKOUTABLE.name(), newButton);
    		addButtonToList(m_szCheckedOutSameUser, newButton);
    		addButtonToList(m_szCheckedOutSameUserNoCancel, newButton);    		
    		addButtonToList(m_szCheckedOutSameUserWithCancel, newButton);
    		addButtonToList(ViewEditHelper.CKO.NOT_CHECKOUTABLE.name(), newButton);    		
    	}
    	else if (szAction.equalsIgnoreCase("close"))
    	{
    		addButtonToList(ViewEditHelper.CKO.IMPLICITLY_CHECKOUTABLE.name(), newButton);    		
    		addButtonToList(ViewEditHelper.CKO.CHECKED_IN.name(), newButton);    		
    		addButtonToList(m_szCheckedOutSameUser, newButton);
    		addButtonToList(m_szCheckedOutSameUserNoCancel, newButton);
    		addButtonToList(m_szCheckedOutSameUserWithCancel, newButton);
    		addButtonToList(ViewEditHelper.CKO.NOT_CHECKOUTABLE.name(), newButton);    		    		
    	}
    	else if (szAction.equalsIgnoreCase("edit"))
        {
        	addButtonToList(ViewEditHelper.CKO.CHECKED_IN.name(), newButton);    		
        }
        else if (szAction.equalsIgnoreCase("implicitCoOk") || szAction.equalsIgnoreCase("implicitCoApply"))
        {
        	addButtonToList(ViewEditHelper.CKO.IMPLICITLY_CHECKOUTABLE.name(), newButton);    		
        }

    	return newButton;
    }
    
    /**
     * Creates the state's list on first use, so the map holds only states that have at least one
     * button.
     */
    private void addButtonToList(String cko, JButton cur_button)
    {
    	List<JButton> buttons = m_buttons.get(cko);
    	
    	if (buttons == null)
    	{
    		buttons = new ArrayList<JButton>();
    		m_buttons.put(cko, buttons);
    	}
    	
    	buttons.add(cur_button);    	
    }
    
    
	@Override
	public void actionPerformed(ActionEvent e) 
	{
    	// Non-button sources are ignored; the work is queued on the session rather than run in the
    	// listener.
    	if (e.getSource() instanceof JButton)
    	{
    		ProcessButtonOperation op = new ProcessButtonOperation((JButton) e.getSource());
    		
	        m_obj.getSession().queueOperation(op);    		
    	}
	}
	
    /**
     * Looks up "printCommand" in the common actions registry, passing the shown component and
     * TRUE; if no command is created, nothing happens.
     */
    private void printPanel() 
    {
        InterfaceAIFComponent aifcomponent[] = {m_obj};
        Registry	registry = Registry.getRegistry("com.teamcenter.rac.common.actions.actions");
        AbstractAIFCommand	printCommand = (AbstractAIFCommand)registry.newInstanceFor("printCommand", new Object[]{aifcomponent, Boolean.TRUE});
        
        if (printCommand != null)
        {
        	printCommand.executeModeless();
        }
    }

    public void processComponentEvents(AIFComponentEvent aaifcomponentevent[])
    {
    	logger.debug("processComponentEvents");

    	try
    	{
    		// Scans until the first change event for the shown component and stops there; with no
    		// component loaded the loop does not run.
    		for (int inx = 0; (m_obj != null) && (inx < aaifcomponentevent.length); inx++) 
    		{
    			InterfaceAIFComponent comp = aaifcomponentevent[inx].getComponent();

    			if (comp.equals(m_obj) && aaifcomponentevent[inx] instanceof AIFComponentChangeEvent) 
    			{
    				// Only property changes trigger a re-render; other change events for the
    				// component still end the scan.
    				if (aaifcomponentevent[inx] instanceof AIFComponentPropertyChangeEvent)
    				{
    					RenderOperation op = new RenderOperation();
    					m_obj.getSession().queueOperation(op);
    					
    					repaint();
    				}
    				break;
    			}
    		}
    	}
    	catch (Exception exception)
    	{
    		MessageBox.post(exception);
    	}

    }
    
    /**
     * Uses m_session, so a PrimaryLoadOperation must have run first; a failure is thrown to the
     * caller, which then skips saving and unreserving.
     */
    private void performImplicitCO() throws TCException
    {
		TCReservationService reservationService = m_session.getReservationService();			
		reservationService.reserve(m_obj);
    }
    
    /**
     * Undoes the reservation from performImplicitCO for the same component.
     */
    private void performImplicitCI() throws TCException
    {
		TCReservationService reservationService = m_session.getReservationService();			
		reservationService.unreserve(m_obj);
	}
}
