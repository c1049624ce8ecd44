/*
 * Eclipse command handler that starts a PLMXML export. It takes the active Teamcenter application,
 * the shell of the first workbench window and an action name cut from the command id, and hands
 * them to SPLMSDE_PLMXMLExportAction, whose run is called directly. The handler itself always
 * returns null.
 */
package com.quavero.rac.plmxml_tools.handlers;

import com.quavero.rac.plmxml_tools.export.SPLMSDE_PLMXMLExportAction;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ExportHandler extends AbstractHandler
{

	/**
	 * The constructor.
	 */
	public ExportHandler()
	{
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	@SuppressWarnings("restriction")
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Command command = event.getCommand();
		AIFDesktop currentDesktop = AIFDesktop.getActiveDesktop();
		AbstractAIFUIApplication currentApplication = currentDesktop.getCurrentApplication();
		// Index 0 is the first workbench window, not necessarily the active one.
		Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();

		// Keeps the text after the last dot, e.g. "x.y.MyExport" gives "MyExport"; an id without a
		// dot yields the whole id, since lastIndexOf returns -1 and substring(0) is the full
		// string.
		String saction = command.getId().substring(command.getId().lastIndexOf(".") + 1);
		SPLMSDE_PLMXMLExportAction exportAction = new SPLMSDE_PLMXMLExportAction(shell,currentApplication, saction);
		exportAction.run();
		
		return null;
	}
}
