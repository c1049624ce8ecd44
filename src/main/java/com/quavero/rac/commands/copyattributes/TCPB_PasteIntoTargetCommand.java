/*
 * Pastes attributes from the stored master template onto one selected target through a server-side
 * user service. The constructor keeps only the selected entries that are TCComponents.
 * executeCommand then reads the template from TCPB_CopyMasterTemplateCommand.myMasterTemplateComp,
 * so that command must have recorded one first. Checks run in a fixed order, and the first failure
 * shows its registry message and stops: template present, exactly one target, target not the
 * template, empty owning site, modifiable, then allowed class with matching type. After an
 * optional confirmation the server call runs, the tree is refreshed, and any entries in
 * errorMessages are listed in a dialog.
 */
package com.quavero.rac.commands.copyattributes;

import com.quavero.rac.actions.CopyAttributes.TCPB_PasteIntoTargetAction;
import com.quavero.rac.tools.TCPB_ButtonJPanel;
import com.quavero.rac.tools.TCPB_Refresh;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class TCPB_PasteIntoTargetCommand extends AbstractAIFCommand 
{

	// Logger Declaration
	private static final Logger logger = Logger.getLogger(TCPB_PasteIntoTargetCommand.class);
	/**
	 * Reloaded from the static template field at the start of each execution, so it holds whatever
	 * was last recorded there.
	 */
	private InterfaceAIFComponent template;
	/**
	 * Cleared at each execution. ShowErrorMessagesDialog, as an inner class, reads this same
	 * vector from the outer instance.
	 */
	private Vector<String> errorMessages = new Vector<>();
	private Frame m_parent;
	private TCComponent[] m_targets;
	
	public TCPB_PasteIntoTargetCommand(Frame parent, InterfaceAIFComponent[] targets)
	{
		logger.debug("Starting TCPB_PasteIntoTargetCommand. Constructor with target parameter.");
		
		logger.debug("Aus Command:   "+TCPB_PasteIntoTargetAction.myActionName);
		m_parent = parent;
		ArrayList<TCComponent> compList = new ArrayList<TCComponent>();
        // A null selection yields an empty array rather than null, so executeCommand reports
        // onlyOneTargetAllowed. Entries that are not TCComponents are dropped: a selection of two
        // where one is not a TCComponent leaves one target, which passes the count check.
        for(int inx = 0; targets != null && inx < targets.length; inx++)
    	{
    		if(targets[inx] instanceof TCComponent)
    		{
    			compList.add((TCComponent)targets[inx]);
    		}
    	}
    	m_targets = compList.toArray(new TCComponent[compList.size()]);
     
	}
	
	/**
	 * Only shows the nothingSelected message and leaves m_targets unset.
	 */
	public TCPB_PasteIntoTargetCommand(Frame parent, TCSession session)
	{	
		errorMessages.clear();
		logger.debug("Starting VpdgPasteIntoTargetCommand. Constructor with session parameter.");
		logger.debug("Vor Hierachy aus VpdgPasteIntoTargetCommand:");
		vpdgPasteIntoTargetWrongTarget(parent, "nothingSelected", "");
	}
		
	@Override
	protected void executeCommand() throws Exception 
	{
		logger.debug("enter TCPB_PasteIntoTargetCommand executeCommand");
		super.executeCommand();		

		final Registry registry = Registry.getRegistry(this);
		
		errorMessages.clear();
				
		template = TCPB_CopyMasterTemplateCommand.myMasterTemplateComp;
		logger.debug("Master is:  " + template);
				
		if (template == null)
		{
			logger.error("template ist null");
			vpdgPasteIntoTargetWrongTarget(m_parent, "noTemplateSelected", "");
			return;
		}

		if (m_targets.length != 1)
		{
			logger.error("not exactly one target selected");
			vpdgPasteIntoTargetWrongTarget(m_parent, "onlyOneTargetAllowed", "");
			return;
		}
		
		// Compared by reference, not by type or properties.
		if (template == m_targets[0])
		{
			logger.error("template and selected target are the same");
			vpdgPasteIntoTargetWrongTarget(m_parent, "sameTemplateTarget", "");
			return;
		}

		// check if owning_site exists			
		if ( !(m_targets[0].getProperty("owning_site").length() == 0 ))
		{
			logger.error("target object is a replicated object with owning site " + m_targets[0].getProperty("owning_site"));
			vpdgPasteIntoTargetWrongTarget(m_parent, "notTargetOwningSite", "");
			return;
		}
		
		// check write access
		boolean is_modifiable = m_targets[0].getLogicalProperty("is_modifiable");
		if ( is_modifiable != true )
		{
			logger.error("no write access on target object");
			vpdgPasteIntoTargetWrongTarget(m_parent, "errorWriteAccess", "");
			return;
		}
		
		if (vpdgPasteIntoTargetCheckTargetObjects(template, m_targets))
		{
			logger.debug("there is a target with allowed class");
			logger.debug("targets.length = " + m_targets.length);
			
			String confirmQuestion = registry.getString("confirm");
			// Only the registry value "yes", matched exactly, shows the confirmation dialog; any
			// other value goes straight to the server call.
			if(confirmQuestion.equals("yes"))
			{
				final String confirmMessage1 = registry.getString("confirmMessage1");
				final String confirmedMessage = confirmMessage1 +" "+ template;

				// The dialog is modal and shows itself in its constructor, so this line blocks
				// until the user answers, and _isOK is settled when it is read below.
				CopyAttributesQuestionBox qb = new CopyAttributesQuestionBox(m_parent, confirmedMessage, 600, 100 );
				
				logger.debug("Question-box returns  qb._isOK = " + qb._isOK);

				if (qb._isOK == false) 
				{
					logger.debug(" called  cancel  so I return");
					return;
				}
			}	
			logger.debug("Der eigentliche ServerCall");	
			// copyAttributesCallServer catches and displays its own exceptions, so the refresh and
			// the error-list check run even when the server call failed.
			copyAttributesCallServer(template, m_targets);
			TCPB_Refresh.refreshTree(m_targets);
			
			if (!errorMessages.isEmpty())
			{
				new ShowErrorMessagesDialog();
			}
		}
		else
		{
			vpdgPasteIntoTargetWrongTarget(m_parent, "wrongTargetsMessage", "");
		}		

		logger.debug("leave TCPB_PasteIntoTargetCommand executeCommand");	
	}
			   
    // Make the user service call to the server	
	protected void copyAttributesCallServer(InterfaceAIFComponent template, InterfaceAIFComponent[] targets)
    {

		// The session comes from the template. The service receives a two-element array: the
		// template component and the whole target array. Its return value is not used.
		TCSession session = (TCSession) template.getSession();
		
		Object[] objs = new Object[2];
		objs[0] = template;
		objs[1] = targets;

		try
		{
			final TCUserService userServ = session.getUserService();
			logger.debug("Calling the server side ...");
			userServ.call("TCPB_CopyAttr", objs);			
		} 
		catch (TCException ex) 
		{
			// A TCException is posted through MessageBox.post; any other exception gets a modal
			// box built directly from it.
			MessageBox.post(ex);
		}
		catch(Exception e)
		{
			final MessageBox msgBox = new MessageBox(e);
			msgBox.setModal(true); 
			msgBox.setVisible(true); 
		}

    }	
	/**
	 * Checks that every target has an allowed class and the same type as the template.
	 */
	protected boolean vpdgPasteIntoTargetCheckTargetObjects(InterfaceAIFComponent template,InterfaceAIFComponent targets[])
	{
		// Returns false at the first target of another class, or at one whose getType string
		// differs from the template's. For example, a template of type A and a target of type B
		// fail even if both are items.
		for (int i=0; i<targets.length; i++)
		{
			if(!(targets[i] instanceof TCComponentItem) && !(targets[i] instanceof TCComponentItemRevision) &&
					!(targets[i] instanceof TCComponentDataset) && !(targets[i] instanceof TCComponentForm))
			{
				logger.error("Error while checking target!");
				return false;
			}
			if (! template.getType().equals(targets[i].getType()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the text as the registry string for regKeyWord followed by individualString. Every
	 * caller here passes an empty string, so only the registry text appears, under the
	 * commandErrorTitle title.
	 */
	protected void vpdgPasteIntoTargetWrongTarget(Frame parent, String regKeyWord, String individualString)
	{
		final Registry reg = Registry.getRegistry(this);
		final String message = reg.getString(regKeyWord).concat(individualString);
		
		final MessageBox msgBox = new MessageBox(message, reg.getString("commandErrorTitle"), 3);
				
		msgBox.setModal(true); 
		msgBox.setVisible(true); 
	}
	
	public class CopyAttributesQuestionBox extends JDialog implements ActionListener {

		private static final long serialVersionUID = 312882151822549632L;
		/**
		 * Stays false unless the "o" action arrives. Cancelling or closing the window leaves it
		 * false, which the caller treats as a refusal.
		 */
		public boolean _isOK = false;
		
		
	    /**
	     * Puts the message in the centre and a TCPB_ButtonJPanel in the south, then blocks in
	     * setVisible until actionPerformed hides the dialog. The title falls back to "Paste Into
	     * Target" when confirmMessageTitle has no registry value.
	     */
	    public CopyAttributesQuestionBox(Frame parent, String strMessage, int sizeBright, int sizeHight) {
	    	super(parent, true);
	    	final Registry reg = Registry.getRegistry(this);
			this.setTitle(reg.getString("confirmMessageTitle", "Paste Into Target"));
	        this.setSize(sizeBright, sizeHight);
	        this.setLocation(200, 200);
	        final JPanel pf = new JPanel(new FlowLayout());
	        this.getContentPane().setLayout(new BorderLayout());
	        pf.add(new JLabel(strMessage));
	        this.getContentPane().add("Center", pf);
	        this.getContentPane().add("South", new TCPB_ButtonJPanel(this));
	        	      
	        this.setModal(true); 
	        this.setVisible(true);
	    }

	    /**
	     * Both branches hide and dispose the dialog, which releases the blocked constructor; only
	     * "o" records approval.
	     */
	    public void actionPerformed(ActionEvent e) {
	    	if (e.getActionCommand().equals("c")) {
	    		this.setVisible(false);
	    		this.dispose();	
	    	}
	    	if (e.getActionCommand().equals("o")) {
	    		
	    		_isOK = true;
	    		this.setVisible(false);
	    		this.dispose();	    		
	    	}
	    }
	}
	public class ShowErrorMessagesDialog extends JDialog implements ActionListener {

		private static final long serialVersionUID = 8305916825043739669L;
		
		
	    /**
	     * Copies every string from the outer errorMessages into the list model, then shows the
	     * dialog modally with no parent frame; only the "o" action closes it.
	     */
	    public ShowErrorMessagesDialog() {
	       
	    	final Registry reg = Registry.getRegistry(this);
	    	final String title = reg.getString("commandErrorTitle", "ERROR CopyAttributes");
	        this.setTitle(title);
	        this.setSize(450, 200);
	        this.setLocation(400, 300);
	        this.getContentPane().setLayout(new BorderLayout());
	        
	        DefaultListModel<String> listModel = new DefaultListModel<String>();
	        JList<String> list = new JList<String>( listModel );
	        
	        JScrollPane scrollPane = new JScrollPane(); 
	        scrollPane.getViewport().setView(list);
	        
	        this.getContentPane().add(scrollPane, "Center");	
	        
	    	Enumeration<String> e = errorMessages.elements();
	    	String strMessage;
	    	while (e.hasMoreElements()) 
	        {
	    		strMessage = e.nextElement();
	    		listModel.addElement(strMessage);
	    		
	        }

	        this.getContentPane().add("Center", scrollPane);
	        this.getContentPane().add("South",new TCPB_ButtonJPanel(this,1));
	        	      
	        this.setModal(true); 
	        this.setVisible(true);
	    }

	    public void actionPerformed(ActionEvent e) {
	    	if (e.getActionCommand().equals("o")) 
	    	{
	    		this.setVisible(false);
	    		this.dispose();	
	    	}

	    }
	}
}
