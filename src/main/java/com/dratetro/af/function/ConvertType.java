package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.DataType;

/**
 * Converts the selected data to the type chosen by the numeric data type code.
 */
public class ConvertType extends AnalysisFunction
{
	//  *****************  Properties  *********************

	private Integer dataType;
	static
	{  DataType.getEnum ();  }
	
	//  *****************  Constructors  *******************
	
	public ConvertType ()
	{
		dataType = 0;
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
		// A code of 0 means unset and stops the node from running.
		if (dataType.intValue () == 0)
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

		// Codes 1 to 5 need a simple value; other codes also accept compound data.
		if (! datum.isSimple ())
		{
			switch (dataType)
			{
				case 1:
				case 2:
				case 3: 
				case 4: 
				case 5: 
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
				case 1: 
				{
					data = datum.getDataAsString ();
					break;
				}
				case 2: 
				{
					data = Boolean.valueOf (datum.getDataAsString ());
					break;
				}
				case 3: 
				{
					data = datum.getDataAsInteger ();
					break;
				}
				case 4: 
				{
					data = datum.getDataAsLong ();
					break;
				}
				case 5: 
				{
					data = datum.getDataAsDouble ();
					break;
				}
				case 6: 
				{
					data = datum.getDataAsXml ();
					break;
				}
				case 7: 
				{
					data = datum.getDataAsJson ();
					break;
				}
				case 8: 
				{
					data = datum.getDataAsCsv ();
					break;
				}
				default:
				{
					// An unknown code is an error, except while learning.
					if (! isLearning ())
						setError ("Data type must be set");
					break;
				}
			}
			// A null conversion result publishes nothing.
			if (data != null)
				publishDerivedEvent (event, datum.getLabel (), data);
		}
		catch (final Exception e)
		{
			setError ("Unable to conver data type e>" + e);
		}
	}
}
