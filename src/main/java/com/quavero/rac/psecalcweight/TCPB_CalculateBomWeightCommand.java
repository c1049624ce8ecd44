package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  CalculateBomCommand
 */

public class TCPB_CalculateBomWeightCommand extends AbstractAIFCommand
{
    /**
     * These fields are static, so every command and dialog in the session shares the maps and the
     * ini reader. The dialog clears compResultsHash each time it opens.
     */
    public static Hashtable<String, String> compResultsHash = new Hashtable<String, String>();
    public static Hashtable<String, String> compStoreHash = new Hashtable<String, String>();
    public static Hashtable<String, String> compWeightHash = new Hashtable<String, String>();
    public static Vector<Hashtable<String, Hashtable>> reportHashVector = new Vector<Hashtable<String, Hashtable>>();
    public static TCPB_ReadIniFile iniFile = null;
    AIFComponentContext[] m_targets;
    Frame m_parent;
    TCSession m_session;

    public TCPB_CalculateBomWeightCommand(Frame parent, AIFComponentContext[] targets, TCSession session)
    {
        m_targets = targets;
        m_parent = parent;
        m_session = session;
    }

    protected void executeCommand() throws Exception
    {
        if (m_targets != null)
		{
            // Set before the dialog is built, because its constructor reads the General entries.
            // Null targets open no dialog. The dialog shows itself (modal) from its constructor, so
            // it is not made the command's runnable too, which showed it a second time after it closed.
            iniFile = new TCPB_ReadIniFile("TCPB_WEIGHT_", m_session);
            new TCPB_CalculateBomWeightDialog(m_targets, m_parent);
		}
    }
}
