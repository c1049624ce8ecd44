/*
 * Runs a two-stage pass over the selected components in a progress dialog: the first pass labels
 * its rows "Calculating" and the second labels them "Saving". Setup reads the General entries from
 * the shared TCPB_CalculateBomWeightCommand.iniFile, so that field must be set before a dialog is
 * built, and it clears the shared compResultsHash. The Calculate and Store buttons only set
 * operationMode. startProcess then acts on that mode: it splits each parent's children into
 * chunks, runs them through the inherited execute methods, and marks each row with a success,
 * no-save or error icon. getOperations builds each TCPB_CalculateBomWeightOperation with the
 * current mode, and the log button writes a log through TCPB_WriteLogfile into a temporary file
 * and shows it.
 */
package com.quavero.rac.psecalcweight;

import com.quavero.rac.tools.TCPB_AbstractProgressDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.StringViewerDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Dialog of CalculateBomCommand
 */

public class TCPB_CalculateBomWeightDialog extends TCPB_AbstractProgressDialog
{
	static final long serialVersionUID = 6699349519679792907L;

	private static final Logger logger = Logger.getLogger(TCPB_CalculateBomWeightDialog.class);

	/**
	 * Static, so all dialog instances share it; it holds the most recent log file written by the
	 * log button and is replaced on each click.
	 */
	public static File tmpFile = null;	
	
	public ImageIcon   noSaveIcon;
	public ImageIcon   noSaveIcon2;
	public ImageIcon   saveIcon;
	public ImageIcon   calcIcon;
	public ImageIcon   cancelIcon;
	public ImageIcon   logfileIcon;
	/**
	 * Set only when a chunk throws, and then to the chunk's first component, whichever child of
	 * the chunk raised the error.
	 */
	public TCComponent actProcessingComp = null;
	public AIFComponentContext actProcessingContext = null;
	
    private Frame parent = null;
	private AIFComponentContext[] targets = null;
	private Registry registry;
	/**
	 * Stays 0 until a button is pressed, becomes 1 after Calculate and 2 after Store; startProcess
	 * returns at once in mode 0, and getOperations hands the value to each operation.
	 */
	private int          operationMode;
	/**
	 * True only when LogListAll was neither "0" nor "1" at setup, so checkBox2 is unlocked again
	 * after a calculation only if the user could choose it at the start.
	 */
	private boolean      logListAllChoosable = false;
	
    //---------------------------------------------------------------------------------------------------------------------------    
    public TCPB_CalculateBomWeightDialog(AIFComponentContext contexts[], Frame frame)
    {
        super(frame);
        parent = frame;
        targets = contexts;
		// Set before initializeDialog because setup ends by calling run, which shows the dialog.
		operationMode = 0;
        initializeDialog(targets);
    }

    public TCPB_CalculateBomWeightDialog(AIFComponentContext contexts[])
    {
        // Without a frame the implicit superclass constructor is used, and message boxes and the
        // log viewer get a null parent.
        parent = null;
        targets = contexts;
		operationMode = 0;
        initializeDialog(targets);
    }

	//---------------------------------------------------------------------------------------------------------------------------
	private void initializeDialog(AIFComponentContext contexts[])
	{
        logger.debug("Starte Dialog zur Berechnung.");
        
		// The table is static, so it is cleared for each new dialog; otherwise results from an
		// earlier dialog would carry into this run.
		TCPB_CalculateBomWeightCommand.compResultsHash.clear();
        registry = Registry.getRegistry(this);
        
        try
        {
        	this.commandIcon = r.getImageIcon("defaultCommand.ICON");
            this.errorIcon = r.getImageIcon("defaultError.ICON");
			this.inprogressIcon = r.getImageIcon("defaultInprogress.ICON");
	        this.noSaveIcon = r.getImageIcon("nosave.ICON");
	        this.noSaveIcon2 = r.getImageIcon("nosave_2.ICON");
	        this.saveIcon = r.getImageIcon("save.ICON");
	        this.calcIcon = r.getImageIcon("calc.ICON");
	        this.cancelIcon = r.getImageIcon("no.ICON");
	        this.logfileIcon = r.getImageIcon("logfile.ICON");
            // The calculation icon doubles as the success icon, so finished rows in both stages
            // show it.
            this.successIcon = this.calcIcon;

			this.progressBar.setMinimum(0);
			// One step per target; a finished row sets the bar to its row index plus one, so the
			// last row fills the bar.
			this.progressBar.setMaximum(targets.length);
			setDialogTitle(registry.getString("DlgTitle1"));
            setCommandIcon(this.successIcon);
            setSuccessIcon(this.successIcon);
			setConfirmationText(registry.getString("confirmationText1"));
            setDisplaySuccessComponents(true);
            setShowParentFlag(false);
            setShowDialogFlag(true);
            setConfirmationFlag(true);

            yesButton.setText(registry.getString("CalculateBtn"));
            yesButton.setIcon(this.calcIcon);
            saveButton.setText(registry.getString("StoreBtn"));
            saveButton.setIcon(this.saveIcon);
            // At first only Cancel and Calculate are shown; Store and the log button appear only
            // after a calculation finishes.
            cancelButton.setVisible(true);
            cancelButton.setIcon(this.cancelIcon);
            yesButton.setVisible(true);
            saveButton.setVisible(false);
            okButton.setVisible(false);
            printButton.setVisible(false);
            printButton.setText(registry.getString("LogfileBtn"));
            printButton.setIcon(this.logfileIcon);
			stopButton.setVisible(false);
			exploreButton.setVisible(false);
			noButton.setVisible(false);
			
			// Each General entry works as a three-way switch: "1" forces its box on and "0" forces
			// it off, both locking the box, while any other value leaves it unchecked for the user
			// to choose.
			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.BomLineUnpack").equals("1"))
			{
				checkBox1.setSelected(true);
				checkBox1.setEnabled(false);
			}
			else if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.BomLineUnpack").equals("0"))
			{
				checkBox1.setSelected(false);
				checkBox1.setEnabled(false);
			}
			else
			{
				checkBox1.setSelected(false);
				checkBox1.setEnabled(true);
			}

			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.LogListAll").equals("1"))
			{
				checkBox2.setSelected(true);
				checkBox2.setEnabled(false);
			}
			else if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.LogListAll").equals("0"))
			{
				checkBox2.setSelected(false);
				checkBox2.setEnabled(false);
			}
			else
			{
				checkBox2.setSelected(false);
				checkBox2.setEnabled(true);
				// Remembered so that the box can be unlocked again after the calculation stage,
				// when LogListAll can still be changed before the log is written.
				logListAllChoosable = true;
				
				// Only when LogListAll is user-choosable does toggling the box write the entry at
				// once, so the setting follows the box without waiting for the next Calculate.
				checkBox2.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e) 
					{
						if (e.getStateChange() == ItemEvent.SELECTED)
						{
							TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.LogListAll", "1");
						}
						else
						{
							TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.LogListAll", "0");
						}
					}
				});
			}
			
			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.RecalculateSubAssy").equals("1"))
			{
				checkBox3.setSelected(true);
				checkBox3.setEnabled(false);
			}
			else if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.RecalculateSubAssy").equals("0"))
			{
				checkBox3.setSelected(false);
				checkBox3.setEnabled(false);
			}
			else
			{
				checkBox3.setSelected(false);
				checkBox3.setEnabled(true);
			}
			
            printButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent actionevent)
                {
                	try
                	{
                		// Each click writes a new temporary file that is removed when the JVM
                		// exits; if creation fails, the exception is dropped and tmpFile keeps its
                		// previous value.
                		tmpFile = File.createTempFile("PlmeBomCalc-", ".txt");
                		tmpFile.deleteOnExit();
                	}
                	catch (IOException e1)
                	{
                	}
                	TCPB_WriteLogfile logWriter = new TCPB_WriteLogfile(tmpFile);
                	logWriter.writeLogfile();

    				StringViewerDialog dialog = new StringViewerDialog(parent, tmpFile);
    	    		// The viewer size comes from the registry keys, with 900 by 700 as the
    	    		// fallback values passed here.
    	    		dialog.setSize(registry.getInt("LogfileViewer.WIDTH", 900), registry.getInt("LogfileViewer.HEIGHT", 700));
    	    		dialog.setVisible(true);
                }
            });
            
            yesButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionevent)
                {
                	// Only records the stage; the work itself runs in startProcess, which does
                	// nothing while the mode is still 0.
                	operationMode = 1;
                }
            });
            
            saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionevent)
                {
                	operationMode = 2;
                }
            });
            
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionevent)
                {
            		setVisible(false);
            		dispose();
                }
            });
			// Closing goes through the listener below instead, so closing during a run presses
			// stop and closing at any other time behaves exactly like cancel.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			
			addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent windowevent)
                {
					if(stopButton.isVisible())
					{
						stopButton.doClick();
					}
					else
					{
					    cancelButton.doClick();
					}
                }
            });
			
            // The targets become the dialog's rows before run is called.
            setIMANComponents(contexts);
            setShowDetails(true);
            run();
        }
        catch(Exception exception)
        {
            // Any exception during setup, including one from the ini lookups above, is shown in a
            // modal box, and the show-dialog flag is cleared.
            MessageBox messagebox = new MessageBox(parent, exception);
            messagebox.setModal(true);
            messagebox.setVisible(true);
            setShowDialogFlag(false);
            return;
        }
        // Reached only when setup finished without an exception.
        setConfirmationFlag(true);
        enableExploreButton();
    }

	//---------------------------------------------------------------------------------------------------------------------------
    protected void getOperations(AIFComponentContext context)
    {
        // The mode is read when the operation is built, so it must already be 1 or 2 by then; an
        // operation built before any button press gets 0.
        addOperation(new TCPB_CalculateBomWeightOperation(context, operationMode));
    }

	//---------------------------------------------------------------------------------------------------------------------------
	public void startProcess()
	{
        // Nothing runs after an abort or while no button has been pressed yet.
        if(abortOperation)
        {
            return;
        }
        
		if (operationMode == 0)
		{
			return;
		}

        if(operationMode == 1)
        {
    		// The report list is static, so it is cleared here; otherwise entries from an earlier
    		// calculation would remain alongside the new ones.
    		TCPB_CalculateBomWeightCommand.reportHashVector.clear();
    		yesButton.setEnabled(false);
    		cancelButton.setEnabled(false);

			checkBox1.setEnabled(false);
			checkBox2.setEnabled(false);
			checkBox3.setEnabled(false);

			// Only entries set to "2" take the user's checkbox choice; entries set to "0" or "1"
			// were fixed at setup and are left as they are.
			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.BomLineUnpack").equals("2"))
			{
				if (checkBox1.isSelected() == true)
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.BomLineUnpack", "1");
				}
				else
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.BomLineUnpack", "0");
				}
			}

			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.LogListAll").equals("2"))
			{
				if (checkBox2.isSelected() == true)
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.LogListAll", "1");
				}
				else
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.LogListAll", "0");
				}
			}

			if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.RecalculateSubAssy").equals("2"))
			{
				if (checkBox3.isSelected() == true)
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.RecalculateSubAssy", "1");
				}
				else
				{
					TCPB_CalculateBomWeightCommand.iniFile.setIniEntry("General.RecalculateSubAssy", "0");
				}
			}
        }
        else if(operationMode == 2)
        {
        	// Store, the log button and cancel are all disabled while rows are being stored.
        	saveButton.setEnabled(false);
        	printButton.setEnabled(false);
        	cancelButton.setEnabled(false);
        }

        this.validate();
        this.repaint();
        startExecute();
        
        Component panel = null;
        Vector<TCComponent> parentList = getParents();
        // A chunk size of zero or less is resolved once, from the session of the first parent; an
        // empty parent list or a missing session leaves it unresolved.
        if(chunk <= 0)
        {
            TCSession session = null;
            if(!parentList.isEmpty())
            {
                TCComponent firstParent = parentList.elementAt(0);
                if(firstParent != null)
                {
                    session = firstParent.getSession();
                } else
                {
                    Vector<TCComponent> children = getChildren(firstParent);
                    if(children != null && children.elementAt(0) != null)
                    {
                        session = children.elementAt(0).getSession();
                    }
                }
                if(session != null)
                    chunk = getChunkNumber(session);
            }
        }
        // Sizes below 20 fall back to 1, which means one child per execute call: a chunk of 10
        // becomes 1, a chunk of 25 stays 25, and an unresolved 0 also becomes 1.
        chunk = chunk >= 20 ? chunk : 1;

        for(int i = 0; i < parentList.size(); i++)
        {
            TCComponent parentComp = parentList.elementAt(i);
            Vector<TCComponent> compList = getChildren(parentComp);
            int total = compList.size();
            // Children are taken in slices of chunk: with 55 children and a chunk of 25, the
            // slices start at 0, 25 and 50, and the last slice holds 5 children.
            for(int l = 0; l < total; l += chunk)
            {
                boolean errorBOOL = false;
                if(!abortOperation)
                {
                    int k = -1;
                    Vector<AIFComponentContext> components = new Vector<AIFComponentContext>();
                    int m = 0;
                    // Collects up to chunk children starting at l. Afterwards k is the row index
                    // and panel that of the last child collected.
                    do
                    {
                        if(m >= chunk || l + m >= total)
                            break;
                        k = askIndex(parentComp, compList.elementAt(l + m));
                        // An error box of an earlier run of this row is not shown again, whether
                        // the row runs alone or in a batch.
                        JButton rowButton = getButton(k);
                        for(ActionListener listener : rowButton.getActionListeners())
                            rowButton.removeActionListener(listener);
                        int panelIndex = getPanelIndex(k);
                        panel = infoPanel.getComponent(panelIndex);
                        components.add(getComponentContext(k));
                        m++;
                    } while(true);
                    // chunk is at least 1 and l is below total, so at least one child has been
                    // collected here and panel is set.
                    panel.doLayout();
                    panel.validate();
                    panel.repaint();
                    Hashtable<?, ?> hashErrorList = null;
                    try
                    {
                        // A single-child slice updates its row directly, showing a running label
                        // and then the success icon; a batch goes through the two-argument
                        // execute, which may return failures per child in a table keyed by UID.
                        if(chunk == 1 && !components.isEmpty())
                        {
                            if(k >= 0)
                            {
                                if(operationMode == 1)
                                {
                                    setRowStatus(k, INPROGRESS, "Calculating");
                                }
                                else if(operationMode == 2)
                                {
                                    setRowStatus(k, INPROGRESS, "Saving");
                                }
                            }
                            
                            execute(components.elementAt(0));
                            if(k >= 0)
                            {
                                setRowStatus(k, SUCCESS, "");
                                // The bar shows the row index plus one, so when row 0 finishes it
                                // reads 1 of targets.length.
                                progressBar.setValue(k + 1);

                                progressBar.doLayout();
                                progressBar.validate();
                                progressBar.repaint();
                            }
                        }
                        else if (!components.isEmpty())
                        {
                            AIFComponentContext[] array = components.toArray(new AIFComponentContext[components.size()]);
                            hashErrorList = execute(parentComp, array);
                        }
                    }
                    catch(Exception ex)
                    {
                        // A thrown exception marks every child of the slice with the same
                        // exception, since the outcome for each child is unknown.
                        errorBOOL = true;
                        for(int n = 0; n < chunk && l + n < total; n++)
                        {
                            int index = askIndex(parentComp, compList.elementAt(l + n));
                            if(index >= 0)
                            {
                                // The bar is set from k, the slice's last row, rather than from
                                // index, so it jumps to the end of the slice.
                                progressBar.setValue(k + 1);
                                progressBar.doLayout();
                                progressBar.validate();
                                progressBar.repaint();
                            }
                            // Records the slice's first component for every child, not the child
                            // at index.
                            actProcessingContext = components.elementAt(0);
                            actProcessingComp = (TCComponent)actProcessingContext.getComponent();
                            setNodeException(index, ex);
                            JButton button = getButton(index);
                            // The message text decides the row's look. A message starting with "="
                            // appears as text and tooltip beside the calculation icon. ErrorText1
                            // and ErrorText11 get the two no-save icons with the message as
                            // tooltip. Any other message gets the error icon and a click handler
                            // that posts the exception.
                            if(ex.toString().startsWith("="))
                            {
                                setButtonStatus(button, calcIcon, ex.toString(), ex.toString());
                            }
                            else
                            {
                                if(ex.toString().equals(registry.getString("ErrorText1")))
                                {
                                    setButtonStatus(button, noSaveIcon, "", ex.toString());
                                }
                                else
                                {
                                    if(ex.toString().equals(registry.getString("ErrorText11")))
                                    {
                                        setButtonStatus(button, noSaveIcon2, "", ex.toString());
                                    }
                                    else
                                    {
                                        setNodeException(index, ex);
                                        setButtonStatus(button, errorIcon, "", ex.toString());
                                        // The removal of listeners at the top of the slice loop
                                        // keeps this handler from stacking up when the same row is
                                        // run again.
                                        button.addActionListener(new ActionListener() 
                                        {
                                            public void actionPerformed(ActionEvent actionevent)
                                            {
                                                Registry r = Registry.getRegistry(this);
                                                JButton btnError = (JButton)actionevent.getSource();
                                                MessageBox.post(btnError.getToolTipText(), ex, r.getString("error"), 3);
                                            }
                                        });
                                    }
                                }
                            }
                            validate();
                        }
                    }                
                    // A slice counts as failed if execute threw, or if the batch call returned any
                    // error for a child.
                    errorBOOL = errorBOOL || (hashErrorList != null && !hashErrorList.isEmpty());
                    // Error-free rows are hidden only when success rows are not displayed, and
                    // setup turns that display on. Only the panel of the chunk's last child is
                    // hidden.
                    if(!displaySuccessComponents && !errorBOOL)
                    {
                        panel.setVisible(false);
                        infoPanel.validate();
                    } 
                    else if(!errorBOOL)
                    {
                        // When success rows are displayed, an error-free slice only prints each
                        // child's row index to standard output; the rows keep their current icons.
                        int c = 0;
                        while(c < chunk && l + c < total) 
                        {
                            int index = askIndex(parentComp, compList.elementAt(l + c));
                            System.out.println("askIndex k = " + index);					
                            c++;
                        }
                    } 
                    else if(errorBOOL && hashErrorList != null && !hashErrorList.isEmpty())
                    {
                        for(int n = 0; n < chunk && l + n < total; n++)
                        {
                            TCComponent child = compList.elementAt(l + n);
                            int index = askIndex(parentComp, child);
                            // Batch errors are looked up by child UID; children without an entry
                            // keep their current row state.
                            Exception exception = (Exception)hashErrorList.get(child.getUid());
                            if(exception != null)
                            {
                                setNodeException(index, exception);
                                final Exception ex = exception;
                                JButton button = getButton(index);
                                // Unlike the thrown-exception path, this path sets only the
                                // tooltip and a click handler and leaves the row's icon as it is.
                                button.setToolTipText(exception.toString());
                                button.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent actionevent)
                                    {
                                        Registry r = Registry.getRegistry(this);
                                        JButton btnError = (JButton)actionevent.getSource();
                                        MessageBox.post(btnError.getToolTipText(), ex, r.getString("error"), 3);
                                    }
                                });
                            }
                        }
                    }
                }
                else
                {
                    // aborted: leave both loops
                    l = compList.size();
                    // Setting both counters to their list sizes makes both loop conditions fail
                    // after the next increment.
                    i = parentList.size();
                    // Once aborted no more work runs, so only cancel is offered and stop is
                    // hidden.
                    cancelButton.setVisible(true);
                    stopButton.setVisible(false);
                }
            }
        }
        validate();
        // After calculating, the dialog moves to the store stage: Store and the log button appear,
        // Calculate disappears, and the bar is reset so the store pass counts up from zero.
        if(operationMode == 1)
        {
        	cancelButton.setEnabled(true);
        	printButton.setEnabled(true);
        	saveButton.setVisible(true);
        	printButton.setVisible(true);
			yesButton.setVisible(false);
			// checkBox2 is the only box unlocked again, and only when LogListAll was choosable at
			// setup.
			checkBox2.setEnabled(logListAllChoosable);
			setCommandIcon(saveIcon);
            setSuccessIcon(saveIcon);
            commandIconLabel.setIcon(saveIcon);
            setConfirmationText(registry.getString("confirmationText2"));
            progressBar.setValue(0);
        }
        else if(operationMode == 2)
        {
        	// After storing, Store is hidden and only cancel and the log button remain usable.
        	cancelButton.setEnabled(true);
        	printButton.setEnabled(true);
        	saveButton.setVisible(false);
            setConfirmationText(registry.getString("confirmationText3"));
        }
		else
		{
	    	cancelButton.setVisible(true);
			yesButton.setVisible(false);
			okButton.setVisible(false);
			saveButton.setVisible(false);
			printButton.setVisible(false);
			stopButton.setVisible(false);
			exploreButton.setVisible(false);
			noButton.setVisible(false);

			checkBox1.setEnabled(false);
			checkBox2.setEnabled(false);
			checkBox3.setEnabled(false);
			
            setConfirmationText(registry.getString("confirmationText3"));
		}
		// Closes the run begun by startExecute above.
		endExecute();
	}

	//---------------------------------------------------------------------------------------------------------------------------
    protected void setRowStatus(int k, int status, String objInfo)
    {
        // Scrolls the row's panel into view before updating its button, so the current row stays
        // visible during a long run.
        int panelIndex = getPanelIndex(k);
        Component panel = infoPanel.getComponent(panelIndex);
        Rectangle rectangle = panel.getBounds();
        infoPanel.scrollRectToVisible(rectangle);
        String text;
        String tooltip;
        ImageIcon imageicon;
        JButton button = getButton(k);
        // A null text or tooltip leaves that button property unchanged. SUCCESS clears the text
        // with "" but keeps any earlier tooltip, and codes 96 and 97 keep the text and set only
        // the tooltip.
        if(status == INPROGRESS)
        {
        	imageicon = inprogressIcon;
			text = objInfo;
			tooltip = null;
        }
        else
        if(status == SUCCESS)
        {
        	imageicon = successIcon;
			text = "";
    		tooltip = null;
        }
        else
        {
            // Codes 96 to 99 choose between the no-save icons and the success icon; any other code
            // besides INPROGRESS and SUCCESS shows the error icon with objInfo as text.
            if(status == 96)
            {
                imageicon = noSaveIcon2;
                text = null;
	    		tooltip = objInfo;
            }
            else
            if(status == 97)
            {
                imageicon = noSaveIcon;
                text = null;
	    		tooltip = objInfo;
            }
            else
            if(status == 98)
            {
                imageicon = successIcon;
                text = objInfo;
	    		tooltip = objInfo;
            }
            else
            if(status == 99)
            {
                imageicon = successIcon;
                text = objInfo;
	    		tooltip = null;
            }
            else
            {
            	imageicon = errorIcon;
				text = objInfo;
				tooltip = null;
            }
        }
        setButtonStatus(button, imageicon, text, tooltip);
		validate();
    }

    /**
     * Each argument is applied only when it is non-null, so callers pass null to keep the current
     * icon, text or tooltip, and pass "" to clear the text.
     */
    protected void setButtonStatus(JButton btn, ImageIcon imageicon, String text, String tooltip)
    {
        if(imageicon != null)
        {
            btn.setIcon(imageicon);
        }
        if(text != null) 
        {
            btn.setText(text);
        }
        if(tooltip != null)
        {
            btn.setToolTipText(tooltip);
        }
    }

}
