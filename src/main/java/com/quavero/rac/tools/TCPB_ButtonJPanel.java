package com.quavero.rac.tools;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button-Panel, das nach den Java-Richtlinien aufgebaut ist<br>
 * (Ok=links, Cancel=rechts). Ist von {@link JPanel} abgeleitet und enthaelt<br>
 * nicht die Glue-Komponenten vor und hinter den Buttons.
 */
public class TCPB_ButtonJPanel extends JPanel {

	private  static final long	serialVersionUID	= 2578232697363202569L;

	/**
	 * Bit flags for iType, combined with |; for example OK | SAVE = 0x05 shows Ok and Save.
	 */
	static final int OK     = 0x01;
	static final int CANCEL = 0x02;
	static final int SAVE   = 0x04;
	static final int RELOAD = 0x08;
	static final int PREV   = 0x10;
	static final int NEXT   = 0x20;
	
	
	public JButton m_bo = null;
	public JButton m_bc = null;
	public JButton m_bs = null;
	public JButton m_br = null;
	public JButton m_bp = null;
	public JButton m_bn = null;
	
	
	/**
	 * Konstruktor
	 */
	public TCPB_ButtonJPanel(){

		this(null);
	}

	/**
	 * Konstruktor, der einen andern Actionlistener eintraegt (mit OK und Cancel)
	 * 
	 * @param listener Actionlistener, der installiert werden soll. Der Listener
	 * 		  wird automatisch in den Buttons registriert
	 */
	public TCPB_ButtonJPanel(ActionListener listener) {
		
		this( listener, OK | CANCEL );
	}
	
	/**
	 * Konstruktor, der einen andern Actionlistener eintraegt
	 * 
	 * @param listener Actionlistener, der installiert werden soll. Der Listener
	 * 		  wird automatisch in den Buttons registriert
	 * @param iType Bitmaske der anzuzeigenden Buttons
	 */
	public TCPB_ButtonJPanel(ActionListener listener, int iType) {
	
		setLayout(new FlowLayout());

		// All six buttons always exist, so the public fields and enable methods never meet null,
		// even for buttons left out of iType.
		m_bo = new JButton("    Ok    ");
		m_bc = new JButton("Cancel");
		m_bs = new JButton("Save");
		m_br = new JButton("Reload");
		m_bp = new JButton("Prev");
		m_bn = new JButton("Next");
		
		m_bo.setActionCommand("o");
		m_bc.setActionCommand("c");
		m_bs.setActionCommand("s");
		m_br.setActionCommand("r");
		m_bn.setActionCommand("n");
		m_bp.setActionCommand("p");
				
		// Buttons are added in this fixed order whatever bits are set: Prev, Ok, Save, Reload,
		// Cancel, Next.
		if ( (iType & PREV  ) != 0 ) { add( m_bp ); }
		if ( (iType & OK    ) != 0 ) { add( m_bo ); }
		if ( (iType & SAVE  ) != 0 ) { add( m_bs ); }
		if ( (iType & RELOAD) != 0 ) { add( m_br ); }
		if ( (iType & CANCEL) != 0 ) { add( m_bc ); }
		if ( (iType & NEXT  ) != 0 ) { add( m_bn ); }
		
		// The listener goes on all six buttons, shown or not; the action commands "o", "c", "s",
		// "r", "p" and "n" tell them apart.
		if ( listener != null ) {
			m_bo.addActionListener(listener);
			m_bc.addActionListener(listener);
			m_bs.addActionListener(listener);
			m_br.addActionListener(listener);
			m_bp.addActionListener(listener);
			m_bn.addActionListener(listener);
		}
		
	}
	
	public void enableOk() 
	{
		m_bo.setEnabled(true);
	}
	
	public void enablePrev(boolean enable) 
	{
		m_bp.setEnabled(enable);
	}
	
	public void enableNext(boolean enable) 
	{
		m_bn.setEnabled(enable);
	}
	
	
}
