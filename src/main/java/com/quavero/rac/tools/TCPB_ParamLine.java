/*
 * Splits a parameter string on a separator, "~" by default, into numbered fields that can be read
 * as text or as int. The constructor counts the fields up front by reading them until one comes
 * back empty.
 */
package com.quavero.rac.tools;

import org.apache.log4j.Logger;

public class TCPB_ParamLine {
	
    private static final Logger logger = Logger.getLogger(TCPB_ParamLine.class);

	public  String m_para;
	public  String m_separator;
	public  int    m_length;
	
	
	public TCPB_ParamLine(String para) {
		this(para, "~");
	}
	public TCPB_ParamLine(String para, String separator) {
		m_para   = para;
		m_separator = separator;
		m_length = 0;
		
		// Counting stops at the first empty field, so "a~~b" has length 1 even though b follows.
		while ( GetParaString(m_length).length() > 0 ) {
			m_length++;
		}
	}
	
	
	public int getLength() { return m_length; }
	
	public String GetParaString(int iNum) 
	{
		String ret = m_para;
		
		for (int ii=0; ii<iNum; ii++) {
			int iPos = ret.indexOf(m_separator);
			if ( iPos != -1 ) {
				// Each skip drops everything up to and one character past the next separator. Once
				// no separator is left, all later fields are empty. For example, "a~b~c" with iNum
				// 2 leaves "c".
				ret = ret.substring( iPos+1 );
			} else {
				ret = "";
			}
		}
			
		int iPos = ret.indexOf(m_separator);
		if ( iPos != -1 ) {
			ret = ret.substring( 0, iPos );
		}
		
		return new String(ret);	
	}

	public int GetParaInt(int iNum) 
	{
		return GetParaInt(iNum, 0);
	}
	
	/**
	 * Empty fields and fields that don't parse as an integer both give iDef; only the parse
	 * failure is logged.
	 */
	public int GetParaInt(int iNum, int iDef) 
	{
		String str = GetParaString(iNum);
		if ( str.length() > 0 ) {
			try {
				Integer iRet = new Integer(str);
				return iRet.intValue();
			} catch ( NumberFormatException ex) {
				logger.error("NumberFormatException in Paramline.GetParaInt(" + iNum + ") " + m_para);
				return iDef;
			}
		} else {
			return iDef;
		}
		
	}


}
