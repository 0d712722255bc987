/*
 * Converts the selected datum of each non-trigger event to the configured data type and publishes
 * it as a derived event under the datum's label. canRun refuses to run while the type is still
 * UNDEFINED. The string, boolean, integer, long and double conversions need a simple datum, while
 * XML, JSON and CSV take the datum as it is. Conversion failures are caught and reported through
 * setError rather than thrown.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.DataType;

public class ConvertType extends AnalysisFunction
{
	//  *****************  Properties  *********************

	private Integer dataType;
	static
	{  DataType.getEnum ();  }
	
	//  *****************  Constructors  *******************
	
	public ConvertType ()
	{
		dataType = DataType.UNDEFINED;
	}

	//  ********************  Public Methods  ******************

	public void set_DataType (Integer types)
	{
		dataType = types;
	}
	
	public Integer get_DataType ()  {  return (dataType);  }
		
	@Override
	public String canRun ()
	{
		if (dataType.intValue () == DataType.UNDEFINED)
			return ("Datatype for conversion must be defined");
		else
			return (super.canRun ());
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		if (event.isTriggerEvent ())
			return;

		final AnalysisData datum = getSelectedData (event.getAnalysisData ());
		if (datum == null)
		{
			setWarning ("Selected data not available ");
			return;
		}

		if (! datum.isSimple ())
		{
			// Compound data is rejected only for the five scalar types; every other type falls
			// through to the conversion below.
			switch (dataType)
			{
				case DataType.STRING:
				case DataType.BOOLEAN:
				case DataType.INTEGER: 
				case DataType.LONG: 
				case DataType.DOUBLE: 
				{
					setError ("Only simple types can be selected for that conversion ");
					return;
				}
			}
		}
		try
		{
			Object data = null;
			switch (dataType)
			{
				case DataType.STRING: 
				{
					data = datum.getDataAsString ();
					break;
				}
				case DataType.BOOLEAN: 
				{
					// Boolean.valueOf gives true only for the text "true" in any letter case, so
					// any other string, numbers included, becomes false.
					data = Boolean.valueOf (datum.getDataAsString ());
					break;
				}
				case DataType.INTEGER: 
				{
					data = datum.getDataAsInteger ();
					break;
				}
				case DataType.LONG: 
				{
					data = datum.getDataAsLong ();
					break;
				}
				case DataType.DOUBLE: 
				{
					data = datum.getDataAsDouble ();
					break;
				}
				case DataType.XML: 
				{
					data = datum.getDataAsXml ();
					break;
				}
				case DataType.JSON: 
				{
					data = datum.getDataAsJson ();
					break;
				}
				case DataType.CSV: 
				{
					data = datum.getDataAsCsv ();
					break;
				}
				default:
				{
					// While learning, an unknown type is passed over quietly; otherwise it is
					// reported. Either way nothing is published, because data stays null.
					if (! isLearning ())
						setError ("Data type must be set");
					break;
				}
			}
			if (data != null)
				publishDerivedEvent (event, datum.getLabel (), data);
		}
		catch (final Exception e)
		{
			setError ("Unable to conver data type e>" + e);
		}
	}
}
