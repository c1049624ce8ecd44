package com.quavero.rac.stylesheet;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * A label that shows its alternative text and opens its URL in the system's browser when clicked.
 * Without an alternative text the URL itself is shown.
 */
public class TCPB_UrlLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(TCPB_UrlLabel.class);

	private String _strAltText;
	private String _strUrl;

	public TCPB_UrlLabel(String altText, String url) {
		_strAltText = altText;
		setURL(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openURL();
			}
		});
	}

	public void setURL(String url) {
		_strUrl = url;
		String text = _strAltText != null && _strAltText.length() > 0 ? _strAltText : url;
		setText("<html><u>" + text + "</u></html>");
	}

	public String getURL() {
		return _strUrl;
	}

	private void openURL() {
		try {
			if (_strUrl != null && _strUrl.length() > 0) {
				Desktop.getDesktop().browse(new URI(_strUrl));
			}
		} catch (Exception ex) {
			logger.error("Can't open URL " + _strUrl + ": " + ex.toString());
		}
	}
}
