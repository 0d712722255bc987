/*
 * Assigns an integer code to each icon kind, from general categories through hardware, device,
 * flow, node, group and gateway kinds. One static AFEnum maps these codes to short icon keys, and
 * getEnum() returns it. Codes fall in numeric bands by kind, such as 191 to 195 for flows and 401
 * to 406 for groups. Not every constant is registered in the enum, and several codes share one
 * key.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Being final, this constant holder cannot be subclassed, and all of its values are reached
 * statically.
 */
public final class IconCategory{

	/** type object */
	public static final int OBJECT=0;

	/** containing data flows */
	public static final int SOURCE=1;

	/** containing data flows */
	public static final int TARGET=2;

	/** transforms data flows */
	public static final int FUNCTION=3;

	/** used for setting up application */
	public static final int SETUP=4;

	/**
	 * CONTAINER, like SETUP and GRAPHIC through DESKTOP (7 to 12), is not added to the enum; in
	 * the 0 to 14 band only OBJECT, SOURCE, TARGET, FUNCTION, MOBILEDEVICE, VIEW and WEBAPP have
	 * keys.
	 */
	public static final int CONTAINER=5;

	/** mobile device */
	public static final int MOBILEDEVICE=6;
	
	/** graphic */
	public static final int GRAPHIC=7;

	/** chart */
	public static final int CHART=8;
	
	/** meter */
	public static final int METER=9;

	/** world */ 
	public static final int WORLD=10;
	
	/** home */ 
	public static final int HOME=11;
	
	/** desktop */
	public static final int DESKTOP=12;
	
	/** view */
	public static final int VIEW=13;
	
	/** webapp */
	public static final int WEBAPP=14;
	
	/** microphone */	
	public static final int MICROPHONE=23;
	
	/** script */
	public static final int SCRIPT=33;
	
	/** stop */
	public static final int STOP=34;
	
	/** switch */
	public static final int SWITCH=41;
	
	/** form */
	public static final int FORM=51;
	
	/** directory */
	public static final int DIRECTORY=61;
	
	/** file */
	public static final int FILE=62;
	
	/** db */
	public static final int DB=63;
	
	/** device */
	public static final int INDICATOR=101;	
	/**
	 * Hardware kinds use 101 to 106 with 103 unassigned; INDICATOR (101) has no enum entry, while
	 * RASPBERRY maps to raspi.
	 */
	public static final int RASPBERRY=102;	
	public static final int WINDOWS_TOWER=104;
	public static final int LINUX_TOWER=105;
	public static final int VDABCLOUD=106;
	
	/** device */
	public static final int DEV_NETWORKDEVICE=151;	
	/**
	 * Device kinds 151 to 154 map to keys with the dev_ prefix, for example DEV_SERVER gives
	 * dev_server.
	 */
	public static final int DEV_SERVER=152;	
	public static final int DEV_DESKTOP=153;	
	public static final int DEV_LAPTOP=154;	

	/**
	 * Has its own key, container_offline, while CONTAINER itself has none.
	 */
	public static final int CONTAINER_OFFLINE=161;
	
	/** flow types */
	public static final int FLOW_STANDARD=191;
	/**
	 * Codes 191 to 193 equal FlowType's STANDARD, SUBFLOW and TRIGGERED plus 190, but ANALYSIS is
	 * 194 here while FlowType gives it 5, and INTERVENTION is 195 against FlowType's 4.
	 */
	public static final int FLOW_SUBFLOW=192;
	public static final int FLOW_TRIGGERED=193;
	public static final int FLOW_ANALYSIS=194;
	public static final int FLOW_INTERVENTION=195;
	
	/** node natures */
	
	/** standard visualizations */
	public static final int NODE_CHART=201;
	/**
	 * NODE_INDICATOR has no enum entry; NODE_CHART maps to graphic and NODE_METER to meter, not to
	 * node_ keys.
	 */
	public static final int NODE_INDICATOR=202;
	public static final int NODE_METER=203;
	
	/** input/output */
	public static final int NODE_DBINSERT=211;
	public static final int NODE_DBQUERY=212;
	public static final int NODE_DBREMOVE=213;
	
	public static final int NODE_SENDMAIL=220;
	
	/**
	 * NODE_VOICEINPUT has no enum entry, while MICROPHONE (23) maps to microphone.
	 */
	public static final int NODE_VOICEINPUT=221;
	
	/** file system */
	public static final int NODE_DIRECTORY=230;
	public static final int NODE_ZIP=231;
	public static final int NODE_JMX=232;
	
	/** media  node visualizations */
	public static final int NODE_MAPVIEWER=240;
	public static final int NODE_CAMERA=241;
	public static final int NODE_VIDEO=242;
	public static final int NODE_IMAGEVIEWER=243;
	public static final int NODE_UNZIP=244;
	public static final int NODE_LOCATION=250;
	public static final int NODE_RESULTBOX=255;
	
	/** network media */
	public static final int NODE_NET=260;

	/**
	 * NODE_PING and NODE_HTTP follow NODE_NET (260) in the network band, and each has a node_ key.
	 */
	public static final int NODE_PING=261;
	public static final int NODE_HTTP=262;
	
	public static final int NODE_ADD=271;
	public static final int NODE_SUBTRACT=272;
	public static final int NODE_MULTIPLY=273;
	public static final int NODE_DIVIDE=274;
	public static final int NODE_TIMER=275;
	public static final int NODE_SYSTEMMONITOR=276;
	public static final int NODE_FILETAIL=277;
	public static final int NODE_EVENTRETRIEVE=278;
	public static final int NODE_ACCUMULATE=279;
	public static final int NODE_STREAM=281;	
	/**
	 * NODE_XMPP maps to xmpp, without the node_ prefix the other node codes use.
	 */
	public static final int NODE_XMPP=282;
	
	public static final int NODE_SENSOR=283;
	public static final int NODE_FILTER=284;
	public static final int NODE_AGGREGATE=285;

	public static final int NODE_HDFS=291;
	
	/**
	 * ALERTFLAG (501) is a separate code from NODE_ALERT and maps to alert rather than node_alert.
	 */
	public static final int NODE_ALERT=293;
	public static final int NODE_ALERTSTREAM=295;
	/**
	 * Event input, interval input, event output, error output and trigger take 301 to 305;
	 * NODE_TRIGGER maps to forward.
	 */
	public static final int NODE_EVENTINPUT=301;
	public static final int NODE_INTERVALINPUT=302;
	
	public static final int NODE_EVENTOUTPUT=303;
	public static final int NODE_ERROROUTPUT=304;
	public static final int NODE_TRIGGER=305;	
	
	public static final int NODE_DELAY=321;
	public static final int NODE_POOL=322;
	
	/** scripting */
	public static final int AF_SCRIPT=331;
	/**
	 * SCRIPT, AF_SCRIPT and OS_SCRIPT all map to script, so all three share one icon key.
	 */
	public static final int OS_SCRIPT=332;
	
	/**
	 * None of the group codes 401 to 406 is added to the enum, so they carry no icon key here.
	 */
	public static final int GROUP=401;
	public static final int GROUP_DATACENTER=402;
	public static final int GROUP_HOMEGROUP=403;
	public static final int GROUP_REGION=404;
	public static final int GROUP_MOBILEGROUP=405;
	public static final int GROUP_LOCALCONTAINERS=406;
	
	/** alerts */
	public static final int ALERTFLAG=501;
	
	/**
	 * NODE_LOGVIEWER and NODE_TEXTBOX sit at 701 and 702, apart from the 2xx and 3xx node band.
	 */
	public static final int NODE_LOGVIEWER=701;
	public static final int NODE_TEXTBOX=702;
	
	/** gateway messages */
	public static final int GWNODE_MESSAGE=801;
	/**
	 * GWNODE_UIRESPONSE has no enum entry; GWNODE_MESSAGE and GWNODE_ACTIVITY do.
	 */
	public static final int GWNODE_UIRESPONSE=802;
	public static final int GWNODE_ACTIVITY=803;
	
	public static final int NODE_APPDYN=901;
	public static final int NODE_NAGIOS=902;
	/**
	 * NODE_MQTT (903) has no enum entry, unlike NODE_APPDYN and NODE_NAGIOS.
	 */
	public static final int NODE_MQTT=903;
	
	/** account */
	public static final int ACCOUNT=1001;
	
	/**
	 * Entries are keyed through the constants rather than literals, so a changed constant value
	 * carries its key with it; DIRECTORY and NODE_DIRECTORY both map to directory.
	 */
	private static AFEnum iconCategoryEnum = new AFEnum("IconCategory")
	.addEntry(IconCategory.OBJECT,"object")
	.addEntry(IconCategory.DEV_NETWORKDEVICE,"dev_networkdevice")
	.addEntry(IconCategory.DEV_SERVER,"dev_server")
	.addEntry(IconCategory.DEV_LAPTOP,"dev_laptop")
	.addEntry(IconCategory.DEV_DESKTOP,"dev_desktop")
	.addEntry(IconCategory.MOBILEDEVICE,"smartphone")
	.addEntry(IconCategory.RASPBERRY,"raspi")
	.addEntry(IconCategory.DEV_DESKTOP,"dev_desktop")
	.addEntry(IconCategory.LINUX_TOWER,"linux_tower")
	.addEntry(IconCategory.WINDOWS_TOWER,"windows_tower")
	.addEntry(IconCategory.VDABCLOUD, "vdabcloud")
	.addEntry(IconCategory.CONTAINER_OFFLINE, "container_offline")
	.addEntry(IconCategory.DIRECTORY,"directory")
	.addEntry(IconCategory.FILE,"file")
	.addEntry(IconCategory.VIEW,"view")

	.addEntry(IconCategory.WEBAPP,"webapp")
	.addEntry(IconCategory.MICROPHONE,"microphone")
	.addEntry(IconCategory.NODE_TRIGGER,"forward")
	.addEntry(IconCategory.NODE_ALERT,"node_alert")
	.addEntry(IconCategory.NODE_ALERTSTREAM,"node_alertstream")
	.addEntry(IconCategory.NODE_SYSTEMMONITOR,"node_systemmonitor")
	.addEntry(IconCategory.NODE_FILETAIL,"node_filetail")
	.addEntry(IconCategory.NODE_TIMER,"node_timer")
	.addEntry(IconCategory.NODE_AGGREGATE,"node_aggregate")
	.addEntry(IconCategory.NODE_FILTER,"node_filter")
	.addEntry(IconCategory.NODE_SENSOR,"node_sensor")
	.addEntry(IconCategory.NODE_HDFS,"node_hdfs")
	.addEntry(IconCategory.NODE_XMPP,"xmpp")
	.addEntry(IconCategory.NODE_STREAM,"node_stream")	
	.addEntry(IconCategory.NODE_ADD,"node_add")
	.addEntry(IconCategory.NODE_SUBTRACT,"node_subtract")
	.addEntry(IconCategory.NODE_DIVIDE,"node_divide")
	.addEntry(IconCategory.NODE_MULTIPLY,"node_multiply")
	.addEntry(IconCategory.NODE_ACCUMULATE,"node_accumulate")
	.addEntry(IconCategory.NODE_RESULTBOX,"node_resultbox")
	.addEntry(IconCategory.NODE_TEXTBOX,"node_textbox")
	.addEntry(IconCategory.NODE_NET,"node_net")
	.addEntry(IconCategory.NODE_PING,"node_ping")
	.addEntry(IconCategory.GWNODE_ACTIVITY,"gwnode_activity")
	.addEntry(IconCategory.NODE_LOGVIEWER,"node_logviewer")
	.addEntry(IconCategory.GWNODE_MESSAGE,"gwnode_message")
	.addEntry(IconCategory.NODE_APPDYN,"node_appdyn")
	.addEntry(IconCategory.NODE_NAGIOS,"node_nagios")
	.addEntry(IconCategory.NODE_CAMERA,"node_camera")
	.addEntry(IconCategory.NODE_VIDEO,"node_video")
	.addEntry(IconCategory.NODE_IMAGEVIEWER,"node_imageviewer")
	.addEntry(IconCategory.NODE_MAPVIEWER,"node_mapviewer")
	.addEntry(IconCategory.NODE_LOCATION,"node_location")
	.addEntry(IconCategory.NODE_ZIP,"node_zip")
	.addEntry(IconCategory.NODE_UNZIP,"node_unzip")
	.addEntry(IconCategory.NODE_DIRECTORY,"directory")
	.addEntry(IconCategory.NODE_METER,"meter")
	.addEntry(IconCategory.NODE_CHART,"graphic")
	.addEntry(IconCategory.NODE_JMX,"node_jmx")
	.addEntry(IconCategory.NODE_DBINSERT,"node_dbinsert")
	.addEntry(IconCategory.NODE_DBQUERY,"node_dbquery")
	.addEntry(IconCategory.NODE_DBREMOVE,"node_dbremove")
	.addEntry(IconCategory.NODE_SENDMAIL,"node_sendmail")
	.addEntry(IconCategory.NODE_EVENTRETRIEVE,"node_eventretrieve")
	.addEntry(IconCategory.NODE_EVENTINPUT,"node_eventinput")
	.addEntry(IconCategory.NODE_STREAM,"stream")
	.addEntry(IconCategory.NODE_INTERVALINPUT,"node_intervalinput")
	.addEntry(IconCategory.NODE_EVENTOUTPUT,"node_eventoutput")
	.addEntry(IconCategory.NODE_ERROROUTPUT,"node_erroroutput")
	.addEntry(IconCategory.NODE_DELAY,"node_delay")
	.addEntry(IconCategory.NODE_HTTP,"node_http")
	.addEntry(IconCategory.FORM,"form")
	.addEntry(IconCategory.SCRIPT,"script")
	.addEntry(IconCategory.OS_SCRIPT,"script")
	.addEntry(IconCategory.AF_SCRIPT,"script")
	.addEntry(IconCategory.TARGET,"target")
	.addEntry(IconCategory.FUNCTION,"function")
	.addEntry(IconCategory.SOURCE,"source")
	
	.addEntry(IconCategory.ALERTFLAG,"alert")
	
	.addEntry(IconCategory.STOP,"stop")
	.addEntry(IconCategory.FLOW_STANDARD,"flow_standard")
	.addEntry(IconCategory.FLOW_SUBFLOW,"flow_subflow")
	.addEntry(IconCategory.FLOW_TRIGGERED,"flow_triggered")
	.addEntry(IconCategory.FLOW_ANALYSIS,"flow_analysis")
	.addEntry(IconCategory.FLOW_INTERVENTION,"flow_intervention")
	.addEntry(IconCategory.ACCOUNT, "manageaccount")
	.addEntry(IconCategory.NODE_POOL, "node_pool");
	
	/**
	 * Returns the same static instance on every call, so every caller sees one shared mapping.
	 */
	public static AFEnum getEnum(){
		return iconCategoryEnum;
	}
	
}
