package com.dratetro.af;

import com.dratetro.af.constants.MetricUnits;
import com.dratetro.af.datatypes.AFCachedType;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

/*
 * Primary data access element of the data pool.  A simple (leaf) node holds a single value under a label;
 * compound nodes derive from this class.  The full path of a node is built from the labels of its ancestors.
 */
public class AnalysisData implements Serializable,Cloneable 
{
	private static final long serialVersionUID = -2529475986664347982L;

	private AnalysisData	c_Parent;
	
	private Object			c_Data;
	private String			c_Label;
	
	private	String			c_FullPath	= null;
	
	private long            c_Timestamp;
		
	/**
	 * Packed control bits: the low 16 bits hold the interval, bits 16-23 the unit code
	 * and bit 28 the rollup-by-average flag.
	 */
	private	long			c_Interval;
	
	/** Get the leading node of a path string 
	 * 
	 * @param pString	path string with individual elements separated by dots
	 * @return			leading element of the path
	 */
	public static String getHighestLevelLabel( String pString )
	{
		int 	theIndex;
		
		theIndex = pString.indexOf( "." );
		
		// Index 0 (a leading dot) is treated like no dot, so the whole string is returned.
		if ( theIndex > 0 )
			return pString.substring( 0 , theIndex );
		else
			return pString;
	}
	
	public static AnalysisData[] getDataArrayFromEventArray( AnalysisEvent[] pEventArray )
	{
		AnalysisData[] 	theReturnValue;
		
		theReturnValue = new AnalysisData[pEventArray.length];
		for ( int i = 0; i < theReturnValue.length; i++ )
		{
			// A null event entry throws here; the result has the same length and order as the
			// input.
			theReturnValue[i] = pEventArray[i].getAnalysisData();
		}
		
		return theReturnValue;

	}

	
	public static double[] getNumericArrayFromPath( AnalysisData[]	pDataArray , String pPath )
	{
		double[]	theReturnValue;
		int			theIndex;
		AnalysisData	theCheckObject;
		AnalysisData	theDataObject;
		
		theReturnValue = new double[pDataArray.length];
		
		theIndex = 0;
		for ( AnalysisData theDatum : pDataArray )
		{
			if ( theDatum != null )
			{
				theCheckObject = theDatum.getElementByPath( pPath );
				if ( theCheckObject != null )
				{
					theDataObject = theCheckObject;
					// A String datum that does not parse throws here, and a non-numeric datum
					// yields null, which throws on unboxing.
					theReturnValue[theIndex] = theDataObject.getDataAsDouble();
					theIndex++;
				}
			}
		}
		// The result is all-or-nothing: if any entry is null or lacks the path, an empty array is
		// returned instead of a partial one.
		if ( theIndex == theReturnValue.length )
			return theReturnValue;
		else
		{
			AnalysisObject.logError( "AnalysisData.getNumericArrayFromPath()" , "Did not find data path for all data objects path=" + pPath );
			return new double[0];
			}
	}
	
	public static double[] getTimeScaledNumericArray( AnalysisData[] 	pDataArray ,
													  String 			pKeyName ,
													  long				pBaseTime ,
													  long				pEndTime ,
													  long				pScale )
	{
		double[] 		theReturnValue;
		AnalysisData     theRawData;
		AnalysisData		theDataObject;

		long			theIntervalTime;
		int				theIntervalValue;
		
		/*
		 * Loop through data, calculate interval value, and add numeric value to return array.
		 */
		
		if ( pDataArray.length == 0 )
		{
			return new double[0];
		}
		
		// A zero scale gives a single slot, and every datum below lands in slot 0, so the last one
		// found wins.
		if ( pScale == 0 )
			theIntervalValue = 1;
		else
			theIntervalValue = (int)( ( pEndTime - pBaseTime ) / pScale ) + 1;
		
		if ( theIntervalValue <= 0 )
			return new double[0];
		
		theReturnValue = new double[theIntervalValue];
		/*
		 * Initialize return array to be NaN so graphers will ignore.
		 */
		for ( int i = 0; i < theReturnValue.length; i++ )
		{
			// Slots with no data stay NaN rather than 0.
			theReturnValue[i] = Double.NaN;
		}
		
		for ( AnalysisData theDatum : pDataArray )
		{
			if ( theDatum != null )
			{
				theRawData = theDatum.getElementByPath( pKeyName );
				
				if ( theRawData != null )
				{
					theDataObject = theRawData;
					
					theIntervalTime = theDataObject.getTimestamp();
					
					if ( pScale == 0 )
						theIntervalValue = 0;
					else
						theIntervalValue = (int)( ( theIntervalTime - pBaseTime ) / pScale );

					// Data out of range is skipped
					if ( theIntervalValue >= 0 && theIntervalValue < theReturnValue.length )
					{
						theReturnValue[theIntervalValue] = theDataObject.getDataAsDouble();
						}
				}
			}
		}
		
		return theReturnValue;
	}
	
	public AnalysisData( String pLabel )
	{
		c_Label = pLabel;
		c_Data = null;
	}
	
	public AnalysisData( String pLabel , Object pData )
	{
		c_Label = pLabel;
		c_Data = pData;
	}

	public AnalysisData( String pLabel , String pData )
	{
		c_Label = pLabel;
		c_Data = pData;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	public String getStringData()
	{
		// Null data renders as the text "null", so the string getters never return null.
		if ( c_Data == null )
			return "null";
		
		return c_Data.toString();
	}
	
	public String getDataAsString( int pMaxLength )
	{
		String	theJustData;
		
		theJustData = getStringData();
		// The whole string is returned when shorter than pMaxLength; otherwise exactly pMaxLength
		// characters are kept.
		if ( theJustData.length() < pMaxLength )
			return theJustData;
		else
			return theJustData.substring( 0 , pMaxLength );		
	}
	
	public String getDataAsString()
	{
		return getStringData();
	}
	
	/**
	 * Generate XML string for this data
	 */
	public String getDataAsXml()
	{	
		StringBuilder	theReturnValue = new StringBuilder();
		
		ReportUtility.appendXmlData( theReturnValue, 0, this );

		return theReturnValue.toString();			
	}
	
	public String getDataAsCsv()
	{	
		StringBuilder	theReturnValue = new StringBuilder();
		
		ReportUtility.appendLabelValue( this, theReturnValue, "," );

		return theReturnValue.toString();			
	}
	
	public String getDataAsJson()
	{	
		StringBuilder	theReturnValue;
		
		theReturnValue = new StringBuilder( "{" );
		
		ReportUtility.appendJsonNode( theReturnValue, 0, this );
		theReturnValue.append( "\n}" );

		return theReturnValue.toString();			
	}
	
	public String getFormattedNumeric( String pFormat , String pUnitString )
	{
		Double			theDoubleValue;
		DecimalFormat	theFormat;
		
		theDoubleValue = getDataAsDouble();
		
		if ( theDoubleValue == null )
			return null;
		
		theFormat = new DecimalFormat( pFormat );
		
		String theReturnValue = theFormat.format( theDoubleValue );
		
		if ( pUnitString != null )
		{
			theReturnValue += pUnitString;
		}
		
		return theReturnValue;
	}
	
	public String getTruncatedString( int pMaxLength )
	{
		String	theString;
		
		theString = getDataAsString();
		
		if ( theString.length() < pMaxLength )
		{
			return theString;
		}
		else
		{
			return theString.substring( 0 , pMaxLength );
		}
	}
	
	public String getFormattedNumeric( int pMaxLength , String pUnitString )
	{
		BigDecimal 	theDecimalValue;
		BigDecimal 	theDecimalValue2;
		StringBuilder	theStringValue;
		
		if ( !isNumeric() )
		{
			/*
			 * Non-numeric data is returned unformatted.
			 */
			return getDataAsString();
		}
		
		// Round to pMaxLength significant digits
		theDecimalValue = new BigDecimal( getDataAsDouble().doubleValue() );
		// New scale = digits wanted - current precision + current scale. For 123.456 (precision 6,
		// scale 3) with pMaxLength 4 this gives scale 1, so 123.5. A negative result rounds left
		// of the point, e.g. 12345 with 2 digits becomes 12000.
		theDecimalValue2 = theDecimalValue.setScale( pMaxLength - theDecimalValue.precision() + theDecimalValue.scale() , RoundingMode.HALF_UP );
		
		theStringValue = new StringBuilder( theDecimalValue2.toPlainString() );
		
		if ( pUnitString != null )
		{
			theStringValue.append( " " ).append( pUnitString );
		}
				
		return theStringValue.toString();
	}
	
	public Boolean getDataAsBoolean()
	{
		if ( isBoolean() )
			return (Boolean)c_Data;
		else
			return null;
	}
	
	public Double getDataAsDouble()
	{
		if ( ! isSimple() )
			return null;
		
		if ( c_Data instanceof Double )
			return (Double)c_Data;
		else if ( c_Data instanceof Long )
			return new Double( ((Long)c_Data).longValue() );
		else if ( c_Data instanceof Integer )
			return new Double( ((Integer)c_Data).intValue() );
		else if ( c_Data instanceof String )
		{
			/*
			 * A parse failure is passed on to the caller.
			 */
			return Double.valueOf( (String)c_Data );
		}
			
		return null;
	}
	
	public Integer getDataAsInteger()
	{
		if ( ! isSimple() )
			return null;
		
		if ( isNumeric() )
		{
			if ( c_Data instanceof Double )
				return ((Double)c_Data).intValue();
			else if ( c_Data instanceof Long )
				return ((Long)c_Data).intValue();
			else if ( c_Data instanceof Integer )
				return ((Integer)c_Data).intValue();
		}
		else
		{
			if ( c_Data instanceof String )
			{
				try
				{
					// Only strings reach this parse; a failed parse returns null instead of
					// throwing.
					return Integer.valueOf( (String)c_Data );
					}
				catch ( Exception e )
				{
					return null;
				}
			}
			else if ( c_Data instanceof Boolean )
			{
				if ( ((Boolean)c_Data).booleanValue() == true )
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		}
		return null;
	}
	
	public Long getDataAsLong()
	{
		if ( ! isSimple() )
			return null;
		
		if ( isNumeric() )
		{
			if ( c_Data instanceof Double )
				return ((Double)c_Data).longValue();
			else if ( c_Data instanceof Long )
				return ((Long)c_Data).longValue();
			else if ( c_Data instanceof Integer )
				return ((Integer)c_Data).longValue();
		}
		else
		{
			if ( c_Data instanceof String )
			{
				try
				{
					return Long.valueOf( (String)c_Data );
					}
				catch ( Exception e )
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		return null;
	}
	
	public String getLabel()
	{
		return c_Label;
	}

	public Object getData()
	{
		return c_Data;
	}

	public boolean isSimple()
	{
		return true;
	}
	
	public boolean isTypeCode()
	{
		if ( !isSimple() )
			return false;
		
		if ( c_Data instanceof Integer )
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if the underlying data is one of the standard
	 * numeric types (Integer, Long, Double)
	 */
	public boolean isNumeric()
	{
		if ( ! isSimple() )
			return false;
		
		if (	( c_Data instanceof Integer ) ||
				( c_Data instanceof Long ) ||
				( c_Data instanceof Double ) )
			return true;
		else
			return false;
	}
	
	public boolean isString()
	{
		if ( c_Data instanceof String )
			return true;
		else
			return false;
	}

	public boolean isLong()
	{
		if ( isNumeric() )
		{
			if ( c_Data instanceof Long )
				return true;
		}
		
		return false;
	}

	public boolean isDouble()
	{
		if ( isNumeric() )
		{
			if ( c_Data instanceof Double )
				return true;
		}
		
		return false;
	}

	public boolean isBoolean()
	{
		if ( ! isSimple() )
			return false;
		
		if ( c_Data instanceof Boolean )
			return true;
		else
			return false;
	}

	
	public boolean hasAsAncestor( AnalysisData pDataObject )
	{
		AnalysisData	theParent;
		
		for ( theParent = getParent(); theParent != null; theParent = theParent.getParent() )
		{
			if ( pDataObject == theParent )
				return true;
		}
		
		return false;
	}
	
	public boolean hasSharedAncestor( AnalysisData pDataObject )
	{
		AnalysisData	theParent;
		
		for ( theParent = getParent(); theParent != null; theParent = theParent.getParent() )
		{
			if ( pDataObject.hasAsAncestor( theParent ) )
				return true;
		}
		
		return false;
	}
	
	public boolean isDataType( Class pClass )
	{
		if ( ! isSimple() )
			return false;
		
		// Exact class match only; subclasses of pClass do not match. Null data never matches.
		if ( getData() != null && getData().getClass() == pClass )
			return true;
		
		return false;
	}
	
	public boolean isPurgeable()
	{
		if (!isSimple())
		{
			return false;
		}
		// Only cached-type data can be purgeable; all other data is kept.
		if(!(c_Data instanceof AFCachedType))
		{
			return false;
		}
		AFCachedType purgeableData = (AFCachedType)c_Data;
		return purgeableData.isPurgeable();
	}
	
	/**
	 * The cached full path must be dropped whenever the label or parent changes. Children of this
	 * node keep their own cached paths.
	 */
	public void setParent( AnalysisData pParent ){ c_Parent = pParent; resetFullPath(); }
	public void setData( Object pData ){ c_Data = pData; }
	public void setLabel( String pLabel ){ c_Label = pLabel; resetFullPath(); }
	public AnalysisData getParent(){ return c_Parent; }

	//No impl, AnalysisData (leaf) acts on self
	public AnalysisData getElementByPath( String pPath )
	{		
		AnalysisData	theReturnValue;
		StringTokenizer	theStringTokenizer;
		String			theLabelValue;
		
		if ( pPath == null )
			return null;
		
		theStringTokenizer = new StringTokenizer( pPath , "." );
		theLabelValue = null;
		// Only the last dot-separated element is compared; the leading elements are ignored by a
		// leaf.
		while ( theStringTokenizer.hasMoreTokens() )
			theLabelValue = theStringTokenizer.nextToken();
		
		// An empty path or one made only of dots has no tokens and finds nothing.
		if ( theLabelValue == null )
			return null;
		
		// A leaf matches when the last path element is its own label
		if ( theLabelValue.equals( getLabel() ) )
		{
			theReturnValue = this;
		}
		else
		{
			theReturnValue = null;
		}
		
		return theReturnValue;
	}
	
	/*
	 * Removes the element found at the path from its parent, unless it is this object itself.
	 */
	public void removeElementByPath(String path)
	{
		AnalysisData searchResult = getElementByPath(path);
		
		//can't remove if not found, or found at root of call stack
		if(searchResult == null || searchResult == this)
		{
			return;
		}
		
		searchResult.removeFromParent();
	}
	
	/*
	 * AnalysisData is a leaf, no way to remove children. Handle case where parent is an 
	 * AnalysisCompoundData and notify parent to perform handling.
	 * 
	 */
	public void removeFromParent()
	{
		AnalysisData parent = getParent();
		
		if(parent instanceof AnalysisCompoundData)
		{
			((AnalysisCompoundData)parent).removeChildData(this);
		}
		
		// The parent link and cached path are cleared even when the parent is not compound, so
		// this node becomes a root.
		c_Parent = null;
		resetFullPath();
	}
	

	public AnalysisData getElementByLabel( String pLabel )
	{
		return null;
	}
	public String[] getSubElements(){ return new String[0]; }
	
	/** Get child data
	 * Simple data has no children; an empty array is returned so this call can be used unprotected
	 * 
	 * @return									child elements of this node
	 */
	public AnalysisData[] getChildData(){ return new AnalysisData[0]; }

	/** Sort the list of subdata so it is in type order; simple data has none
	 * 
	 */
	public synchronized void sortSubDataByType(){ }
	
	/** Get all data paths that are active, from here down
	 * 
	 * @return		all valid data paths below the current point
	 */
	public String[] getAllDataPaths()
	{
		String[]		theArray;
		ArrayList		theList;
		
		theList = new ArrayList();
		addAllDataPaths( theList );
		
		theArray =  (String[])theList.toArray( new String[theList.size()] );
		
		return theArray;
	}
	
	private void addAllDataPaths( ArrayList pArray )
	{
		// Every node adds its own path before its children, so the result is in pre-order and
		// includes this node.
		pArray.add( getFullPath() );
		
		for ( AnalysisData theData : this.getChildData() )
		{
			theData.addAllDataPaths( pArray );
		}
	}
	
	/** Get the paths of all simple data, from here down
	 * 
	 * @return		paths of all simple data below the current point
	 */
	public String[] getAllSimpleDataPaths()
	{
		String[]		theArray;
		ArrayList		theList;
		
		theList = new ArrayList();
		addSimpleDataPaths( theList );
		
		theArray = (String[])theList.toArray( new String[theList.size()] );
		
		return theArray;
	}
	
	private void addSimpleDataPaths( ArrayList pArray )
	{
		// Simple nodes are leaves and end the recursion; only compound nodes walk their children.
		if ( isSimple() )
		{
			pArray.add( getFullPath() );
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.addSimpleDataPaths( pArray );
			}
		}
	}
	
	/** Get all child data that is purgeable
	 * 
	 * @return		array of found data, empty if none found
	 */
	public AnalysisData[] getAllPurgeableData()
	{
		ArrayList list = new ArrayList();
		getAllPurgeableData0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllPurgeableData0(ArrayList list)
	{
		if ( isSimple() )
		{
			if ( isPurgeable() )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllPurgeableData0(list);
			}
		}
	}
	
	/** Get all child data of a particular type/class
	 * 
	 * @param pClass		class of the data to find
	 */
	
	public ArrayList getArrayOfSubDataOfClass( Class pClass)
	{
		ArrayList theList = new ArrayList();
		getAllDataOfClass0(theList, pClass);
		return theList;
	}
	
	public AnalysisData[] getAllDataOfClass( Class pClass )
	{
		ArrayList list = new ArrayList();
		getAllDataOfClass0(list, pClass);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllDataOfClass0(ArrayList list, Class pClass)
	{
		if ( isSimple() )
		{
			if ( isDataType( pClass ) )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllDataOfClass0(list, pClass);
			}
		}
	}
	
	/** Get all child data that is numeric
	 * 
	 * @return		array of found points, empty if none found
	 */
	public AnalysisData[] getAllSimpleNumerics()
	{
		ArrayList list = new ArrayList();
		getAllSimpleNumerics0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllSimpleNumerics0(ArrayList list)
	{
		if ( isSimple() )
		{
			if ( isNumeric() )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllSimpleNumerics0(list);
			}
		}
	}
	
	/** Record the data types available from here down in the buffer
	 * 
	 */
	public void setAllAvailableTypes(ControlDataBuffer controlDataBuffer)
	{
		if(isSimple())
		{
			String type = getDataType();
			
			if(type != null)
			{
				controlDataBuffer.set(type);
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.setAllAvailableTypes(controlDataBuffer);
			}
		}
		
	}
	
	public String getDataType()
	{
		// Checked first so the instanceof tests never see null. File is tested before the numeric
		// and string checks so that a file takes precedence.
		if(c_Data == null)
		{
			return null;
		}
		else if(c_Data instanceof AFFile)
		{
			return "File";
		}
		else if(isNumeric())
		{
			return "Number";
		}
		else if(isBoolean())
		{
			return "Boolean";
		}
		else if(isString())
		{
			return "String";
		}
		return null;
	}
	
	/** Get all child data that are boolean type
	 * 
	 * @return		array of found points, empty if none found
	 */
	public AnalysisData[] getAllSimpleBooleans()
	{
		ArrayList list = new ArrayList();
		getAllSimpleBooleans0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllSimpleBooleans0(ArrayList list)
	{
		if ( isSimple() )
		{
			if ( isBoolean() )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllSimpleBooleans0(list);
			}
		}
	}
	
	/** Get all child data that are string type
	 * 
	 * @return		array of found points, empty if none found
	 */
	public AnalysisData[] getAllSimpleStrings()
	{
		ArrayList list = new ArrayList();
		getAllSimpleStrings0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllSimpleStrings0(ArrayList list)
	{
		if ( isSimple() )
		{
			if ( isString() )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllSimpleStrings0(list);
			}
		}
	}
	
	/** Get all child data that are long type
	 * 
	 * @return		array of found points, empty if none found
	 */
	public AnalysisData[] getAllSimpleLongs()
	{
		ArrayList list = new ArrayList();
		getAllSimpleLongs0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllSimpleLongs0(ArrayList list)
	{
		if ( isSimple() )
		{
			if ( isLong() )
			{
				list.add( this );
			}
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllSimpleLongs0(list);
			}
		}
	}

	/** Get all child data that is simple (single node sub-datum)
	 * 
	 * @return		array of found data, empty if none found
	 */
	public AnalysisData[] getAllSimpleSubData()
	{
		ArrayList list = new ArrayList();
		getAllSimpleSubData0(list);
		return (AnalysisData[]) list.toArray(new AnalysisData[list.size()]);
	}
	
	public void getAllSimpleSubData0(ArrayList list)
	{
		if ( isSimple() )
		{
			list.add( this );
		}
		else
		{
			for ( AnalysisData theData : this.getChildData() )
			{
				theData.getAllSimpleSubData0(list);
			}
		}
	}

	/** Set timestamp
	 * 
	 * @param pTimestamp	timestamp of the data
	 */
	public void setTimestamp( long pTimestamp )
	{
		c_Timestamp = pTimestamp;
	}
	
	/** Get timestamp
	 * 
	 * @return				timestamp of the data
	 */
	public long getTimestamp()
	{
		return c_Timestamp;
	}
	
	public void resetFullPath()
	{
		c_FullPath = null;
	}
	
	public String getFullPath()
	{
		Stack	theNodeStack;
		AnalysisData	theNode;
		StringBuilder			theFullPathStringBuilder;
		
		// The cached value is returned without checking ancestors; a rename higher up is not seen
		// until resetFullPath is called here.
		if ( c_FullPath != null )
			return c_FullPath;
		
		theNodeStack = new Stack();
		theNode = this;
		while ( theNode != null )
		{
			theNodeStack.push( theNode );
			theNode = theNode.getParent();
		}
		
		theFullPathStringBuilder = new StringBuilder();
		while ( ! theNodeStack.empty() )
		{
			theNode = (AnalysisData)theNodeStack.pop();
			
			theFullPathStringBuilder.append( theNode.getLabel() );
			
			// A dot follows every ancestor label but not this node's, e.g. root, mid and leaf give
			// "root.mid.leaf".
			if ( theNode != this )
			{
				theFullPathStringBuilder.append( "." );
			}
		}
		
		c_FullPath = theFullPathStringBuilder.toString();
		
		return c_FullPath;
	}
	
	public static String trimPathParts( String pPath , int pLevel )
	{
		StringTokenizer		theTokenizer;
		int					theTokenCount;
		StringBuilder			theStringBuilder;
		
		theTokenizer = new StringTokenizer( pPath , "." );
		theTokenCount = theTokenizer.countTokens();
		
		// Keeps the last pLevel elements: "a.b.c.d" at level 2 gives "c.d". A level of at least
		// the element count returns the whole path; a level of 0 or less returns "".
		theTokenCount -= pLevel;
		
		while ( theTokenCount > 0 && theTokenizer.hasMoreTokens() )
		{
			theTokenizer.nextToken();
			theTokenCount--;
		}
		
		theStringBuilder = new StringBuilder();
		while ( theTokenizer.hasMoreTokens() )
		{
			theStringBuilder.append( theTokenizer.nextToken() );
			
			if ( theTokenizer.hasMoreTokens() )
				theStringBuilder.append( "." );
		}
		
		return theStringBuilder.toString();		
	}
	
	public String trimPathParts( int pLevel )
	{
		return AnalysisData.trimPathParts( getFullPath() , pLevel );
	}
	
	public ArrayList addToStringList( int pLevel , ArrayList pArrayList )
	{
		StringBuilder	theStringBuilder;
		
		if ( pArrayList == null )
			pArrayList = new ArrayList();
		
		theStringBuilder = new StringBuilder();
		
		// Pre-decrement gives pLevel-1 tabs, so level 1 or less indents nothing.
		while ( --pLevel > 0 )
		{
			theStringBuilder.append( "\t" );
		}
		
		theStringBuilder.append( getFullPath() );
		theStringBuilder.append( ": " );
		theStringBuilder.append( getDataAsString() );
		
		pArrayList.add( theStringBuilder.toString() );
		
		return pArrayList;
	}
	
	@Override
	public String toString()
	{				
		StringBuilder s = new StringBuilder();
		s.append("\n\t");
		s.append(getLabel());
		s.append(": ");
		// Data longer than 240 characters is cut so log output stays bounded.
		s.append(getDataAsString(240));
		return s.toString();
	}

	public void setInterval( long pInterval )
	{
		// Clears only the low 16 interval bits so the unit code (bits 16-23) and rollup flag (bit
		// 28) survive; values above 0xffff are masked, e.g. 0x12345 stores 0x2345.
		c_Interval = c_Interval & ( 0xffffffffffff0000L );
		c_Interval = c_Interval | ( pInterval & 0xffff );
	}
	
	public long getInterval()
	{
		return c_Interval & 0xffff;
	}
	
	public void setRollupByAverage( boolean pAverage )
	{
		if ( pAverage )
		{
			// Bit 28 lies outside both the interval and unit fields, so setting it leaves them
			// untouched.
			c_Interval |= 0x10000000L;
		}
		else
		{
			c_Interval &= ~0x10000000L;
		}
	}
	
	public boolean getRollupByAverage()
	{
		if ( ( c_Interval & 0x10000000L ) != 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setUnits( String pUnitString )
	{
		Integer			theUnitCode;
		AFEnum			theUnits;
		long			theBitMask;
		
		theUnits = MetricUnits.getEnum();
		theUnitCode = theUnits.getCode( pUnitString );
		
		if ( theUnitCode != null )
		{
			theBitMask = theUnitCode;
			theBitMask <<= 16;
			
			// Clears only bits 16-23; the interval and rollup flag are kept. An unknown unit
			// string leaves the previous unit in place.
			c_Interval = c_Interval & ( 0xffffffffff00ffffL );
			// A unit code above 255 is cut to its low 8 bits, e.g. code 0x105 is stored as 0x05.
			c_Interval = c_Interval | ( theBitMask & 0xff0000L );
		}
	}
	
	public String getUnits()
	{
		long theUnitCode;
		
		theUnitCode = c_Interval & 0xff0000L;
		
		// Code 0 means no unit was set, so a unit whose code is 0 can never be read back.
		if ( theUnitCode != 0 )
		{
			return MetricUnits.getEnum().getLabel( (int)( theUnitCode >> 16 ) );
		}
		else
		{
			return null;
		}
	}
}
