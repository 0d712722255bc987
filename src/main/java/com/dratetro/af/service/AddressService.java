package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.web.fragments.ReportUtility;

/**
 * This node looks for Location.Latitude data element in the input event. If found, it does a URL connect to the google maps server to get an address string for
 * the lat/long. It returns the address string as the analysis result
 */

public class AddressService extends AnalysisService {

    /**
     * Publishes nothing when either the latitude or the longitude element is missing.
     */
    public synchronized void processEvent(AnalysisEvent ev) {
        String address = null;
        AnalysisData location;

        AnalysisData loc = ev.getAnalysisData();
        if ((location = loc.getElementByPath("Location.Latitude")) == null)
            return;

        double lat = location.getDataAsDouble();
        if ((location = loc.getElementByPath("Location.Longitude")) == null)
            return;

        double lon = location.getDataAsDouble();

        // The request carries latitude then longitude, for example "latlng=41.5,-87.6".
        StringBuilder sb = new StringBuilder("http://maps.googleapis.com/maps/api/geocode/xml?");
        sb.append("latlng=");
        sb.append(Double.toString(lat));
        sb.append(",");
        sb.append(Double.toString(lon));
        sb.append("&sensor=true");
        String url = sb.toString();
        String jsonString = ReportUtility.fetchPageText(url);

        // The reply is XML; pull out the formatted address
        address = ReportUtility.extractXmlValueAtPath(jsonString, "GeocodeResponse.result.formatted_address");
        // The address may be null when the reply has no formatted_address, and it is still
        // published.
        publish(new AnalysisEvent(this, new AnalysisData("Address", address)));
    }

}
