/*
 * Popup-menu command that opens a form held by a dataset. Init must store the popup first.
 * actionPerformed then takes the first selected component as a dataset, looks up in the registry
 * which named-reference form to open, and shows that form in an open-form dialog.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.popupmenu.AbstractTCComponentPopupMenu;
import com.teamcenter.rac.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class TCPB_CommandOpenDatasetNRForms extends AbstractAIFCommand implements
		ActionListener {
	private static final Logger logger = Logger
			.getLogger(TCPB_CommandOpenDatasetNRForms.class);

	AbstractTCComponentPopupMenu m_popup;

	public void Init(AbstractTCComponentPopupMenu popup) {
		m_popup = popup;
		logger.debug("TCPB_CommandOpenDatasetNRForms.Init");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logger.debug("TCPB_CommandOpenDatasetNRForms.actionPerformed()");
		AIFComponentContext[] targets = m_popup.getComponentContexts();
		if (targets != null) {
			try {
				Registry reg = Registry.getRegistry(this);
				// Only the first target is used; an empty array or a non-dataset component throws
				// here, and the catch below logs it at debug level.
				TCComponentDataset ds = (TCComponentDataset)targets[0].getComponent();
				if(ds!=null)
				{
					// The key is the dataset type plus ".DefaultNamedRefForm", so type Text reads
					// Text.DefaultNamedRefForm, falling back to UGPartAttr when it is unset.
					String strNamedRefForm=reg.getString(ds.getType()+".DefaultNamedRefForm","UGPartAttr");
					TCComponentForm form=TCPB_GetComp.getNamedRefForm(ds, strNamedRefForm);
					if(form!=null)
					{
					OpenFormDialog dlg=new OpenFormDialog(form);
					dlg.run();
					}
					else logger.debug("NamedRef Not Found:"+strNamedRefForm);
				}
				else logger.debug("TCPB_CommandOpenDatasetNRForms.actionPerformed() comp=null");
			}
			catch (Exception ex) {
				logger.debug(ex.toString());
			}
		} else {
			logger.debug("TCPB_CommandOpenDatasetNRForms.actionPerformed() no targets");
		}
	}

	
}
