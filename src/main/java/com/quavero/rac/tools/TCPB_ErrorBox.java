/*
 * Shows errors to the user in a message box, built from an error code looked up in the registry,
 * from plain text, or from an exception. The overloads funnel into a few MessageBox.post calls and
 * pass the parent as owner only when it is a Window.
 */
package com.quavero.rac.tools;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PlatformHelper;
import com.teamcenter.rac.util.Registry;

import java.awt.Container;
import java.awt.Window;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class TCPB_ErrorBox
{

    private static final Logger logger = Logger.getLogger(TCPB_ErrorBox.class);

    public static void show(int iErrCode)
    {

        show(iErrCode, "");
    }

    public static void show(int iErrCode, String strDef)
    {

        // Code 0 shows nothing. Any other code is looked up under the key Error_<code>, so 17
        // gives Error_17, and strDef is passed as the fallback text.
        if (iErrCode != 0)
        {
            // The registry is resolved from an instance of this class rather than from a session.
            Registry r = Registry
                    .getRegistry(new TCPB_ErrorBox());
            String msg = r.getString("Error_" + iErrCode, strDef);
            MessageBox.post(msg, "Error", 1);
        }
    }

    public static void show(String strMsg)
    {

        show((Container) null, strMsg);
    }

    public static void show(Container parent, String strMsg)
    {

        logger.debug("TCPB_ErrorBox.show(Frame, " + strMsg + ")");
        logger.debug("parent=" + ((parent != null) ? parent.getName() : "(null)"));
        // A parent that isn't a Window, including null or a plain panel, falls back to posting
        // with a null owner.
        if (parent instanceof Window)
        {
            MessageBox.post((Window) parent, strMsg, "Error", 1);
        }
        else
        {
            MessageBox.post((Window) null, strMsg, "Error", 1);
        }

    }

    public static void show(Container parent, Exception ex, String title)
    {
        logger.debug("TCPB_ErrorBox.show(Container, " + ex.toString() + ")");

        if (parent instanceof Window)
        {
            MessageBox.post((Window) parent, ex, title);
        }
        else
        {
            MessageBox.post((Window) null, ex, title);
        }
    }

    public static void show(Exception ex, String title)
    {
        show((Container) null, ex, title);
    }

    public static void show(Exception ex)
    {
        show(ex, "Error");
    }

    public static void showSWT(Shell shell, String strMsg)
    {

        logger.debug("TCPB_ErrorBox.show(Shell, " + strMsg + ")");
        // A null shell is replaced by the platform's current shell.
        MessageBox.post(((shell != null) ? shell : PlatformHelper.getCurrentShell()), strMsg, "Error", 1);

    }

}
