package com.dratetro.af;

import com.dratetro.af.datatypes.AFTagValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * A labelled list of child data. A path names the elements from the root down, separated by dots;
 * its first element stands for the root itself, so "Alert.Info" finds the child "Info" of "Alert".
 * A path of one element names the root, or else a direct child.
 */
public class AnalysisCompoundData extends AnalysisData
{
	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept. Labels need not be unique; lookups by label take the first match.
	 */
	private ArrayList<AnalysisData>	c_Children = new ArrayList<AnalysisData>();

	public AnalysisCompoundData( String pLabel )
	{
		super( pLabel );
	}

	public AnalysisCompoundData( String pLabel , AFTagValue[] pTagValues )
	{
		super( pLabel );
		// Each tag becomes a simple child in the array's order. The array must not be null.
		for ( AFTagValue theTagValue : pTagValues )
			addAnalysisData( theTagValue.getTag() , theTagValue.getValue() );
	}

	/**
	 * A deep copy: every child is cloned and belongs to the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		AnalysisCompoundData theClone = (AnalysisCompoundData)super.clone();
		// super.clone() leaves the copy sharing this list, so it gets a new one before the
		// children are copied.
		theClone.c_Children = new ArrayList<AnalysisData>();
		for ( AnalysisData theChild : getChildData() )
			theClone.addAnalysisData( (AnalysisData)theChild.clone() );
		return theClone;
	}

	@Override
	public boolean isSimple()
	{
		return false;
	}

	public boolean hasChildData()
	{
		return ! c_Children.isEmpty();
	}

	public synchronized AnalysisData addAnalysisData( AnalysisData pData )
	{
		pData.setParent( this );
		c_Children.add( pData );
		return pData;
	}

	public AnalysisData addAnalysisData( String pLabel , Object pData )
	{
		return addAnalysisData( new AnalysisData( pLabel , pData ) );
	}

	public synchronized AnalysisData addAnalysisDataAt( int pIndex , String pLabel , Object pData )
	{
		AnalysisData theData = new AnalysisData( pLabel , pData );
		theData.setParent( this );
		// An index past the end appends; a negative index throws.
		c_Children.add( Math.min( pIndex , c_Children.size() ) , theData );
		return theData;
	}

	/**
	 * Places the value at the path below this root, creating the compound elements on the way; a
	 * leaf already at the path is replaced. A value that is itself data is added under the path's
	 * last label.
	 */
	public synchronized AnalysisData addAnalysisDataOnPath( String pPath , Object pData )
	{
		String[] theLabels = pPath.split( "\\." );
		AnalysisCompoundData theNode = this;
		// Skips the root label, so "Alert.Info.Level" walks to Info and places Level there. A
		// one-element path skips the loop and lands directly under this root.
		for ( int i = ( theLabels.length > 1 ) ? 1 : 0; i < theLabels.length - 1; i++ )
		{
			AnalysisData theChild = theNode.getElementByLabel( theLabels[i] );
			// A simple child in the way is dropped and its value lost, replaced by an empty
			// compound.
			if ( ! ( theChild instanceof AnalysisCompoundData ) )
			{
				if ( theChild != null )
					theNode.removeChildData( theChild );
				theChild = theNode.addAnalysisData( new AnalysisCompoundData( theLabels[i] ) );
			}
			theNode = (AnalysisCompoundData)theChild;
		}
		String theLabel = theLabels[theLabels.length - 1];
		AnalysisData theOld = theNode.getElementByLabel( theLabel );
		// Only the first child with the label is replaced; later duplicates stay.
		if ( theOld != null )
			theNode.removeChildData( theOld );
		if ( pData instanceof AnalysisData )
		{
			AnalysisData theData = (AnalysisData)pData;
			// The data's own label gives way to the path's last label.
			theData.setLabel( theLabel );
			return theNode.addAnalysisData( theData );
		}
		return theNode.addAnalysisData( theLabel , pData );
	}

	/**
	 * Adds a copy of the data at its own full path below this root.
	 */
	public AnalysisData addAnalysisDataOnPath( AnalysisData pData )
	{
		try
		{
			// The path comes from the original's place in its tree; the copy is placed, so the
			// original keeps its parent. Returns null when cloning fails.
			return addAnalysisDataOnPath( pData.getFullPath() , pData.clone() );
		}
		catch ( CloneNotSupportedException e )
		{
			return null;
		}
	}

	public void removeAnalysisDataByPath( String pPath )
	{
		removeElementByPath( pPath );
	}

	public synchronized void removeChildData( AnalysisData pData )
	{
		c_Children.remove( pData );
	}

	@Override
	public synchronized AnalysisData[] getChildData()
	{
		// A snapshot, so callers can walk it without the lock while others add or remove.
		return c_Children.toArray( new AnalysisData[c_Children.size()] );
	}

	@Override
	public AnalysisData getElementByLabel( String pLabel )
	{
		for ( AnalysisData theChild : getChildData() )
		{
			if ( theChild.getLabel() != null && theChild.getLabel().equals( pLabel ) )
				return theChild;
		}
		return null;
	}

	@Override
	public AnalysisData getElementByPath( String pPath )
	{
		if ( pPath == null || pPath.length() == 0 )
			return null;
		String[] theLabels = pPath.split( "\\." );
		// A one-element path naming this root returns the root; any other one-element path looks
		// for a direct child.
		if ( theLabels.length == 1 && theLabels[0].equals( getLabel() ) )
			return this;
		AnalysisData theNode = this;
		// Stops at the first label not found and returns null.
		for ( int i = ( theLabels.length > 1 ) ? 1 : 0; i < theLabels.length && theNode != null; i++ )
			theNode = theNode.getElementByLabel( theLabels[i] );
		return theNode;
	}

	@Override
	public String[] getSubElements()
	{
		AnalysisData[] theChildren = getChildData();
		String[] theLabels = new String[theChildren.length];
		for ( int i = 0; i < theChildren.length; i++ )
			theLabels[i] = theChildren[i].getLabel();
		return theLabels;
	}

	/**
	 * Simple children come first, ordered by data type; compound children follow.
	 */
	@Override
	public synchronized void sortSubDataByType()
	{
		Collections.sort( c_Children , new Comparator<AnalysisData>() {
			public int compare( AnalysisData a , AnalysisData b )
			{
				return typeOrder( a ).compareTo( typeOrder( b ) );
			}
		} );
	}

	private static String typeOrder( AnalysisData pData )
	{
		// "~" sorts after letters and digits, so compounds come last. A null type sorts first as
		// "". The sort is stable, so equal types keep their order.
		if ( ! pData.isSimple() )
			return "~";
		String theType = pData.getDataType();
		return theType == null ? "" : theType;
	}

	@Override
	public String getStringData()
	{
		StringBuilder theBuilder = new StringBuilder();
		for ( AnalysisData theChild : getChildData() )
		{
			// Children "a"=1 and "b"=2 give "a=1,b=2"; a nested compound inlines its own list.
			if ( theBuilder.length() > 0 )
				theBuilder.append( "," );
			theBuilder.append( theChild.getLabel() ).append( "=" ).append( theChild.getStringData() );
		}
		return theBuilder.toString();
	}

	@Override
	public ArrayList addToStringList( int pLevel , ArrayList pArrayList )
	{
		if ( pArrayList == null )
			pArrayList = new ArrayList();
		for ( AnalysisData theChild : getChildData() )
			theChild.addToStringList( pLevel + 1 , pArrayList );
		return pArrayList;
	}

	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append( "\n\t" ).append( getLabel() ).append( ":" );
		for ( AnalysisData theChild : getChildData() )
			s.append( theChild.toString().replace( "\n\t" , "\n\t\t" ) );
		return s.toString();
	}
}
