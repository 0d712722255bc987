/*
 * Holds the settings for an HTTP service node: URL, user, password, network timeout and HTTP
 * method. Each incoming event is handed to a new ServiceHandler_HTTP together with this node.
 * Subclasses can override setupHTTPConnection, buildPost, buildCompleteURL and processReturnStream
 * to change the request and how the reply is handled. Two helpers turn a reply stream into output.
 * readStream publishes the whole text as one event. saveStreamToFile buffers the bytes in memory,
 * writes them to an AFFile and publishes that file. Both report results through serviceResponse or
 * serviceFailed.
 */
package vdab.api.node;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import vdab.core.nodes.http.ServiceHandler_HTTP;

/**
 * This is the base Abstract class for HTTP services.
 * Each event is handed to a ServiceHandler_HTTP; the returned stream is
 * published either as text or saved to a File.
 */
public abstract class HTTPService_A extends AnalysisServiceUsingHandler {

    private String url = "";

    private String user;
    private String password;

    private Long netTimeout;
    @Override
    public Integer get_IconCode() {
        return 262;
    }

    public String get_User() {
        return user;
    }

    public void set_User(String inV) {
        user = inV;
    }

    public String get_Password() {
        return password;
    }

    public void set_Password(String inV) {
        password = inV;
    }

    public String get_URL() {
        return url;
    }

    public void set_URL(String inV) {
        url = inV;
    }

    public java.lang.Long get_NetTimeout() {
        return netTimeout;
    }

    public void set_NetTimeout(java.lang.Long inV) {
        netTimeout = inV;
    }
    private Integer httpMethod = 1;

    public java.lang.Integer get_HTTPMethod() {
        return httpMethod;
    }

    public void set_HTTPMethod(java.lang.Integer inV) {
        httpMethod = inV;
    }

    /**
     * The default null means no post body is built from the event.
     */
    public String buildPost(AnalysisEvent ae) {
        return null;
    }

    /**
     * The default ignores the event and uses the configured URL unchanged.
     */
    public String buildCompleteURL(AnalysisEvent ae) {
        return get_URL();
    }

    @Override
    synchronized public void processEvent(AnalysisEvent ae) {

        // A new handler is made for each event, and no reference to it is kept here.
        new ServiceHandler_HTTP(this, ae);
    }

    //////////////////////////////////////////////////////////////////////////
    // Subclass Overrides
    //////////////////////////////////////////////////////////////////////////
    public void setupHTTPConnection(HttpURLConnection c) {
        //Override if needed
    }

    /**
     * The default action broadcasts the content of the stream as a single text value
     * through a "Page" event.
     */
    public void processReturnStream(AnalysisEvent ae, int returnCode, InputStream is) {
        readStream(ae, "Page", is);
    }

    //////////////////////////////////////////////////////////////////////////

    protected final void readStream(AnalysisEvent ae, String pubName, InputStream is) {
        // Uses the platform default charset; the published text keeps the page's line breaks.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        try {
            int c;
            while ((c = br.read()) != -1) {
                sb.append((char) c);
            }
            AnalysisEvent newEvent = new AnalysisEvent(this, pubName, sb.toString());
            serviceResponse(ae, newEvent);

        } catch (Exception e) {
            // Any exception, whether from reading or from serviceResponse, is reported as failure
            // code 3 without setting an error message.
            serviceFailed(ae, 3);
        }
    }

    protected final void saveStreamToFile(AnalysisEvent ae, String pubname, AFFile f, InputStream is) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        long totalTransfer = 0;
        byte[] data = new byte[1024];
        try {
            // Reading stops when read returns 0 or -1.
            while ((nRead = is.read(data)) > 0) {
                buffer.write(data, 0, nRead);
                totalTransfer = totalTransfer + nRead;
            }
        } catch (IOException e) {
            // The loop ends but processing goes on, so bytes read before the error are still
            // written. For example, 2048 bytes followed by an IOException produce a 2048-byte file
            // that is published.
            setError("Unable to process file data e>" + e);
        }

        if (totalTransfer > 0) {
            //write out the file

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f.getFile());
                fos.write(buffer.toByteArray());
                fos.close();
                // Cleared after the close so the finally block does not close the stream a second
                // time.
                fos = null;
            } catch (Exception e) {
                setError("Unable to write file to FILE=" + f + " e>" + e);
                serviceFailed(ae, 3);
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }
            //broadcast the new file
            AnalysisEvent newEvent = new AnalysisEvent(this, new AnalysisData(pubname, f));
            serviceResponse(ae, newEvent);

        }else {
            setError("Failed to read data from url=" + buildCompleteURL(ae));
            // An empty reply is failure code 1, unlike the code 3 used for read and write errors.
            serviceFailed(ae, 1);
        }
    }
}
