/*
 * Polls an RSS feed over HTTP and turns each item newer than the service's last fetch date into a
 * News event. processEventInThread builds the URL from the service. fetchFeed downloads and parses
 * the XML and gathers the events, and the gathered array is sent as the response. Dates are
 * tracked on the service: fetchFeed resets the latest item date to the epoch, and parseItem raises
 * it for each newer item. fetchFeed then moves the last fetch date up to it, so the next run skips
 * items already reported.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.RSSService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * RSSFeedHandler
 * 
 * This handler processes RSS services, and issues notifications  
 * each time an item occurs  
 */

public final class RSSFeedHandler extends ServiceHandler_A
{

	private URL									url;
	/**
	 * Matches pubDate text as day name, day, month name, year, time and zone; kk is the 1 to 24
	 * hour field, and Locale.US keeps day and month names in English.
	 */
	private DateFormat						dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss zzz", Locale.US);
	/**
	 * Filled by fetchFeed and never cleared, so every item kept during one run goes out in the
	 * single response.
	 */
	private ArrayList<AnalysisEvent>		events = new ArrayList<AnalysisEvent>();
	private RSSService		node;
	/**
	 * Set by parseItem for each item, then compared against the service's dates.
	 */
	private Date				articleDate;

	/**
	 * Constructor
	 * 
	 * @param inservice	RSS service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public RSSFeedHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}
	
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		node = (RSSService)getNode();
		try
		{
			// A malformed URL throws here and is reported as a failed feed.
			url = new URL(node.get_URL());

			// fetchFeed catches its own errors, so a failed fetch still sends a response carrying
			// whatever events were gathered, possibly none.
			fetchFeed();
			node.serviceResponse(theEvent,events.toArray(new AnalysisEvent[events.size()]));
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("Failed opening HTTP Feed e=").append(e).toString());
			node.serviceFailed(theEvent,1);
			return;
		}
	}

	private void fetchFeed()
	{
		InputStream			stream = null;
		HttpURLConnection connection;

		// Resetting to the epoch lets any parsed item date become the latest. If no item is newer,
		// the latest stays at the epoch and the last fetch date below is left as it is.
		node.setLatestItemDate(new Date(0));
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			int response = connection.getResponseCode();

			// Any status other than 200 leaves the event list empty and sets no error.
			if(response == 200)
			{
				stream = connection.getInputStream();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				/* The feed comes from outside, so keep external entities and DTDs out */
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(stream);
				Element rss = doc.getDocumentElement();
				// getElementsByTagName searches all descendants, so items nested under a channel
				// element are found.
				NodeList items = rss.getElementsByTagName("item");

				if((items != null) && (items.getLength() > 0))
				{
					for(int i = 0; i < items.getLength(); i++)
					{
						AnalysisCompoundData theStory = parseItem(items, i);
						if(theStory != null) events.add(new AnalysisEvent(getNode(),theStory));
					}
				}
			}
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("Failed opening RSS Feed e=").append(e).toString());
		}
		finally
		{
			if(stream != null)
			{
				try
				{
					stream.close();
				}
				catch(IOException ex)
				{
				}
			}
		}
		// The last fetch date is moved only after all items are parsed, so each item in this run
		// is compared against the previous run's date, not against newer items of the same feed.
		if(node.getLatestItemDate().after(node.getLastFetchDate()))
		{
			node.setLastFetchDate(node.getLatestItemDate());
		}
	}

	private AnalysisCompoundData parseItem(NodeList items, int index)
	{
		try
		{
			Element title = null;
			Element description = null;
			Element link = null;
			AnalysisCompoundData cData;
			Element item = (Element) items.item(index);
			// A missing pubDate makes item(0) return null, and the NullPointerException caught
			// below drops the item with an error.
			Element date = (Element) item.getElementsByTagName("pubDate").item(0);
			String dateStr = date.getFirstChild().getNodeValue();
			try
			{
				articleDate = dateFormat.parse(dateStr);
			}
			catch(Exception e2)
			{
				/* Could not assign a date so ignore */
				getNode().setWarning(new StringBuilder("Unable to parse article date date=").append(dateStr).append(" e>").append(e2).toString());
				return null;
			}
			// Items dated at or before the last fetch date are skipped. For example, with a last
			// fetch at 10:00, an item at 10:00 is dropped and one at 10:01 is kept.
			if(articleDate.before(node.getLastFetchDate()))
			{
				return null;
			}
			else if(articleDate.equals(node.getLastFetchDate()))
			{
				return null;
			}
			else if(articleDate.after(node.getLatestItemDate()))
			{
				node.setLatestItemDate(articleDate);
			}
			// A missing title, description or link, or one without a text child, throws
			// NullPointerException and drops the item, though the latest item date may already
			// have been raised above.
			title = (Element) item.getElementsByTagName("title").item(0);
			description = (Element) item.getElementsByTagName("description").item(0);
			link = (Element) item.getElementsByTagName("link").item(0);
			String titlestr = title.getFirstChild().getNodeValue();
			String descritptionstr = description.getFirstChild().getNodeValue();
			String linkstr = link.getFirstChild().getNodeValue();
			// Each story becomes one News compound holding the raw Title, Description and Link
			// text.
			cData = new AnalysisCompoundData("News");
			cData.addAnalysisData("Title", titlestr);
			cData.addAnalysisData("Description", descritptionstr);
			cData.addAnalysisData("Link", linkstr);
			return cData;
		}
		catch(DOMException e)
		{
			setErrorOnNode(new StringBuilder("Failed Parsing RSS Feed e>").append(e).toString());
			return null;
		}
		catch(NullPointerException e)
		{
			setErrorOnNode(new StringBuilder("Failed Parsing RSS Feed e>").append(e).toString());
			return null;
		}
	}
}
