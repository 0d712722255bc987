/*
 * Adds a new child node, built from the manager's form values, under a selected node.
 * Applicability admits any node except the container server, so the program itself can receive
 * children. Enabling needs the role check and manager mode 4. perform builds a one-element XML
 * string from the escaped Name and Type values and sends it to the program ref, not to the
 * selected node, through addNodeFromXML, with the selected ref as the first argument.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class AddNodeAction extends NodeRefAction
{
	//--------------------------------------------------------------------
	@Override
	public final boolean isApplicable(AnalysisObjectRef inRef)
	{
		if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
		if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final boolean isEnabled(AnalysisObjectRef inRef)
	{
		if( !super.isEnabled(inRef) ) { return(false); }
        if( getManager().getMode() != 4 ) { return(false); }
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_ADDNODE;
	}
	//--------------------------------------------------------------------
	@Override
	public final void perform(AnalysisObjectRef inRef)
	throws AnalysisInvocationException
	{
		BlastUIManager uiManager = getManager();
		AnalysisObjectRef programRef = uiManager.getProgramRef();
		// Without a loaded program there is nowhere to add the node, so the action does nothing
		// and reports no error.
		if( programRef == null ) { return; }
		// A new node of the chosen type (a name from getAddableNodeInfo) is added below the
		// selected node, in the "ao" form that node XML takes.
		String nodeXml = "<ao name=\"" + escapeXmlAttr(uiManager.getFormValue("Name"))
				+ "\" type=\"" + escapeXmlAttr(uiManager.getFormValue("Type")) + "\"/>";
		programRef.executeFunction("addNodeFromXML",new Object[] { inRef, nodeXml });
	}
	//--------------------------------------------------------------------
	private static String escapeXmlAttr(Object inValue)
	{
		// String.valueOf turns a null form value into the text null instead of throwing.
		String s = String.valueOf(inValue);
		StringBuilder sb = new StringBuilder(s.length());
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt(i);
			// Each of the five XML-special characters is replaced by its entity so the value
			// cannot end the quoted attribute; for example A&"B" becomes A&amp;&quot;B&quot;.
			switch( c )
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return(sb.toString());
	}
	//--------------------------------------------------------------------
}
