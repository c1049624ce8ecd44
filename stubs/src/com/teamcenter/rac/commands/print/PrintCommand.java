/* Stand-in for the host client's PrintCommand: prints objects: a page of each object's type and name and its properties' values. With
 * true the page is first shown in a window whose Print button prints it (through the printer dialog); with false it is printed at once. */
package com.teamcenter.rac.commands.print;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.MessageBox;

public class PrintCommand extends AbstractAIFCommand {
	private final InterfaceAIFComponent[] components;
	private final boolean showPage;

	public PrintCommand(InterfaceAIFComponent[] components, Boolean showPage) {
		this.components = components;
		this.showPage = Boolean.TRUE.equals(showPage);
	}

	@Override
	protected void executeCommand() throws Exception {
		StringBuilder page = new StringBuilder();
		for (InterfaceAIFComponent c : components) {
			page.append(c.getType()).append(" ").append(c).append("\n");
			if (c instanceof TCComponent) {
				for (TCProperty p : ((TCComponent) c).getAllTCProperties()) {
					page.append("  ").append(p.getPropertyDisplayName()).append(": ").append(p.getUIFValue()).append("\n");
				}
			}
			page.append("\n");
		}
		JTextArea area = new JTextArea(page.toString());
		area.setEditable(false);
		if (showPage) {
			setRunnable(new PageDialog(area));
		} else {
			area.print(null, null, false, null, null, true);
		}
	}

	/** The page with Print and Close buttons; run() shows it on the Swing thread. */
	private static class PageDialog extends JDialog implements Runnable {
		private static final long serialVersionUID = 1L;

		PageDialog(final JTextArea area) {
			super((Frame) null, "Print", false);
			JButton print = new JButton("Print");
			print.addActionListener(e -> {
				try {
					area.print();
				} catch (PrinterException ex) {
					MessageBox.post(ex);
				}
			});
			JButton close = new JButton("Close");
			close.addActionListener(e -> dispose());
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(print);
			buttons.add(close);
			getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(500, 400);
		}

		public void run() {
			SwingUtilities.invokeLater(() -> setVisible(true));
		}
	}
}
