/* Stand-in for the host client's AIFDesktop: the main window, listing the session's objects; its selection is the targets of the current
 * application. It defines the plug-in's commands and handlers from plugin.xml (classpath root: org.eclipse.ui.commands, .handlers) and
 * shows its "menu:" contributions (org.eclipse.ui.menus) as menus; a pick runs the command on the display thread (Launcher.post).
 * Double-click opens a form, right-click on a dataset the plug-in's popup menu (registry key popupmenu.Dataset). The viewer pane under
 * the list shows a single selected object with the viewer its type's registry key <type>.VIEWER names (a note when that finds nothing).
 * Closing it closes the session and exits. Made by the Launcher, on the Swing thread. */
package com.teamcenter.rac.aif;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.popupmenu.AbstractTCComponentPopupMenu;
import com.teamcenter.rac.pse.AbstractPSEApplication;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.viewer.AbstractViewPanel;
import com.teamcenter.rac.util.viewer.ViewerEvent;

public class AIFDesktop extends JFrame {
	private static volatile AIFDesktop activeDesktop;

	private final TCSession session;
	private final AbstractAIFUIApplication explorer;
	private volatile AbstractAIFUIApplication application;
	/** The selected objects; set on the Swing thread or by setSelection. */
	private volatile List<InterfaceAIFComponent> selection = new ArrayList<InterfaceAIFComponent>();
	/** The listed objects (Swing thread only). */
	private final List<TCComponent> rows = new ArrayList<TCComponent>();
	private final Model model = new Model();
	private final JTable table = new JTable(model);
	private final JLabel status = new JLabel(" ");
	/** The viewer pane under the list, and the viewer in it (Swing thread only). */
	private final JPanel viewerPane = new JPanel(new BorderLayout());
	private AbstractViewPanel viewer;
	/** The object given to the viewer; null when the pane shows none. */
	private InterfaceAIFComponent viewed;
	private final Timer statusTimer;
	private final InterfaceAIFComponentEventListener changes = events -> EventQueue.invokeLater(this::refresh);
	private final CommandManager commands = new CommandManager();
	private boolean selecting;

	public AIFDesktop(TCSession session) throws Exception {
		super("Desktop");
		this.session = session;
		explorer = new AbstractAIFUIApplication(this, session);
		application = explorer;
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!selecting && !e.getValueIsAdjusting())
				selected(tableSelection());
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
					openForm(e);
			}

			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), viewerPane);
		split.setDividerLocation(200);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Launcher.exit(0);
			}
		});
		loadPlugin();
		session.addAIFComponentEventListener(changes);
		refresh();
		statusTimer = new Timer(500, e -> status.setText(" " + session.getStatus()));
		statusTimer.start();
		setSize(800, 600);
		activeDesktop = this;
	}

	public static AIFDesktop getActiveDesktop() {
		return activeDesktop;
	}

	/** The application of the selection: the structure editor of the first BOM line's window when the selection holds one, else the explorer. */
	public AbstractAIFUIApplication getCurrentApplication() {
		return application;
	}

	/** Runs the command's handler on the calling thread. */
	public Object executeCommand(String commandId) throws Exception {
		Command command = commands.getCommand(commandId);
		return command.executeWithChecks(new ExecutionEvent(command, Map.of(), null, null));
	}

	/** Selects these objects, as if the user had. */
	public void setSelection(List<? extends InterfaceAIFComponent> components) {
		selected(new ArrayList<InterfaceAIFComponent>(components));
		Runnable show = () -> showSelection(components);
		if (EventQueue.isDispatchThread())
			show.run();
		else
			EventQueue.invokeLater(show);
	}

	/** The selected objects; null when nothing is selected. */
	public InterfaceAIFComponent[] getSelectedComponents() {
		List<InterfaceAIFComponent> s = selection;
		return s.isEmpty() ? null : s.toArray(new InterfaceAIFComponent[s.size()]);
	}

	/**
	 * Each selected object under its parent: a BOM line under its parent line, another object under its
	 * first referencer (by the relation's name); under no parent when there is none.
	 */
	public AIFComponentContext[] getSelectedContexts() {
		List<InterfaceAIFComponent> s = selection;
		AIFComponentContext[] contexts = new AIFComponentContext[s.size()];
		for (int i = 0; i < contexts.length; i++)
			contexts[i] = contextOf(s.get(i));
		return contexts;
	}

	private static AIFComponentContext contextOf(InterfaceAIFComponent c) {
		try {
			if (c instanceof TCComponentBOMLine) {
				TCComponentBOMLine parent = ((TCComponentBOMLine) c).parent();
				if (parent != null)
					return new AIFComponentContext(parent, c, "bl_child_lines");
			} else if (c instanceof TCComponent) {
				AIFComponentContext[] referencers = ((TCComponent) c).whereReferenced();
				if (referencers.length > 0)
					return new AIFComponentContext(referencers[0].getComponent(), c, referencers[0].getContext());
			}
		} catch (TCException e) {
			// no parent
		}
		return new AIFComponentContext(null, c, null);
	}

	@Override
	public void dispose() {
		statusTimer.stop();
		session.removeAIFComponentEventListener(changes);
		if (viewer instanceof InterfaceAIFComponentEventListener)
			session.removeAIFComponentEventListener((InterfaceAIFComponentEventListener) viewer);
		if (activeDesktop == this)
			activeDesktop = null;
		super.dispose();
	}

	private void selected(List<InterfaceAIFComponent> components) {
		selection = components;
		EventQueue.invokeLater(() -> view(components));
		TCComponentBOMLine line = null;
		for (InterfaceAIFComponent c : components)
			if (line == null && c instanceof TCComponentBOMLine)
				line = (TCComponentBOMLine) c;
		if (line == null) {
			application = explorer;
			return;
		}
		TCComponentBOMWindow window = line.window();
		AbstractAIFUIApplication current = application;
		if (!(current instanceof AbstractPSEApplication) || ((AbstractPSEApplication) current).getBOMPanel().getBOMWindow() != window)
			application = new AbstractPSEApplication(this, session, window);
	}

	/**
	 * Shows a single selected object in the viewer pane, by the viewer that the registry key <type>.VIEWER names (kept while the next
	 * object takes the same one); the pane is empty for other selections and while the desktop is not shown.
	 */
	private void view(List<InterfaceAIFComponent> components) {
		InterfaceAIFComponent c = components.size() == 1 ? components.get(0) : null;
		Registry registry = Registry.getRegistry(this);
		String name = c == null || !isShowing() ? null : registry.getString(c.getType() + ".VIEWER");
		viewed = null;
		viewerPane.removeAll();
		if (name != null) {
			if (viewer == null || !viewer.getClass().getName().equals(name.trim())) {
				viewer = (AbstractViewPanel) registry.newInstanceFor(c.getType() + ".VIEWER", new Object[0]);
				if (viewer != null)
					viewer.addPropertyChangeListener(ViewerEvent.PROPERTY, e -> viewerEvent((ViewerEvent) e.getNewValue()));
			}
			if (viewer != null) {
				viewed = c;
				viewerPane.add(viewer, BorderLayout.CENTER);
				viewer.setInput(c);
			}
		}
		viewerPane.revalidate();
		viewerPane.repaint();
	}

	/** The viewer has loaded: the pane shows it, or a note when it found nothing to show (ViewerEvent ".../NoViewDataFound"). */
	private void viewerEvent(ViewerEvent event) {
		if (viewed == null || event.getSource() != viewer)
			return;
		viewerPane.removeAll();
		if (event.getType().endsWith("/NoViewDataFound"))
			viewerPane.add(new JLabel("Nothing to show for " + viewed, JLabel.CENTER), BorderLayout.CENTER);
		else
			viewerPane.add(viewer, BorderLayout.CENTER);
		viewerPane.revalidate();
		viewerPane.repaint();
	}

	private List<InterfaceAIFComponent> tableSelection() {
		List<InterfaceAIFComponent> s = new ArrayList<InterfaceAIFComponent>();
		for (int row : table.getSelectedRows())
			s.add(rows.get(row));
		return s;
	}

	/** Marks the objects' rows, without taking it as a new selection. */
	private void showSelection(List<? extends InterfaceAIFComponent> components) {
		boolean was = selecting;
		selecting = true;
		try {
			table.clearSelection();
			for (InterfaceAIFComponent c : components) {
				int row = rows.indexOf(c);
				if (row >= 0)
					table.addRowSelectionInterval(row, row);
			}
		} finally {
			selecting = was;
		}
	}

	/** Lists the session's objects anew, keeping the selection. */
	private void refresh() {
		List<InterfaceAIFComponent> kept = new ArrayList<InterfaceAIFComponent>(selection);
		selecting = true;
		try {
			rows.clear();
			rows.addAll(session.getComponents());
			kept.retainAll(rows);
			model.fireTableDataChanged();
			showSelection(kept);
		} finally {
			selecting = false;
		}
		if (!kept.equals(selection))
			selected(kept);
	}

	private void openForm(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0 || !(rows.get(row) instanceof TCComponentForm))
			return;
		try {
			new OpenFormDialog((TCComponentForm) rows.get(row)).run();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void popup(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		if (!e.isPopupTrigger() || row < 0)
			return;
		if (!table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		if (!(rows.get(row) instanceof TCComponentDataset))
			return;
		String name = Registry.getRegistry(this).getString("popupmenu.Dataset");
		try {
			AbstractTCComponentPopupMenu menu = (AbstractTCComponentPopupMenu) Class.forName(name).getDeclaredConstructor().newInstance();
			menu.show(table, e.getX(), e.getY());
		} catch (Exception ex) {
			System.err.println("AIFDesktop: no popup menu " + name + ": " + ex);
		}
	}

	/** Defines plugin.xml's categories, commands and handlers, and makes the menu bar of its "menu:" contributions. */
	private void loadPlugin() throws Exception {
		InputStream in = AIFDesktop.class.getClassLoader().getResourceAsStream("plugin.xml");
		if (in == null) {
			System.err.println("AIFDesktop: no plugin.xml on the classpath");
			return;
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
		commands.getCategory(CommandManager.AUTOGENERATED_CATEGORY_ID).define("Uncategorized", null);
		for (Element e : elements(root, "org.eclipse.ui.commands", "category"))
			commands.getCategory(e.getAttribute("id")).define(e.getAttribute("name"), e.getAttribute("description"));
		for (Element e : elements(root, "org.eclipse.ui.commands", "command")) {
			String category = e.getAttribute("categoryId");
			commands.getCommand(e.getAttribute("id")).define(e.getAttribute("name"), e.getAttribute("description"),
					commands.getCategory(category.isEmpty() ? CommandManager.AUTOGENERATED_CATEGORY_ID : category));
		}
		for (Element e : elements(root, "org.eclipse.ui.handlers", "handler")) {
			try {
				IHandler handler = (IHandler) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
				commands.getCommand(e.getAttribute("commandId")).setHandler(handler);
			} catch (Exception ex) {
				System.err.println("AIFDesktop: no handler " + e.getAttribute("class") + ": " + ex);
			}
		}
		// menus by id; the commands a contribution puts straight into a location go to a menu named by it
		Map<String, JMenu> menus = new LinkedHashMap<String, JMenu>();
		for (Element contribution : elements(root, "org.eclipse.ui.menus", "menuContribution")) {
			String location = contribution.getAttribute("locationURI");
			if (!location.startsWith("menu:"))
				continue;
			String target = location.substring(5).split("\\?")[0];
			for (Element e : children(contribution, null)) {
				if (e.getNodeName().equals("menu")) {
					String id = e.getAttribute("id").isEmpty() ? e.getAttribute("label") : e.getAttribute("id");
					fill(menus.computeIfAbsent(id, k -> new JMenu(e.getAttribute("label"))), e);
				} else if (e.getNodeName().equals("command") || e.getNodeName().equals("separator")) {
					add(menus.computeIfAbsent(target, k -> new JMenu(k)), e);
				}
			}
		}
		JMenuBar bar = new JMenuBar();
		for (JMenu menu : menus.values())
			bar.add(menu);
		setJMenuBar(bar);
	}

	/** The elements of that name directly in the extensions of that point. */
	private static List<Element> elements(Element root, String point, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Element extension : children(root, "extension"))
			if (point.equals(extension.getAttribute("point")))
				found.addAll(children(extension, name));
		return found;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(n.getNodeName())))
				found.add((Element) n);
		return found;
	}

	private void fill(JMenu menu, Element menuElement) {
		for (Element e : children(menuElement, null))
			add(menu, e);
	}

	private void add(JMenu menu, Element e) {
		if (e.getNodeName().equals("separator")) {
			menu.addSeparator();
		} else if (e.getNodeName().equals("menu")) {
			JMenu sub = new JMenu(e.getAttribute("label"));
			fill(sub, e);
			menu.add(sub);
		} else if (e.getNodeName().equals("command")) {
			String id = e.getAttribute("commandId");
			String label = e.getAttribute("label");
			if (label.isEmpty()) {
				try {
					label = commands.getCommand(id).getName();
				} catch (Exception ex) {
					label = id;
				}
			}
			JMenuItem item = new JMenuItem(label);
			item.addActionListener(a -> Launcher.post(() -> {
				try {
					executeCommand(id);
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageBox.post(ex);
				}
			}));
			menu.add(item);
		}
	}

	private class Model extends AbstractTableModel {
		private final String[] columns = { "UID", "Type", "Object" };

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public Object getValueAt(int row, int column) {
			TCComponent c = rows.get(row);
			return column == 0 ? c.getUid() : column == 1 ? c.getType() : c.toString();
		}
	}
}
