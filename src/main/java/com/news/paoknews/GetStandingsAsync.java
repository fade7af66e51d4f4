/*
 * Fetches the league table over SOAP on a background thread and hands it to delegate on the main
 * thread. doInBackground calls soap() with no request parameters and turns each team object of the
 * reply into a StandingsRowItem. onPostExecute then passes the list on with lastTime false.
 * delegate must be set before execute(), because onPostExecute calls it directly.
 */
package com.news.paoknews;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the league table from the news service. A failed call hands on an empty list.
 */
public class GetStandingsAsync extends AsyncTask<Void, Void, ArrayList<StandingsRowItem>> {

    /**
     * Endpoint, namespace, operation and action of the GetStandings call; SOAP_ACTION joins the
     * namespace, the service interface and the operation name.
     */
    private static final String URL = "http://svc.example/Service1.svc?singleWsdl";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetStandings";
    private static final String SOAP_ACTION = "http://tempuri.org/IService1/GetStandings";

    public AsyncResponseStandings delegate = null;

    @Override
    protected ArrayList<StandingsRowItem> doInBackground(Void... params) {
        // This list is returned as it is when the reply is empty or the call fails, so the
        // delegate never receives null from this task.
        ArrayList<StandingsRowItem> standings = new ArrayList<>();
        try {
            SoapObject result = soap(METHOD_NAME, SOAP_ACTION, NAMESPACE, URL);
            // A reply with no properties has no result object to read, so the loop below is
            // skipped.
            if (result == null || result.getPropertyCount() == 0) {
                return standings;
            }
            // The response holds GetStandingsResult, and that holds one object per team.
            SoapObject table = (SoapObject) result.getProperty(0);
            for (int i = 0; i < table.getPropertyCount(); i++) {
                SoapObject row = (SoapObject) table.getProperty(i);
                standings.add(new StandingsRowItem(
                        Long.parseLong(row.getPropertyAsString("st_seq")),
                        row.getPropertyAsString("st_team_name"),
                        Integer.parseInt(row.getPropertyAsString("st_matches_played")),
                        Integer.parseInt(row.getPropertyAsString("st_points")),
                        Integer.parseInt(row.getPropertyAsString("st_position")),
                        Boolean.parseBoolean(row.getPropertyAsString("st_is_valid"))));
            }
        } catch (IOException | XmlPullParserException e) {
            // The IO and XML errors come from soap() before any row is added, so the list handed
            // on is empty.
            e.printStackTrace();
        }
        return standings;
    }

    @Override
    protected void onPostExecute(ArrayList<StandingsRowItem> result) {
        delegate.ShowStandings(result, false);
    }

    public SoapObject soap(String methodName, String soapAction, String namespace, String url)
            throws IOException, XmlPullParserException {
        SoapObject request = new SoapObject(namespace, methodName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 write the body as a .NET service reads it, and implicitTypes with no
        // adornments leave out the xsi:type, id and root attributes.
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.setOutputSoapObject(request);

        // The call gives up after 40000 ms, that is 40 seconds.
        HttpTransportSE transport = new HttpTransportSE(url, 40000);
        transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // This blocks until the reply is parsed into envelope.bodyIn, and network or XML errors
        // come out as the declared exceptions.
        transport.call(soapAction, envelope);

        // A fault leaves bodyIn as something other than a SoapObject.
        return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
    }
}
