package vdab.core.nodes.pools;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 
 * The intent of this class is to provide access to attributes in the AF core Object Model, i.e. Classes/Functions
 * <p>
 * <ul>
 * <li>For Containers - <b>$(CONTAINER.<i>API_NAME</i>)</b></li>
 * </ul>
 * 
 */




public class ObjectAttributePool 
{
	
	
	public static String buildFromTemplate(String template)
	{
		String [ ] tags = StringUtility.getAllTags(template);
		
		HashMap tagValues = new HashMap( );
		
		for (String tag : tags)
		{
			tagValues.put(tag, getObjectPropertyAsString(tag));
		}
		
		return StringUtility.buildFromTemplate(template, tagValues);
	}
	
	
	/**
	 do lookup figure out what the object is
	*/
	public static String getObjectPropertyAsString(String key)
	{
		StringTokenizer tok = new StringTokenizer(key,".");
		
		// The key must be exactly "SPACE.NAME". Any other shape, unknown space, missing attribute
		// or exception returns "<E>".
		if (tok.countTokens()!=2) return "<E>";
		
		String objectSpace = tok.nextToken( );
		
		if (objectSpace.equalsIgnoreCase("CONTAINER")==true)
		{
			try
			{
				String attribName = tok.nextToken( );
				Object inValue = AnalysisContainerServer.getContainerInstance( ).getAttribute(attribName);
				return inValue.toString( );
			}
			catch (Exception e) { return "<E>"; }
		}
		 
		return "<E>";
	}
}
