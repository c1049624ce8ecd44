package com.quavero.rac.tools;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.InterfaceAIFOperationExecutionListener;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.common.explore.ExploreDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.HyperLink;
import com.teamcenter.rac.util.MLabel;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 *
 * Description: An abstract progress dialog. The processing is started with
 * {@link TCPB_AbstractProgressDialog#startOperation()}, which runs
 * startProcess and fills in the dialog with the progress information.
 *
 * <p>
 * Each line reflects an object being iterated over and the status of the
 * processing that occurs.
 *
 */
public abstract class TCPB_AbstractProgressDialog extends AbstractAIFDialog {
    private static final long serialVersionUID = 237096014646031025L;

    protected Vector<Object[]> objects;
    protected ImageIcon commandIcon;
    protected ImageIcon successIcon;
    protected ImageIcon errorIcon;
    protected ImageIcon inprogressIcon;
    protected JLabel commandIconLabel;
    protected MLabel confirmationLabel;
    protected JScrollPane scroller;
    protected JScrollPane scroller2;
    protected JPanel infoPanel;
    protected JButton yesButton;
    protected JButton noButton;
    protected JButton printButton;
    protected JButton saveButton;
    protected JPanel jpanelCheck;
    protected JCheckBox checkBox1;
    protected JCheckBox checkBox2;
    protected JCheckBox checkBox3;

    protected JButton exploreButton;
    protected JButton recursiveDeleteButton;
    private boolean recursiveDeleteFlag = false;
    protected JButton cancelButton;
    protected JButton stopButton;
    protected JButton okButton;
    protected boolean confirmationRequired;
    protected boolean abortOperation;
    protected boolean displaySuccessComponents;
    protected boolean showParentFlag = true;
    protected Frame theParent;
    protected boolean showAdditionalInfoPanelFlag = false;
    protected JPanel additionalInfoPanel;
    protected boolean showDetailPanelFlag = false;
    protected boolean dialogConstructionCompleteFlag = false;
    protected JPanel detailPanel;
    protected JProgressBar progressBar;
    private HyperLink moreButton;
    private HyperLink lessButton;
    protected Registry r;
    private boolean showDialog = true;
    private Thread dialogThread;
    private Vector<AbstractAIFOperation> operations;
    ImageIcon blankIcon;
    private final String SUCCESSMSG = "Success";
    public static final int INPROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;
    protected static final int COMPCONTEXT = 0;
    protected static final int STATUSBUTTON = 1;
    protected static final int EXCEPTION = 2;
    protected static final int PANELINDEX = 3;
    protected ExploreDialog dlg;
    protected int chunk = -1;
    protected AIFComponentContext[] originalCompContext;
    protected AIFComponentContext[] compContextArray;

    /**
     * Basic constructor for the progress dialog to show and interact with
     * status of operations.
     * <p>
     *
     * @see #TCPB_AbstractProgressDialog(Frame parent)
     *
     */
    public TCPB_AbstractProgressDialog() {
        super(true);
        initialize();
    }

    /**
     * This constructor is used when creating the progress data window is shown
     * with a specified parent object used to call this dialog.
     * <p>
     *
     * @see #TCPB_AbstractProgressDialog()
     *
     * @param parent
     *            This is a Frame object reference which is used to specify
     *            which window is parental to this one.
     *
     */
    public TCPB_AbstractProgressDialog(Frame parent) {
        super(parent, true);
        theParent = parent;
        initialize();
    }

    /**
     * Used to initialize the progress data dialog. Builds the panels, buttons
     * and icons of the dialog.
     *
     */
    protected void initialize() {
        recursiveDeleteFlag = false;
        r = Registry.getRegistry(this);
        blankIcon = r.getImageIcon("blank.ICON");

        setTitle(r.getString("command.TITLE"));
        objects = new Vector<Object[]>();
        abortOperation = false;

        // construct the panel which will contain all of the other panels
        JPanel parentPanel = new JPanel(new VerticalLayout(4, 2, 2, 2, 2));
        // construct the panel which will contain the buttons
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // the info panel will contain all of the objects being iterated over
        // and the status indication of their progress
        infoPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

        // create the hyperlinks for showing the details in the dialog
        moreButton = new HyperLink(r.getString("more"));
        moreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) // click more to show more
            // information
            {
                resizeDialog(-1);
                setShowDetails(true);
            }
        });

        lessButton = new HyperLink(r.getString("less"));
        lessButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) // click less to hide
            // information
            {
                setShowDetails(false);
            }
        });

        // construct the panel which will contain any additional detail
        // information
        detailPanel = new JPanel();
        detailPanel.setVisible(false);

        // add components to the panels
        commandIconLabel = new JLabel(r.getImageIcon("defaultCommand.ICON"));
        parentPanel.add("top.nobind.left", commandIconLabel);
        parentPanel.add("top.bind", new Separator());

        // initialize the additional info panel
        additionalInfoPanel = new JPanel();
        parentPanel.add("top.bind", additionalInfoPanel);
        additionalInfoPanel.setVisible(false);

        confirmationLabel = new MLabel("Deleting Objects ...");
        confirmationLabel.setTextAlignment(SwingConstants.CENTER);

        exploreButton = new JButton(r.getImageIcon("explore.ICON"));
        exploreButton.setMargin(new Insets(0, 0, 0, 0));
        exploreButton.setFocusPainted(false);
        exploreButton.setToolTipText(r.getString("explore.TIP"));
        recursiveDeleteButton = new JButton(r
                .getImageIcon("recursiveDelete.ICON"));
        recursiveDeleteButton.setMargin(new Insets(0, 0, 0, 0));
        recursiveDeleteButton.setFocusPainted(false);
        recursiveDeleteButton.setToolTipText(r.getString("delete.TIP"));

        JPanel confirmationMessageExploreButtonPanel = new JPanel(
                new HorizontalLayout());
        confirmationMessageExploreButtonPanel.add("left.bind",
                confirmationLabel);
        confirmationMessageExploreButtonPanel.add("right.bind",
                recursiveDeleteButton);
        confirmationMessageExploreButtonPanel.add("right.bind", exploreButton); // Add
        // the
        // explore
        // button
        // to
        // the
        // panel

        parentPanel.add("top.bind.left.top",
                confirmationMessageExploreButtonPanel);
        progressBar = new JProgressBar();
        parentPanel.add("top", progressBar);        
        parentPanel.add("top.nobind.right", moreButton);
        parentPanel.add("top.nobind.right", lessButton);

        scroller = new JScrollPane();
        scroller.getViewport().add(infoPanel);
        parentPanel.add("unbound.bind.center.top", scroller);

        setShowDetails(false);

        printButton = new JButton(r.getString("print"));
        printButton.setVisible(false);
        // The registry strings for mnemonics must not be empty, since their first character
        // becomes the mnemonic.
        printButton.setMnemonic(r.getString("print.MNEMONIC").charAt(0));

        saveButton = new JButton(r.getString("save"));
        saveButton.setVisible(false);
        saveButton.setMnemonic(r.getString("save.MNEMONIC").charAt(0));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startOperation();
            }
        });

        yesButton = new JButton(r.getString("yes"));
        yesButton.setVisible(false);
        yesButton.setMnemonic(r.getString("yes.MNEMONIC").charAt(0));
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startOperation();
            }
        });

        // The explore button is disabled by default, it needs to be enabled by
        // the class that calls this dialog by making a call to
        // .enableExploreButton()
        exploreButton.setVisible(false);
        exploreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                explore();
            }
        });

        // The recursive delete button is disabled by default, it needs to be
        // enabled by the class that calls this dialog by making a call to
        // .enableRecursiveDeleteButton()
        recursiveDeleteButton.setVisible(false);
        recursiveDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before recursiveDelete() so that lines rebuilt from there keep their input
                // order and startProcess runs them one at a time. Only initialize() clears it
                // again.
                recursiveDeleteFlag = true;
                recursiveDelete();
            }
        });

        noButton = new JButton(r.getString("no"));
        noButton.setVisible(false);
        noButton.setMnemonic(r.getString("no.MNEMONIC").charAt(0));
        noButton.addActionListener(new IC_DisposeActionListener(this));

        stopButton = new JButton(r.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chunked loop in startProcess sees the flag before its next chunk. Listeners
                // also receive the "iMAN Stop Operation" property change.
                stopButton.setText(r.getString("aborting"));
                abortOperation = true;
                startPropertyChange();
            }
        });

        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setVisible(false);
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener(this));

        okButton = new JButton(r.getString("ok"));
        okButton.setVisible(false);
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new IC_DisposeActionListener(this));

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The default close is disabled above, so closing the window goes through stop
                // while processing and through cancel otherwise.
                if (stopButton.isVisible()) {
                    stopButton.doClick();
                } else {
                    cancelButton.doClick();
                }
            }
        });

        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(printButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(okButton);

        parentPanel.add("bottom.bind.center.top", buttonPanel);
        parentPanel.add("bottom.bind", new Separator());

        checkBox1 = new JCheckBox();
        // When the registry has no entry, the key itself is used as the text.
        checkBox1.setText(r.getString("checkBox1", "checkBox1"));
        checkBox1.setSelected(false);

        checkBox2 = new JCheckBox();
        checkBox2.setText(r.getString("checkBox2", "checkBox2"));
        checkBox2.setSelected(false);

        checkBox3 = new JCheckBox();
        checkBox3.setText(r.getString("checkBox3", "checkBox3"));
        checkBox3.setSelected(false);

        // construct the panel which will contain the check boxes
        jpanelCheck = new JPanel(new VerticalLayout(4, 2, 2, 2, 2));
        jpanelCheck.setBorder(new EtchedBorder());

        jpanelCheck.add("top.bind", checkBox1);
        jpanelCheck.add("top.bind", checkBox2);
        jpanelCheck.add("top.bind", checkBox3);

        scroller2 = new JScrollPane();
        scroller2.getViewport().add(jpanelCheck);

        parentPanel.add("bottom.bind", scroller2);
        parentPanel.add("bottom.bind.center.top", detailPanel);

        commandIcon = r.getImageIcon("defaultCommand.ICON");
        errorIcon = r.getImageIcon("defaultError.ICON");
        successIcon = r.getImageIcon("defaultSuccess.ICON");
        inprogressIcon = r.getImageIcon("defaultInprogress.ICON");

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.CENTER, parentPanel);
        yesButton.requestFocus();
    }

    public void enableYesButton(boolean visibleParam) {
        yesButton.setEnabled(visibleParam);
    }

    public void setShowDetails(boolean s) {
        scroller.setVisible(s);
        if (s) {
            moreButton.setVisible(false);
            lessButton.setVisible(true);
        } else {
            moreButton.setVisible(true);
            lessButton.setVisible(false);
        }
        // The dialog is recentred on every toggle.
        centerToScreen(1.5, 1.0, 0.75);
        validate();
        repaint();
    }

    public void startPropertyChange() {
        firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void setConfirmationFlag(boolean f) {
        // true shows yes/no and waits for the user: setVisible then does not auto-start, and the
        // yes button starts processing. false shows stop for an immediate run.
        if (f) {
            confirmationRequired = true;
            yesButton.setVisible(true);
            yesButton.requestFocus();
            noButton.setVisible(true);
            exploreButton.setVisible(false);
            stopButton.setVisible(false);
            cancelButton.setVisible(false);
            okButton.setVisible(false);
        } else {
            confirmationRequired = false;
            yesButton.setVisible(false);
            noButton.setVisible(false);
            exploreButton.setVisible(false);
            stopButton.setVisible(true);
            stopButton.requestFocus();
            cancelButton.setVisible(false);
            okButton.setVisible(false);
        }
    }

    public void setDisplaySuccessComponents(boolean flag) {
        displaySuccessComponents = flag;
    }

    public void setCommandIcon(ImageIcon commandIcon) {
        commandIconLabel.setIcon(commandIcon);
    }

    public void setConfirmationText(String confirmationText) {
        confirmationLabel.setText(confirmationText);
    }

    /**
     * Set confirmation text and make it bold.
     *
     * @param confirmationText
     *            Text to display
     */
    public void setConfirmationTextBold(String confirmationText) {
        final Font labelFont = new Font(confirmationLabel.getFont()
                .getFontName(), Font.BOLD, confirmationLabel.getFont()
                .getSize());
        confirmationLabel.setFont(labelFont);
        confirmationLabel.setText(confirmationText);
    }

    /**
     * Sets the title of the dialog window.
     *
     * @param titleText
     *            String value used to set the title on the dialog.
     *
     */
    public void setDialogTitle(String titleText) {
        setTitle(titleText);
    }

    /**
     * Only rows set after this call show the new icon, and only those count in
     * getSucessComponents.
     */
    public void setSuccessIcon(ImageIcon commandIcon) {
        successIcon = commandIcon;
    }

    /**
     * Function used to set the show parent flag for the progress dialog box.
     * The show parent flag is good if the dialog shows a list of items each
     * with objects above it in a tree hierarchy.
     *
     * @param bFlag
     *            boolean value indicating true or false for the show parent
     *            flag.
     */
    public void setShowParentFlag(boolean bFlag) {
        showParentFlag = bFlag;
    }

    /**
     * Identify if the operation was aborted or not.
     *
     * @return Abort operation status
     */
    public boolean getAbortOperationFlag() {
        return abortOperation;
    }

    /**
     * Returns the custom additional information JPanel set as additional
     * information that can be displayed for specific information viewing.
     *
     * @return JPanel object reference passed in and stored at the time of setup
     *         of the additional information about the operation.
     *
     */
    public JPanel getAdditionalInfoPanel() {
        return additionalInfoPanel;
    }

    /**
     * Returns the Detail information, the JPanel object passed in to the
     * progress dialog for display which gives the user more information about
     * the operation being performed.
     *
     * @return JPanel object reference passed in and stored at the time of setup
     *         of the detail information for the operation.
     *
     */
    public JPanel getDetailPanel() {
        return detailPanel;
    }

    /**
     * Sets the custom additional information JPanel set as additional
     * information that can be displayed for specific information viewing.
     *
     */
    public void setAdditionalInfoPanel(JPanel panel) {
        replacePanel(additionalInfoPanel, panel, "top.bind");
        additionalInfoPanel = panel;
        additionalInfoPanel.setVisible(true);
    }

    /**
     * Sets the custom additional information JPanel set as detail information
     * that can be displayed for specific information viewing.
     *
     */
    public void setDetailPanel(JPanel panel) {
        replacePanel(detailPanel, panel, "bottom.bind.center.top");
        detailPanel = panel;
        detailPanel.setVisible(true);
    }

    /**
     * The new panel takes the old one's place in the dialog, under the given layout constraints.
     */
    private void replacePanel(JPanel oldPanel, JPanel newPanel, String constraints) {
        final Container parentPanel = oldPanel.getParent();
        final int index = parentPanel.getComponentZOrder(oldPanel);
        parentPanel.remove(index);
        parentPanel.add(newPanel, constraints, index);
    }

    public AIFComponentContext[] getSucessComponentContexts() {
        final Vector<AIFComponentContext> v = new Vector<AIFComponentContext>();

        int size = objects.size();
        for (int i = 0; i < size; i++) {
            final Object[] node = objects.elementAt(i);
            final JButton b = (JButton) node[STATUSBUTTON];
            // Success is recognised by the row's icon being the very successIcon object, so rows
            // marked before setSuccessIcon changed it are not counted. Returns null, not an empty
            // array, when nothing succeeded.
            if (b.getIcon() == successIcon) {
                v.add((AIFComponentContext) node[COMPCONTEXT]);
            }
        }
        AIFComponentContext[] contexts = null;
        size = v.size();
        if (size > 0) {
            contexts = new AIFComponentContext[size];
            for (int i = 0; i < size; i++) {
                contexts[i] = v.elementAt(i);
            }
            return contexts;
        }
        return contexts;
    }

    public InterfaceAIFComponent[] getSucessComponents() {
        final Vector<AIFComponentContext> v = new Vector<AIFComponentContext>();

        int size = objects.size();
        for (int i = 0; i < size; i++) {
            final Object[] node = objects.elementAt(i);
            final JButton b = (JButton) node[STATUSBUTTON];
            // Uses the same icon identity test as getSucessComponentContexts, and likewise returns
            // null when nothing succeeded.
            if (b.getIcon() == successIcon) {
                v.add((AIFComponentContext) node[COMPCONTEXT]);
            }
        }
        InterfaceAIFComponent[] comps = null;
        size = v.size();
        if (size > 0) {
            comps = new InterfaceAIFComponent[size];
            for (int i = 0; i < size; i++) {
                comps[i] = v.elementAt(i).getComponent();
            }
            return comps;
        }
        return comps;
    }

    /**
     * Builds the status lines of the dialog for the given component contexts.
     *
     */
    public void setIMANComponents(AIFComponentContext[] compContextArray) {
        setIMANComponents(compContextArray, true);
    }

    /**
     * Builds the status lines of the dialog for the given component contexts.
     * If originalFlag is false, the contexts are added to the original ones.
     *
     */
    public void setIMANComponents(AIFComponentContext[] compCxtArray,
            boolean originalFlag) {
        JPanel p = null;
        JButton b = null;
        // Height of everything outside the info panel, measured before the lines are rebuilt;
        // resizeDialog adds it back to the new info panel height. Example: a 400-high dialog with
        // a 250-high panel gives 150, so a 600-high panel asks for 750.
        final int extra = getHeight() - infoPanel.getHeight();
        Vector<TCComponent> parentRenderedVector = new Vector<TCComponent>();

        // Rebuilding replaces every line, so the statuses and exceptions of an earlier run are
        // dropped.
        if (objects == null) {
            objects = new Vector<Object[]>();
        } else {
            objects.removeAllElements();
        }

        // Appends to the contexts of the last call made with originalFlag true. Those stay as the
        // base, so a second append replaces the first one rather than adding to it.
        if (!originalFlag) // add to the original contexts
        {
            ArrayList<AIFComponentContext> arrayList = new ArrayList<AIFComponentContext>();

            if ((originalCompContext != null) && (originalCompContext.length > 0)) {
                for (int i = 0; i < originalCompContext.length; i++) {
                    arrayList.add(originalCompContext[i]);
                }
            }

            if ((compCxtArray != null) && (compCxtArray.length > 0)) {
                for (int j = 0; j < compCxtArray.length; j++) {
                    arrayList.add(compCxtArray[j]);
                }
            }

            int size = arrayList.size();
            compContextArray = new AIFComponentContext[size];
            for (int i = 0; i < size; i++) {
                compContextArray[i] = arrayList.get(i);
            }
        } else {
            originalCompContext = compCxtArray;
            compContextArray = originalCompContext;
        }

        infoPanel.removeAll();

        final Vector<AIFComponentContext> sortedVector = sortAIFComponentArray(compContextArray);

        int panelIndex = 0;
        for (int i = 0; i < sortedVector.size(); i++) {
            final AIFComponentContext cmpContext = sortedVector.elementAt(i);
            final TCComponent parentCmp = (TCComponent) cmpContext
                    .getParentComponent();
            final InterfaceAIFComponent childCmp = cmpContext.getComponent();
            // Each line is an Object[4] indexed by COMPCONTEXT, STATUSBUTTON, EXCEPTION and
            // PANELINDEX. The node is added before any setNodeException(i, ...) below, because
            // that call finds the line by its index, and line i of objects is entry i of
            // sortedVector.
            final Object[] node = new Object[4];
            node[COMPCONTEXT] = cmpContext;
            node[EXCEPTION] = null;
            objects.addElement(node);

            if (showParentFlag && parentCmp != null) {
                if (!parentRenderedVector.contains(parentCmp)) {
                    p = new JPanel();
                    p.setLayout(new HorizontalLayout(5));

                    // Display the parent only once, even if it appears many
                    // times
                    Icon image;
                    image = blankIcon;

                    String text = parentCmp.toString();
                    JLabel l = new JLabel(text, TCTypeRenderer.getIcon(
                            parentCmp, false), SwingConstants.CENTER);
                    p.add("left.bind.left", l);
                    b = new JButton(image);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    p.add("right.bind.center.center", b);
                    node[STATUSBUTTON] = b;
                    node[PANELINDEX] = new Integer(panelIndex++);
                    infoPanel.add("top", p);

                    p = new JPanel();
                    p.setLayout(new HorizontalLayout(5, 20, 2, 2, 2));

                    image = blankIcon;

                    text = childCmp.toString();
                    l = new JLabel(text, TCTypeRenderer.getIcon(childCmp, false),
                            SwingConstants.CENTER);
                    p.add("left.bind.left", l);
                    b = new JButton(image);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    p.add("right.bind.center.center", b);
                    // This overwrites the parent row's button and index, so the line tracks its
                    // child row. The parent row's button is never updated, and panelIndex advances
                    // by two in this branch.
                    node[STATUSBUTTON] = b;
                    node[PANELINDEX] = new Integer(panelIndex++);
                    infoPanel.add("top", p);
                } else {

                    p = new JPanel();
                    p.setLayout(new HorizontalLayout(5, 20, 2, 2, 2));

                    Icon image;
                    image = blankIcon;

                    String text = childCmp.toString();
                    JLabel l = new JLabel(text, TCTypeRenderer.getIcon(childCmp, false),
                            SwingConstants.CENTER);
                    p.add("left.bind.left", l);
                    b = new JButton(image);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    p.add("right.bind.center.center", b);
                    node[STATUSBUTTON] = b;
                    node[PANELINDEX] = new Integer(panelIndex++);
                    infoPanel.add("top", p);
                }

                parentRenderedVector.addElement(parentCmp);

            } else {
                p = new JPanel();
                p.setLayout(new HorizontalLayout(5, 0, 0, 0, 0));
                final Icon image = blankIcon;
                String text = childCmp.toString();

                if (Debug.isOn("delete")) {
                    text = childCmp.getClass().toString() + ":"
                            + childCmp.toString();
                }
                final JLabel l = new JLabel(text, TCTypeRenderer
                        .getIcon(childCmp, false), SwingConstants.CENTER);
                p.add("left.bind.left", l);
                b = new JButton(image);
                if (!canProgress(cmpContext)) {
                    // canProgress just returned false, so the context is a String starting with
                    // "ERROR: " and the cast holds. The tooltip and the message box show what
                    // follows the cut.
                    final String tt = ((String) cmpContext.getContext())
                            .substring(6); // Remove
                    // "ERROR:"
                    b.setIcon(errorIcon);
                    b.setToolTipText(tt);
                    b.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            MessageBox.post(tt, r.getString("error"),
                                    1);
                        }
                    });
                    // This marks the line failed before any processing. successfulCompletion()
                    // then reports errors and the dialog stays open, even if every other line
                    // succeeds.
                    setNodeException(i, new Exception("Cannot Delete"));
                }
                b.setBorderPainted(false);
                b.setFocusPainted(false);
                b.setMargin(new Insets(0, 0, 0, 0));
                p.add("right.bind.center.center", b);
                node[STATUSBUTTON] = b;
                // Each line has exactly one panel in this branch; the count goes on from any
                // parent rows above.
                node[PANELINDEX] = new Integer(panelIndex++);
                infoPanel.add("top", p);
            }
        }
        resizeDialog(extra);
        dialogConstructionCompleteFlag = true;
    }

    /**
     * Fits the dialog to the info panel plus extra pixels. A value of 0 does nothing; the "more"
     * link passes -1 only to force a resize. The explicit bounds apply only below 75% of the
     * screen height (810 on a 1080 screen), while pack() runs in either case.
     */
    private void resizeDialog(int extra) {
        if (extra != 0) {
            final Dimension screen_size = Toolkit.getDefaultToolkit()
                    .getScreenSize();
            infoPanel.revalidate();
            Rectangle viewBounds = scroller.getViewport().getBounds();
            viewBounds.height = infoPanel.getHeight();
            scroller.getViewport().setBounds(viewBounds);
            scroller.setBounds(viewBounds);
            scroller.setPreferredSize(new Dimension(viewBounds.width, viewBounds.height));
            final Rectangle dialogBounds = getBounds();
            viewBounds.height = viewBounds.height + extra;
            dialogBounds.height = viewBounds.height;

            if (dialogBounds.height < (int) (0.75 * screen_size.getHeight())) {
                setBounds(dialogBounds);
            }
            pack();

            centerToScreen(1.0, 1.0, 0.75);
            validate();
            repaint();
        }
    }

    /**
     * Orders the given array of AIFComponentContext objects so that contexts
     * with the same parent follow each other.
     *
     */
    protected Vector<AIFComponentContext> sortAIFComponentArray(
            AIFComponentContext[] array) {
        // Keeps parents in order of first appearance and pulls every later context with the same
        // parent (compared with ==) up behind the first one: [x(A), y(B), z(A)] becomes [x, z, y].
        // Entries already added (by equals) are skipped. With recursiveDeleteFlag set, the input
        // order stays. Neither the array nor its elements may be null.
        final int size = array.length;
        final Vector<AIFComponentContext> v = new Vector<AIFComponentContext>(
                size);
        for (int i = 0; i < size; i++) {
            final InterfaceAIFComponent parentCmp = array[i]
                    .getParentComponent();

            if (!v.contains(array[i])) {
                v.addElement(array[i]);

                if (!recursiveDeleteFlag) {
                    // add the following contexts with the same parent
                    for (int j = i + 1; j < size; j++) {
                        if (parentCmp == array[j].getParentComponent()) {
                            v.addElement(array[j]);
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * Called before the processing of the lines starts.
     */
    public void startExecute() {
    }

    /**
     * Called after the processing of the lines has ended.
     */
    public void endExecute() {
    }

    /**
     * Lets runOperations block a thread that is not the operation thread until a queued operation
     * ends, and carries any exception the operation threw.
     */
    private static class OperationWaiter implements
            InterfaceAIFOperationExecutionListener {
        private boolean hasRun = false;
        private Exception exception;

        /**
         * Blocks until endOperation() has run. Checking hasRun first covers an operation that
         * ended before the wait began. An interrupt is swallowed and the loop goes round again.
         */
        synchronized void waitUntilRun() {
            {
                boolean status = true;
                while (status) {
                    try {
                        if (hasRun == false) {
                            wait();
                        }
                        status = false;
                        break;
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        public void startOperation(String m) {
        }

        public synchronized void endOperation() {
            hasRun = true;
            notify();
        }

        public void exceptionThrown(Exception ex) {
            exception = ex;
        }

        Exception getException() {
            return exception;
        }
    }

    /**
     * run the queued up operations and return any results available.
     *
     * @param session
     *            Current TCSession
     * @return Hashtable May be null
     *
     * @exception Exception
     *                Any errors from the executed operations.
     *
     */
    private Hashtable<Object, Object> runOperations(AbstractAIFSession session)
            throws Exception {
        Hashtable<Object, Object> table = null;
        for (int k = 0; k < operations.size(); k++) {
            final AbstractAIFOperation op = operations.elementAt(k);
            // If this is the operation thread just do it
            if (session.isOperationThread(dialogThread)) {
                session.performOperation(op);
            }// end if
            else {
                // Wait for the queued operation to finish
                final OperationWaiter w = new OperationWaiter();
                op.addOperationListener(w);
                session.queueOperation(op);
                w.waitUntilRun();
                final Exception ex = w.getException();
                // The first failing queued operation stops the rest of the list, and the exception
                // reaches the caller of execute.
                if (ex != null) {
                    operations = null;
                    throw ex;
                }// end if
            }// end else
            // Hashtable results are merged key by key; a later operation overwrites an earlier
            // one's entry for the same key.
            final Object obj = op.getOperationResult();
            // Operation may return a Hashtable or AIFComponentContext[]
            if (obj instanceof Hashtable) {
                // Operation returned a Hashtable
                // Copy results
                if (table == null) {
                    table = new Hashtable<Object, Object>();
                }// end if
                final Hashtable<?, ?> tempTable = (Hashtable) obj;
                for (Enumeration<?> enu = tempTable.keys(); enu.hasMoreElements();) {
                    Object element = enu.nextElement();
                    table.put(element, tempTable.get(element));
                }// end for
            }// end if
            else if (obj != null) {
                // Operation returned Context information
                final AIFComponentContext[] results = (AIFComponentContext[]) obj;
                if (results.length > 0) {
                    if (table == null) {
                        // Create table with initial size
                        table = new Hashtable<Object, Object>(results.length);
                    }// end if
                    for (int inx = 0; inx < results.length; inx++) {
                        final TCComponent comp = (TCComponent) results[inx]
                                .getComponent();
                        // Any context that is not already an Exception becomes a TCException
                        // carrying SUCCESSMSG, which startProcess reads back as success. This also
                        // keeps the stored value non-null, which Hashtable requires. Result
                        // components must be TCComponents, because they are keyed by UID.
                        if ((results[inx].getContext() == null)
                                || !(results[inx].getContext() instanceof Exception)) {
                            results[inx].setContext(new TCException(SUCCESSMSG));
                        }// end if
                        table.put(comp.getUid(), results[inx].getContext());
                    }// end for
                }// end if
            }// end else
        }// end for
        operations = null;
        return table;
    }

    /**
     * Add an operation to be run later.
     *
     * @param op
     *            AbstractAIFOperation to be added
     *
     */
    protected void addOperation(AbstractAIFOperation op) {
        // Only valid while execute is running getOperations. Outside that call operations is null
        // and this throws.
        operations.add(op);
    }

    /**
     * execute the command.
     *
     * @param compContext
     *            Single component to be used in execution
     *
     * @return Hashtable May be null
     *
     * @exception Exception
     *                Any errors from the executed operations.
     *
     * @see #getOperations(AIFComponentContext)
     * @see #runOperations(AbstractAIFSession)
     * @see #addOperation(AbstractAIFOperation)
     */
    public Hashtable<Object, Object> execute(AIFComponentContext compContext)
            throws Exception {
        operations = new Vector<AbstractAIFOperation>();
        getOperations(compContext);
        return runOperations(compContext.getComponent().getSession());
    }

    /**
     * Get the operations to be executed.
     *
     * @param compContext
     *            Single component to be used in creating the operations.
     *
     * @see #addOperation
     */
    protected void getOperations(AIFComponentContext compContext) {
    }

    /**
     * execute the command.
     *
     * @param parentComp
     *            Parent of the children in this execution.
     *
     * @param contxts
     *            All components (children of the parent) to be used in this
     *            execution. All must have the same parent.
     *
     * @return Hashtable May be null
     *
     * @exception Exception
     *                Any errors from the executed operations.
     *
     * @see #getOperations(TCComponent, AIFComponentContext [])
     * @see #runOperations(AbstractAIFSession)
     * @see #addOperation(AbstractAIFOperation)
     */
    public Hashtable<Object, Object> execute(TCComponent parentComp, AIFComponentContext[] contxts)
            throws Exception {
        operations = new Vector<AbstractAIFOperation>();

        getOperations(parentComp, contxts);
        // contxts must hold at least one entry; startProcess only calls this with a non-empty
        // chunk.
        final AbstractAIFSession session = contxts[0].getComponent()
                .getSession();
        return runOperations(session);
    }

    /**
     * Get the operations to be executed.
     *
     * @param compContext
     *            component to be used in this execution.
     *
     * @param parentComp
     *            Parent of the child components in this execution.
     *
     * @see #execute(TCComponent, AIFComponentContext [])
     * @see #addOperation(AbstractAIFOperation)
     */

    protected void getOperations(TCComponent parentComp, AIFComponentContext[] compContext) {
    }

    public void startOperation() {
        // startProcess runs on a new thread, so the caller, such as a button handler, returns at
        // once. An exception escaping it is shown in a modal message box.
        new Thread() {
            public void run() {
                try {
                    startProcess();
                } catch (Exception ex) {
                    final MessageBox mb = new MessageBox(ex);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        }.start();
    }

    /**
     * Derived class specific code to open explore dialog and collect information
     * on the explore dialog.
     *
     */
    public void explore() {
    }

    /**
     * Derived class specific code for the recursive delete.
     *
     */
    public void recursiveDelete() {
    }

    public void startProcess() {
        if (!preAction()) {
            return;
        }

        boolean bError = false;
        yesButton.setVisible(false);
        noButton.setVisible(false);
        exploreButton.setVisible(false);
        stopButton.setVisible(true);
        validate();
        repaint();
        startExecute();

        int panelIndex = 0;
        Component panel = null;
        progressBar.setValue(1);
        // The maximum counts panels, parent rows included, while the values set below are line
        // indexes.
        progressBar.setMaximum(infoPanel.getComponentCount());
        progressBar.setStringPainted(true);

        // Here we place a control system on the recursive
        // delete functionality
        // only if the flag has been set to TRUE from the
        // recursive delete function do we provision to
        // carry on and delete each item one by one.
        if (recursiveDeleteFlag) {
            // Each line is executed by itself in objects order, and panel i is taken as line i. A
            // line marked "ERROR: " keeps its error icon and is not executed; any other line counts
            // as success unless execute throws, and abortOperation is not checked in this loop.
            for (int i = 0; i < objects.size(); i++) {
                try {
                    final Object[] node = objects.elementAt(i);
                    panel = infoPanel.getComponent(i);

                    if (canProgress(getComponentContext(i))) {
                        setRowStatus(i, INPROGRESS);
                    } else {
                        continue;
                    }

                    final AIFComponentContext componentToBeDeleted = (AIFComponentContext) node[COMPCONTEXT];
                    progressBar.setValue(i);
                    progressBar.setString(componentToBeDeleted.toString());
                    execute(componentToBeDeleted);
                    setRowStatus(i, SUCCESS);
                } catch (Exception ex) {
                    setNodeException(i, ex);
                    setRowStatus(i, FAILURE);
                    final JButton b = getButton(i);
                    b.setToolTipText(ex.toString());
                    b.addActionListener(new IC_ErrorActionListener(ex));
                }
            }
        } else {
            final Vector<TCComponent> parents = getParents();

            // A positive chunk from an earlier run is kept and not looked up again.
            if (chunk <= 0) {
                // Find the chunk number from the session of a parent
                // or its child
                TCSession session = null;
                if (!parents.isEmpty()) {
                    // A null first parent stands for the lines without a parent. The session then
                    // comes from the first of those lines.
                    TCComponent theParent = parents.elementAt(0);
                    if (theParent != null) {
                        session = theParent.getSession();
                    } else {
                        final Vector<TCComponent> theChildren = getChildren(theParent);
                        if ((theChildren != null)
                                && (theChildren.elementAt(0) != null)) {
                            session = (theChildren.elementAt(0)).getSession();
                        }
                    }

                    if (session != null) {
                        chunk = getChunkNumber(session);
                    }
                }
            }
            // Values below 20, including the default 1, mean one line per execute call: 10 becomes
            // 1, 25 stays 25.
            chunk = chunk < 20 ? 1 : chunk;
            chunk = recursiveDeleteFlag ? 1 : chunk;

            for (int i = 0; i < parents.size(); i++) {
                final TCComponent parentComp = parents.elementAt(i);
                final Vector<TCComponent> children = getChildren(parentComp);
                int childrenSize = children.size();

                // process the children chunk by chunk
                for (int j = 0; j < childrenSize; j = j + chunk) {
                    bError = false;
                    // The flag is checked only between chunks, so a chunk that has started always
                    // runs to its end.
                    if (abortOperation == false) {

                        // Create objects for the Chunk form Children
                        final Vector<AIFComponentContext> childrenComponents = new Vector<AIFComponentContext>();

                        for (int k = 0; (k < chunk) && (j + k < childrenSize); k++) {

                            final InterfaceAIFComponent targetComponent = children
                                    .elementAt(j + k);

                            int index = askIndex(parentComp, children
                                    .elementAt(j + k));

                            panelIndex = getPanelIndex(index);

                            panel = infoPanel.getComponent(panelIndex);

                            // Lines marked "ERROR: " keep their error icon and are left out of the
                            // batch, so they are never executed.
                            if (canProgress(getComponentContext(index))) {
                                setRowStatus(index, INPROGRESS);
                                childrenComponents.add(getComponentContext(index));
                            }

                            progressBar.setValue(index);
                            progressBar.setString(targetComponent.toString());

                        }

                        panel.doLayout();
                        panel.validate();
                        panel.repaint();

                        Hashtable<Object, Object> table = null;
                        try {
                            // A single line goes through execute(AIFComponentContext); its result
                            // table is checked below like a chunk's.
                            if ((chunk == 1) && (!childrenComponents.isEmpty())) {
                                table = execute(childrenComponents.elementAt(0));
                            } else if (!childrenComponents.isEmpty()) {
                                final AIFComponentContext[] contxts = childrenComponents
                                        .toArray(new AIFComponentContext[childrenComponents
                                                .size()]);
                                table = execute(parentComp, contxts);
                            }
                        } catch (Exception ex) {

                            // An error occurred set errors to all components in
                            // the chunk
                            bError = true;

                            // Every line of the chunk is marked failed, including lines left out
                            // by canProgress.
                            for (int k = 0; (k < chunk)
                                    && (j + k < childrenSize); k++) {
                                final int index = askIndex(parentComp, children
                                        .elementAt(j + k));
                                setNodeException(index, ex);
                                setRowStatus(index, FAILURE);
                                final JButton b = getButton(index);
                                b.setToolTipText(ex.toString());
                                b.addActionListener(new IC_ErrorActionListener(ex));
                            }

                        }

                        // Check table for any errors, and set error on
                        // chunk components
                        bError = bError || ((table != null) && (!table.isEmpty()));
                        // A non-empty result table counts as an error here even if it holds only
                        // success entries. The per-line check below then decides which lines
                        // really failed.
                        if (bError == false) {
                            // Update the whole chunk to success
                            for (int k = 0; (k < chunk)
                                    && (j + k < childrenSize); k++) {
                                int index = askIndex(parentComp, children
                                        .elementAt(j + k));
                                if (canProgress(getComponentContext(index))) {
                                    setRowStatus(index, SUCCESS);
                                }
                            }
                            if (displaySuccessComponents == false) {
                                // Hides only the panel of the last line handled in this chunk; with
                                // chunk 1 that is the line just run.
                                panel.setVisible(false);
                                infoPanel.validate();
                            }
                        } else {
                            // ERROR
                            if (bError && (table != null)
                                    && (!table.isEmpty())) {
                                // Check every thing for success
                                for (int k = 0; (k < chunk)
                                        && (j + k < childrenSize); k++) {
                                    final TCComponent child = children
                                            .elementAt(j + k);
                                    final int index = askIndex(parentComp,
                                            child);
                                    final Exception ex = (Exception) table
                                            .get(child.getUid());
                                    // A line missing from the table, or carrying SUCCESSMSG,
                                    // counts as success.
                                    if ((ex == null)
                                            || SUCCESSMSG.equals(
                                                    ex.getMessage())) {
                                        setRowStatus(index, SUCCESS);
                                    } else {
                                        // FAILURE
                                        setNodeException(index, ex);
                                        setRowStatus(index, FAILURE);
                                        final JButton b = getButton(index);
                                        b.setToolTipText(ex.toString());
                                        b
                                                .addActionListener(new IC_ErrorActionListener(
                                                        ex));
                                    }

                                }
                            }
                        }
                    } // if(abortOperation==false)
                    else {
                        // Aborted by the user: leave both loops and
                        // offer the cancel button.
                        j = children.size();
                        i = parents.size();
                        cancelButton.setVisible(true);
                        stopButton.setVisible(false);
                    }
                }

            }
            progressBar.setValue(progressBar.getMaximum());
        }
        stopButton.setVisible(false);
        okButton.setVisible(true);
        validate();

        // Fails if the user stopped the run or any line holds an exception, including lines marked
        // in setIMANComponents. On success the dialog hides and its disposal is queued on the
        // event thread. Otherwise the details are opened for the user.
        if (successfulCompletion()) {
            progressBar.setString(r.getString("successfulCompletion"));

            setVisible(false);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    disposeDialog();
                }
            });
        } else {
            progressBar.setString(r.getString("completedWithErrors"));
            moreButton.doClick();
        }

        endExecute();

    }

    private class IC_ErrorActionListener implements ActionListener {
        private Exception m_ex;

        IC_ErrorActionListener(Exception ex) {
            m_ex = ex;
        }

        public void actionPerformed(ActionEvent e) {
            JButton button = (JButton) e.getSource();
            MessageBox.post(button.getToolTipText(), m_ex, r
                    .getString("error"), 1);
        }

    }

    /**
     * Return status for the context. <code>True</code> This item can be
     * progressed at a lower level. <code>false</code> This item should not be
     * progressed at a lower level. While this is shown as in error the rest
     * could complete successfully.
     *
     * @param contxt
     *            Component context to be studied
     * @return boolean
     */
    private boolean canProgress(AIFComponentContext contxt) {
        // Only a String context beginning with "ERROR: " blocks a line; a null context or any
        // other value lets it proceed.
        boolean result = true;

        if ((contxt != null) && contxt.getContext() instanceof String
                && ((String) contxt.getContext()).startsWith("ERROR: ")) {
            result = false;
        }

        return result;
    }

    /**
     * Update an individual status line.
     *
     * @param int
     *            i The index of the line to be updated.
     * @param int
     *            status Status to use
     */
    protected void setRowStatus(int i, int status) {
        // The row is scrolled into view first. Any status other than INPROGRESS or SUCCESS shows
        // the error icon.
        final int panelIndex = getPanelIndex(i);
        final Component panel = infoPanel.getComponent(panelIndex);
        final Rectangle rect = new Rectangle();
        rect.setBounds(panel.getBounds());
        infoPanel.scrollRectToVisible(rect);
        final JButton b = getButton(i);
        if (status == INPROGRESS) {
            b.setIcon(inprogressIcon);
        } else if (status == SUCCESS) {
            b.setIcon(successIcon);
        } else {
            b.setIcon(errorIcon);
        }
        this.validate();
    }

    /**
     * Returns true only if the complete opeartion is completed successfully.
     *
     * @return boolean <code>true</code> if the operation is completed
     *         successfully. <code>false</code> if exceptions were encountered
     *         during the process or the operation was aborted.
     */
    protected boolean successfulCompletion() {
        boolean successful = true;
        if (abortOperation == false) {

            for (int i = 0; i < objects.size(); i++) {
                final Object[] node = objects.elementAt(i);
                if (node[EXCEPTION] != null) {
                    successful = false;
                    break;
                }
            }

        } else {
            successful = false;
        }
        return successful;
    }

    /**
     * Hook for a derived class to run an action before the actual data
     * manipulation. Returning <code>false</code> stops the processing.
     *
     * Called within the startProcess before startExecute.
     *
     * @return boolean
     */
    protected boolean preAction() {
        return true;
    }

    /**
     * Get all parents from the components.
     *
     * @return Vector
     */
    protected Vector<TCComponent> getParents() {
        Vector<TCComponent> parents = new Vector<TCComponent>();
        TCComponent p = null;
        for (int i = 0; i < objects.size(); i++) {
            p = getParent(i);
            // Holds null when some lines have no parent. getChildren(null) then returns those
            // lines, so they run as one group.
            if (!parents.contains(p)) {
                parents.addElement(p);
            }
        }
        return parents;
    }

    /**
     * Get the children of the specified parent.
     *
     * @param parent
     *            Every child returned has this parent
     *
     * @return Vector
     */

    protected Vector<TCComponent> getChildren(TCComponent parent) {
         Vector<TCComponent> v = new Vector<TCComponent>();
        for (int i = 0; i < objects.size(); i++) {
            // Identity comparison; a null parent matches the lines that have no parent.
            if (getParent(i) == parent) {
                v.addElement((TCComponent)getChild(i));
            }
        }
        return v;
    }
    
    /**
     * Get the index from the objects with the parent and child specified
     * @param parent
     * @param child
     * @return int
     */
    protected int askIndex(TCComponent parent, InterfaceAIFComponent child){
    	// Compares by identity. Returns the last matching line, or 0 (the first line) when the
    	// pair is not found.
    	int index = 0;
    	for (int inx=0;inx<objects.size();inx++){
    		if (parent == getParent(inx) && child == getChild(inx))
    			index = inx;
    	}
    	return index;
    }

    /**
     * Get the parent of the line indicated by the index passed in
     * <p>
     *
     * @param int
     *            index Index to the parent to get
     * @return TCComponent
     */
    protected TCComponent getParent(int index) {
        final Object[] node = objects.elementAt(index);
        final InterfaceAIFComponent parentCmp = ((AIFComponentContext) node[COMPCONTEXT])
                .getParentComponent();
        return(TCComponent) parentCmp;
    }

    /**
     * Gets the specified child
     *
     * @param index
     *            Index to the child to get
     * @return InterfaceAIFComponent
     */
    protected InterfaceAIFComponent getChild(int index) {
        final Object[] node = objects.elementAt(index);
        return ((AIFComponentContext) node[COMPCONTEXT])
                .getComponent();
    }

    /**
     * Method returns the component context object held in the object
     * definition of the given line.
     *
     * @param index
     *            Index of the object to be looked at containing the data.
     *
     * @return AIFComponentContext object reference contained in the data object
     *         definition's 1st element.
     *
     */
    protected AIFComponentContext getComponentContext(int index) {
        final Object[] node = objects.elementAt(index);
        return (AIFComponentContext) node[COMPCONTEXT];
    }

    /**
     * Gets the specified child's status button
     *
     * @param index
     *            Index to the button to get
     * @return JButton
     */
    protected JButton getButton(int index) {
        final Object[] node = objects.elementAt(index);
        return (JButton) node[STATUSBUTTON];
    }

    /**
     * Retrieves the index to the panel containing the class specific data and
     * the button describing the status of the line
     *
     * @param int
     *            index Index to the information panel locator
     * @return int
     */
    protected int getPanelIndex(int index) {
        final Object[] node = objects.elementAt(index);
        // PANELINDEX holds an Integer, which is read back through its string form.
        return (new Integer(node[PANELINDEX].toString())).intValue();
    }

    /**
     * Stores the exception for the line at the given index.
     *
     * @param int
     *            index Index of the objects to set exceptions into
     * @param Exception
     *            e Exception to be set at this index of the command
     *
     */
    protected void setNodeException(int index, Exception e) {
        final Object[] node = objects.elementAt(index);
        node[EXCEPTION] = e;
    }

    /**
     * Enable the explore button. This allows the button to display to the user
     * on the dialog to invoke some code in the non base class to execute
     * specific code for the dialog type.
     *
     */
    public void enableExploreButton() {
        exploreButton.setVisible(true);
    }

    /**
     * Enable the recursive delete button. This allows the button to display to
     * the user on the dialog to invoke some code in the non base class to
     * execute specific code for the dialog type.
     *
     */
    public void enableRecursiveDeleteButton() {
        recursiveDeleteButton.setVisible(true);
    }

    /**
     * Returns the number of configuration objects to be grouped as a chunk for
     * the progress to go through. The default value returned is 1 which is to
     * process one line at a time.
     *
     * @return int
     */
    protected int getChunkNumber(TCSession session) {
        // startProcess treats values below 20 as 1, so an override must return at least 20 to
        // batch lines.
        return 1;
    }

    private boolean operationStarted = false;

    public void setVisible(boolean visible) {
        if (visible) {
            // Remembers the thread that showed the dialog; runOperations compares it with the
            // session's operation thread. The processing itself runs on the thread created by
            // startOperation.
            dialogThread = Thread.currentThread();
        }

        // Starts processing once, on the first setVisible call after setIMANComponents, when no
        // confirmation is required. This fires for setVisible(false) as well, so with showDialog
        // false run() processes without showing the dialog. startOperation is called before the
        // dialog is shown.
        if ((operationStarted == false) && (confirmationRequired == false)
                && dialogConstructionCompleteFlag) {
            operationStarted = true;
            startOperation();
        }
        super.setVisible(visible);
    }

    public void run() {
        pack();
        centerToScreen(1.5, 1.0, 0.75);
        validate();
        setVisible(showDialog);
    }

    /**
     * Method to indicate if the dialog should be shown
     *
     * @param s
     *            if <code>true</code> show the dialog, automatically. If <code>
     *     false</code>, remain hidden (Default = <code>true</code>)
     */
    public void setShowDialogFlag(boolean s) {
        showDialog = s;
    }

    /**
     * Get a flag indicating whether to show the dialog
     *
     * @return boolean
     */
    public boolean getShowDialogFlag() {
        return showDialog;
    }
}
