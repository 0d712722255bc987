package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.constants.AlertCategory;
import com.dratetro.af.constants.AlertSeverity;

/**
 *  This class holds an alert with its source, category, severity and info.
 */

public class AFAlert extends AF_ADType_A
{
	// Serializable version Identifier
	private static final long           serialVersionUID          = -2529274986662147982L;

	// Data Members
	private long                c_Timestamp;
	private String              c_AlertInfo;
	private Integer             c_AlertCategory;
	private Integer             c_AlertSeverity;
	private String              c_Source;

	private String              c_SourceProgramPublicKey;
	private String              c_SourceFlowURL;
	private String              c_InterventionURL;
	private String              c_SourceContainerURL;
	private Integer             c_SourceProgramLocalID;

	private boolean             c_IncludeLinkInInfo;
	/**
	 * Transient, so the acknowledged flag resets to false after serialization.
	 */
	private transient boolean   acknowledged;
    private AnalysisIntervention c_Intervention;

	//-------------------------------------
	//	Static
	//-------------------------------------
	/**
	 * Returns true if the data is labelled as an alert
	 * @param data
	 * @return boolean
	 */
	public static boolean isAlertData(AnalysisData data)
    {
		// Throws if the data has no label, since equals is called on the label itself.
		if(!data.getLabel().equals("Alert"))
			return(false);
		else
			return(true);
	}
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	// Params
	//    message
	//
	public AFAlert(LogMessage message)
	{
		this.c_Timestamp       =  message.getLogtime();
		// The source id is wrapped in parentheses, so an id of 7 becomes "(7)"; isDuplicateOf
		// compares this exact text.
		this.c_Source          =  "(" + message.getSourceId() + ")";
	    // Alerts built from a log message always get severity MAJOR and category CONTAINER; a negative
	    // category is left out of the enum's label lists.
	    this.c_AlertSeverity   =  AlertSeverity.MAJOR;
	    this.c_AlertCategory   =  AlertCategory.CONTAINER;
		this.c_AlertInfo       =  message.formatForDisplay();
	}
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	// Params
	//    timestamp
	//    source
	//    category
	//    severity
	//    msg
	//
	public AFAlert(
		long     timestamp, 
		String   source, 
		Integer  category, 
		Integer  severity, 
		String   msg)
	{
		this.c_Timestamp       =  timestamp;
		this.c_Source          =  source;
	    this.c_AlertCategory   =  category;
	    this.c_AlertSeverity   =  severity;
		this.c_AlertInfo       =  msg;
	}
	//-------------------------------------
	//	getTimestamp
	//-------------------------------------
	// Return 
	//    long
	//
	public final long getTimestamp()
	{
		return(this.c_Timestamp);
	}  
	//-------------------------------------
	//	getAlertInfo
	//-------------------------------------
	// Return 
	//    String
	//
	public final String getAlertInfo()
	{
		return(this.c_AlertInfo);
	}
	//-------------------------------------
	//	getAlertCategory
	//-------------------------------------
	// Return 
	//    Integer
	//
	public final Integer getAlertCategory()
	{
		return(this.c_AlertCategory);
	}
	//-------------------------------------
	//	getAlertSeverity
	//-------------------------------------
	// Return 
	//    Integer
	//
	public final Integer getAlertSeverity()
	{
		return(this.c_AlertSeverity);
	}
	//-------------------------------------
	//	isDuplicateOf   
	//-------------------------------------
	// Return
	//    boolean
	//
	public final boolean isDuplicateOf(AFAlert other)
	{
		// Match source
		if(!this.c_Source.equals(other.c_Source))
			return(false);
	
		// Match info
		if(!this.c_AlertInfo.equals(other.c_AlertInfo))
			return(false);
	
		// Match category
		if(!java.util.Objects.equals(this.c_AlertCategory, other.c_AlertCategory))
			return(false);

		// Looks good
		return(true);
	}
	//-------------------------------------
	//	setSourceProgram   
	//-------------------------------------
	// Params
	//    program
	//
	// Records the program's public key, flow URL and local ID, along with
	// the container URL.
	//
	public final void setSourceProgram(AnalysisProgram program)
	{
		this.c_SourceProgramPublicKey  =  program.getObjectPublicKey();
		this.c_SourceFlowURL           =  program.getHTTPQuery();
		this.c_SourceContainerURL      =  AnalysisContainerServer.getRoot().getHTTPQuery();
		this.c_SourceProgramLocalID    =  program.getLocalID();
	}
	//-------------------------------------
	//	enableLinkInInfo   
	//-------------------------------------
	public final void enableLinkInInfo()
	{
		this.c_IncludeLinkInInfo = true;
	}
	//-------------------------------------
	//	setIntervention 
	//-------------------------------------
	// Params
	//    intervention
	//
	public final void setIntervention(AnalysisIntervention intervention)
	{
		this.c_Intervention    =  intervention;
		// Intervention must be non-null; its query is copied now and not refreshed if the
		// intervention changes later.
		this.c_InterventionURL =  this.c_Intervention.getHTTPQuery();
	}
	//-------------------------------------
	//	getSourceProgramPublicKey
	//-------------------------------------
	// Return 
	//    String
	//
	public final String getSourceProgramPublicKey()
	{
		return(this.c_SourceProgramPublicKey);
	}
	//-------------------------------------
	//	isAcknowledged
	//-------------------------------------
	// Return 
	//    boolean
	//
	public final boolean isAcknowledged()
	{
		return(this.acknowledged);
	} 
	//-------------------------------------
	//	acknowledge 
	//-------------------------------------
	public final void acknowledge()
	{
		this.acknowledged = true;
	}	
    
	@Override
    public AnalysisData getExpandedData(String label) {
        // A null label defaults to "Alert", which is the label isAlertData looks for.
        if(label == null) {
            label = "Alert";
        }
        AnalysisCompoundData         data;
        data  =  new AnalysisCompoundData(label);
        
        // A code with no enum entry gives a null label; an alert with no category has none.
        if(this.c_AlertCategory != null)
            data.addAnalysisData("Category",AlertCategory.getEnum().getLabel(this.c_AlertCategory.intValue()));
        data.addAnalysisData("Severity",this.c_AlertSeverity);
        data.addAnalysisData("Info",this.c_AlertInfo);
        if(this.c_Source != null)
            data.addAnalysisData("Source",this.c_Source);
        if(this.c_SourceFlowURL != null)
            data.addAnalysisData("FlowURL",this.c_SourceFlowURL);
        if(this.c_InterventionURL != null)
            data.addAnalysisData("InterventionURL",this.c_InterventionURL);
        if(this.c_SourceContainerURL != null)
            data.addAnalysisData("ContainerURL",this.c_SourceContainerURL);
        return(data);
    } // end getExpandedData()

} // end class AFAlert
