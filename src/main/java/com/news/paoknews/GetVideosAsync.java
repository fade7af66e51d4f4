/*
 * Fetches video rows from a SOAP web service on a background thread, turns the text form of the
 * reply into RowItem objects, and hands the list to a delegate on the UI thread. doInBackground
 * picks the remote operation and its parameters from a mode string and a filter list, then calls
 * soap, which builds the request, wraps it with getSoapSerializationEnvelope and sends it over
 * HTTP. The reply's text is split into name=value fields that are collected into rows, a new row
 * starting at each row marker. Rows are kept only when their username matches a filter, then get a
 * relative age from getDateDiff and type-specific field changes. The operation name and action are
 * static fields shared by every instance, and setContext and the delegate must both be set before
 * the task is executed.
 */
package com.news.paoknews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.URLUtil;

import com.news.paoknews.db.helper.Helper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Expects four params: params[0] is a Hashtable mapping source names to icons, params[1] a
 * String[] of filters, params[2] the mode string, and params[3] a Date that only the LoadMore and
 * Refresh modes read.
 */
public class GetVideosAsync extends AsyncTask<Object, Void, ArrayList<RowItem>> {
    /**
     * Not final because doInBackground overwrites both the action and the method name on every
     * recognised mode; being static they are shared by all instances, so a mode matching none of
     * the branches reuses whatever the last run left here.
     */
    private static String SOAP_ACTION = "http://tempuri.org/IService1/GetVideosInitial";
    private static String METHOD_NAME = "GetVideosInitial";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.feedservice.example/Service1.svc?singleWsdl";

    /**
     * Read in onPostExecute with no null check, so it must be assigned before the task executes.
     */
    public AsyncResponseVideos delegate = null;
    private Context context;

    /**
     * Must be called before execute: doInBackground reads shared preferences through this context,
     * and decodeDrawable uses its resources.
     */
    public void setContext(Context context)
    {
        this.context=context;
    }

    public Context getContext()
    {
        return this.context;
    }

    protected ArrayList<RowItem> doInBackground(Object... params) {


        ArrayList<RowItem> rowItems=new ArrayList<RowItem>();
        // rowItems collects every parsed row, while filteredItems is the only list ever returned;
        // it stays empty until the end of the token loop copies matching rows into it.
        ArrayList<RowItem> filteredItems=new ArrayList<RowItem>();
        // Scratch slot for the icon lookup in the NewsUsername branch.
        Drawable drawable = null;
        ArrayList<Param> request_parameters = new ArrayList<Param>();
        Hashtable<String, Drawable> icons=(Hashtable<String, Drawable>) params[0];
        String[] filters=(String[])params[1];
        String mode=(String)params[2];
        // The showImagesInNews flag, false when unset, decides the showPics parameter sent to the
        // server and whether image data in the reply is decoded.
        SharedPreferences sharedpreferences =getContext().getSharedPreferences("SettingsPreferences",Context.MODE_PRIVATE);

        // The mode picks one of three operation families; LoadMore and Refresh also send the date
        // taken from params[3], so that element must be a Date for them.
        if (mode == "Initial") //GetVideosInitial
        {
            // Zero or more than two filters use the unfiltered operation; one or two are named to
            // the server instead. Either way the rows are filtered again locally after parsing, by
            // username.
            if (filters.length > 2 || filters.length==0) //(eimi se global filter)
            {
                METHOD_NAME = "GetVideosInitial";
                SOAP_ACTION = "http://tempuri.org/IService1/GetVideosInitial";

                if (sharedpreferences.getBoolean("showImagesInNews", false)) {
                    request_parameters.add(new Param("showPics", "true"));
                }
                else{
                    request_parameters.add(new Param("showPics", "false"));
                }

            }
            else if (filters.length > 0)
            {
                METHOD_NAME = "GetVideosInitialBySourceName";
                SOAP_ACTION = "http://tempuri.org/IService1/GetVideosInitialBySourceName";
                String temp="";

                // Joins the filters with ';' and then drops the trailing separator, so {"A","B"}
                // becomes "A;B". This branch runs only with one or two filters, so the string is
                // never empty when it is cut.
                for (int i = 0; i < filters.length; i++)
                {
                    temp += filters[i] + ";";
                }
                temp = temp.substring(0, temp.length() - 1);
                request_parameters.add(new Param("sources", temp));

                if (sharedpreferences.getBoolean("showImagesInNews", false)) {
                    request_parameters.add(new Param("showPics", "true"));
                }
                else{
                    request_parameters.add(new Param("showPics", "false"));
                }
            }

        }
        else if (mode == "LoadMore") //GetVideosByDateOverScroll
        {
            // Starts with the date-only operation and switches to the by-source one below when one
            // or two filters are given. Parameters are added as date, then sources, then showPics,
            // and the request properties keep that order.
            METHOD_NAME = "GetVideosByDateOverScroll";
            SOAP_ACTION = "http://tempuri.org/IService1/GetVideosByDateOverScroll";

            Date lastDate = (Date)params[3];

            // Calendar.getInstance uses the device's default time zone, so the fields sent are the
            // device-local reading of lastDate.
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDate);

            // Only minutes are zero-padded; seconds and hours become "00" only when zero. Day 5,
            // Calendar month index 2 (hence the +1), 9:07:03 gives "5;3;<year>;9;07;3".
            String seconds="";
            if (cal.get(Calendar.SECOND) == 0)
                seconds="00";
            else seconds=String.valueOf(cal.get(Calendar.SECOND));

            String minutes="";
            if (cal.get(Calendar.MINUTE) == 0)
                minutes = "00";
            else if (cal.get(Calendar.MINUTE) < 10 && cal.get(Calendar.MINUTE) > 0)
                minutes = "0" + String.valueOf(cal.get(Calendar.MINUTE));
            else minutes = String.valueOf(cal.get(Calendar.MINUTE));

            String hours="";
            if (cal.get(Calendar.HOUR_OF_DAY) == 0)
                hours = "00";
            else hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

            String date = (cal.get(Calendar.DAY_OF_MONTH)) + ";" + (cal.get(Calendar.MONTH) + 1) + ";" + (cal.get(Calendar.YEAR)) + ";" + (hours) + ";" + (minutes) + ";" + (seconds);
            request_parameters.add(new Param("date", date));



            // Sources go after the date; the empty-filter and over-two cases keep the plain date
            // operation.
            if (filters.length <= 2 && filters.length > 0) //BY SOURCE
            {
                METHOD_NAME = "GetVideosByDateSourceNameOverScroll";
                SOAP_ACTION = "http://tempuri.org/IService1/GetVideosByDateSourceNameOverScroll";
                String temp="";

                for (int i = 0; i < filters.length; i++)
                {
                    temp += filters[i] + ";";
                }
                temp = temp.substring(0, temp.length() - 1);

                request_parameters.add(new Param("sources", temp));


            }

            if (sharedpreferences.getBoolean("showImagesInNews", false)) {
                request_parameters.add(new Param("showPics", "true"));
            }
            else{
                request_parameters.add(new Param("showPics", "false"));
            }


        }
        else if (mode == "Refresh") //GetVideosByDate
        {
            // Refresh never uses a by-source operation, whatever the filters hold; for it,
            // filtering happens only locally.
            METHOD_NAME = "GetVideosByDate";
            SOAP_ACTION = "http://tempuri.org/IService1/GetVideosByDate";

            Date lastDate = (Date)params[3];

            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDate);

            // Same encoding as in LoadMore; the two copies have to be changed together.
            String seconds="";
            if (cal.get(Calendar.SECOND) == 0)
                seconds="00";
            else seconds=String.valueOf(cal.get(Calendar.SECOND));

            String minutes="";
            if (cal.get(Calendar.MINUTE) == 0)
                minutes = "00";
            else if (cal.get(Calendar.MINUTE) < 10 && cal.get(Calendar.MINUTE) > 0)
                minutes = "0" + String.valueOf(cal.get(Calendar.MINUTE));
            else minutes = String.valueOf(cal.get(Calendar.MINUTE));

            String hours="";
            if (cal.get(Calendar.HOUR_OF_DAY) == 0)
                hours = "00";
            else hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

            String date = (cal.get(Calendar.DAY_OF_MONTH)) + ";" + (cal.get(Calendar.MONTH) + 1) + ";" + (cal.get(Calendar.YEAR)) + ";" + (hours) + ";" + (minutes) + ";" + (seconds);
            request_parameters.add(new Param("date", date));

            if (sharedpreferences.getBoolean("showImagesInNews", false)) {
                request_parameters.add(new Param("showPics", "true"));
            }
            else{
                request_parameters.add(new Param("showPics", "false"));
            }
        }

        try {
            // soap returns null when the reply body is not a SoapObject, and an empty list is
            // returned for that case.
            SoapObject soap = soap(METHOD_NAME, SOAP_ACTION, NAMESPACE, URL, request_parameters);

            if (soap == null) {
                return filteredItems;
            }

            // Parsing works on the SoapObject's text form rather than its properties, so
            // everything below depends on the nested "name{key=value; key=value; }" layout that
            // ksoap2's toString produces.
            String response = soap.toString();
            // Fields are split at the "; " that comes before the next field's name or a closing
            // brace, so a ";" inside a title or description stays in its text.
            Scanner st = new Scanner(response).useDelimiter(";(?= (\\w+=|\\}))");
            String token;
            // Per-row accumulators: each recognised field sets one of them, and they are turned
            // into a RowItem and reset when the next row starts. The date defaults to now, so a
            // row without a parsable date gets the current time.
            Date NewsCreatedDateTime = new Date();
            Long NewsSeq = null;
            Long NewsTweetID = null;
            Integer NewsSrcSeq = null;
            Integer NewsType = null;
            Drawable NewsImage = null;

            String NewsDescription = "";
            String NewsTitle = "";
            URL NewsLink = null;
            String NewsUsername = "";

            // Runs until the scanner runs out of tokens; the normal exit is the return inside the
            // first branch.
            while (true) {
                if (!(st.hasNext())) {
                    // The last row has no following marker to flush it, so it is added here once
                    // the tokens run out.
                    RowItem item = new RowItem(NewsImage, NewsTitle, NewsDescription,NewsUsername, NewsLink, "", NewsCreatedDateTime, NewsSeq, NewsSrcSeq, NewsTweetID, NewsType);

                    // After this add, the first element is the item flushed by the first row
                    // marker before any field was read, which is why it has no NewsSeq.
                    rowItems.add(item);

                    //remove first object (sto oti einai empty)
                    if (rowItems.size() > 0)
                        if (rowItems.get(0).getNewsSeq() == null)
                            rowItems.remove(0);

                    // Keeps each row whose username equals a filter, ignoring case. A row matching
                    // two filter entries is added twice, and with an empty filters array nothing
                    // passes, so the list comes back empty.
                    for (int i = 0; i < rowItems.size(); i++)
                    {
                        for (int j=0;j<filters.length;j++){
                            if (rowItems.get(i).getUsername().equalsIgnoreCase(filters[j]))
                                filteredItems.add(rowItems.get(i));
                        }
                    }



                    for (int i = 0; i < filteredItems.size(); i++)
                    {
                        if (filteredItems.get(i).getCreatedDateTime() != null)
                            filteredItems.get(i).setTime(getDateDiff(filteredItems.get(i).getCreatedDateTime()));

                        // Type 2 rows are rearranged: the title text moves to the description, the
                        // raw username becomes the title, and the shown username is what
                        // Helper.GetDisplayLinkFromUsername returns for it. The order matters,
                        // since each step reads a field before a later step overwrites it.
                        if (filteredItems.get(i).getNewsType() != null && filteredItems.get(i).getNewsType() == 2)
                        {
                            filteredItems.get(i).setDesc(filteredItems.get(i).getTitle());
                            filteredItems.get(i).setTitle(filteredItems.get(i).getUsername());
                            String displayUsername = Helper.GetDisplayLinkFromUsername(filteredItems.get(i).getUsername());
                            filteredItems.get(i).setUsername(displayUsername);
                        }
                        // Type 1 rows keep their title and show the username wrapped, so "@x"
                        // becomes "(Twitter: @x)".
                        if (filteredItems.get(i).getNewsType() != null && filteredItems.get(i).getNewsType() == 1) //Twitter
                        {
                            filteredItems.get(i).setUsername("(Twitter: " + filteredItems.get(i).getUsername() + ")");
                        }
                    }

                    return filteredItems;
                }

                // Trimming drops the space that the delimiter leaves before each field name.
                token = st.next().trim();
                boolean newrow = false;

                if (token != "") {
                    // A lone closing brace carries no field and is skipped.
                    if (token.equalsIgnoreCase("}")) continue;

                    //Strip response envelope prefixes
                    if (token.indexOf("anyType{NewsDataType=anyType{") != -1) {
                        String prefix = "GetNewsInitialResponse{GetNewsInitialResult=anyType{";
                        int start = token.indexOf(prefix) + 51;
                        token = token.substring(start, token.length());

                    }

                    // Marks the start of a row: everything up to and including the marker is cut
                    // away, so "NewsDataType=anyType{NewsSeq=7" becomes "NewsSeq=7", and newrow
                    // makes the previous row's values be flushed first.
                    if (token.indexOf("NewsDataType=anyType{") != -1) {
                        String prefix = "NewsDataType=anyType{";
                        int start = token.indexOf(prefix) + prefix.length();
                        token = token.substring(start, token.length());
                        newrow = true;
                    }
                }

                // Flushing happens before this token's field is applied, so the first field of the
                // new row lands in the freshly reset values.
                if (newrow) {
                    //Create new item and reset the per-row values


                    RowItem item = new RowItem(NewsImage, NewsTitle, NewsDescription,NewsUsername, NewsLink, "", NewsCreatedDateTime, NewsSeq, NewsSrcSeq, NewsTweetID, NewsType);

                    rowItems.add(item);

                    NewsCreatedDateTime = new Date();
                    NewsImage = null;
                    NewsSeq = null;
                    NewsTweetID = null;
                    NewsSrcSeq = null;
                    NewsType = null;

                    NewsDescription = "";
                    NewsTitle = "";
                    NewsLink = null;
                    NewsUsername = "";
                }

                // Splits on '=' and rejoins the rest, so "NewsLink=p?a=b" gives key NewsLink and
                // value "p?a=b". A token with fewer than two non-empty pieces, such as
                // "NewsTitle=" with nothing after it, is skipped and leaves that field at its
                // reset value.
                StringTokenizer st2 = new StringTokenizer(token, "=");

                if (st2.countTokens() < 2) continue;

                String key = st2.nextToken();
                String value = st2.nextToken();
                while (st2.hasMoreTokens()) {
                    value += "=" + st2.nextToken();
                }

                // The service's literal null and its empty nested value both become the empty
                // string, so later checks only look for blank text.
                if (value.equalsIgnoreCase("null")) value = "";


                if (value.equalsIgnoreCase("anyType{}")) value = "";


                // The 'T' between date and time is turned into a space to fit the pattern; without
                // a 'T' the text becomes empty, parse throws, and the row keeps the current time
                // set at reset. parse ignores any text after the pattern, and the result is read
                // in the device's default time zone.
                if (key.equalsIgnoreCase("NewsCreatedDateTime")) {
                    String temp = value;
                    if (temp.indexOf("T") > -1) temp = temp.replace("T", " ");
                    else temp = "";

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd kk:mm:ss",  Locale.ENGLISH);

                    try {
                        NewsCreatedDateTime = dateFormat.parse(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.equalsIgnoreCase("NewsSeq")) {
                    // Numeric fields are parsed only when the value is non-blank; otherwise they
                    // stay null from the reset.
                    if (value.trim() != "")
                        NewsSeq = Long.parseLong(value);
                } else if (key.equalsIgnoreCase("NewsType")) {
                    if (value.trim() != "")
                        NewsType = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("NewsSrcSeq")) {
                    if (value.trim() != "")
                        NewsSrcSeq = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("NewsTweetID")) {
                    if (value.trim() != "")
                        NewsTweetID = Long.parseLong(value);
                } else if (key.equalsIgnoreCase("NewsTitle")) {
                    NewsTitle = value;
                } else if (key.equalsIgnoreCase("NewsImageData")) {
                    // Image data is decoded only when images are enabled. A decode failure is
                    // swallowed and leaves the image null, which lets the NewsUsername branch pick
                    // an icon instead.
                    if (value != "") {
                        if (sharedpreferences.getBoolean("showImagesInNews", false)) {
                            NewsImage = null;
                            try {
                                NewsImage = decodeDrawable(context, value);
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if (key.equalsIgnoreCase("NewsDescription")) {
                    NewsDescription = value;
                } else if (key.trim().equalsIgnoreCase("NewsLink")) {
                    // Only values that URLUtil accepts become a URL; others leave the link null.
                    // new URL can throw MalformedURLException, an IOException, which would leave
                    // the loop through the outer catch.
                    if (value.trim() != ""
                    && URLUtil.isValidUrl(value))
                    {
                        NewsLink = new URL(value);
                    }
                } else if (key.equalsIgnoreCase("NewsUsername")) {

                        // Fall back to the source icon unless a downloaded image is already shown
                        if (!sharedpreferences.getBoolean("showImagesInNews", false) || NewsImage == null) {

                            // Matches the username against a fixed list of source names, ignoring
                            // case. A listed name missing from icons sets the image to null, and
                            // an unlisted name leaves NewsImage unchanged. Because the check reads
                            // NewsImage, it depends on NewsImageData coming before NewsUsername
                            // within a row.
                            if (value.equalsIgnoreCase("@PAOK_FC")) {
                                if (icons.containsKey("@PAOK_FC"))
                                    drawable = icons.get("@PAOK_FC");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("@PAOKbasketball")) {
                                if (icons.containsKey("@PAOKbasketball"))
                                    drawable = icons.get("@PAOKbasketball");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Paok24.com")) {
                                if (icons.containsKey("Paok24.com"))
                                    drawable = icons.get("Paok24.com");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("PaokNews.gr")) {
                                if (icons.containsKey("PaokNews.gr"))
                                    drawable = icons.get("PaokNews.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Zougla.gr")) {
                                if (icons.containsKey("Zougla.gr"))
                                    drawable = icons.get("Zougla.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Sport24.gr")) {
                                if (icons.containsKey("Sport24.gr"))
                                    drawable = icons.get("Sport24.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Contra.gr")) {
                                if (icons.containsKey("Contra.gr"))
                                    drawable = icons.get("Contra.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Gazzetta.gr")) {
                                if (icons.containsKey("Gazzetta.gr"))
                                    drawable = icons.get("Gazzetta.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Sport-fm.gr")) {
                                if (icons.containsKey("Sport-fm.gr"))
                                    drawable = icons.get("Sport-fm.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Fws.gr")) {
                                if (icons.containsKey("Fws.gr"))
                                    drawable = icons.get("Fws.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("OnSports.gr")) {
                                if (icons.containsKey("OnSports.gr"))
                                    drawable = icons.get("OnSports.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("PaokMania.gr")) {
                                if (icons.containsKey("PaokMania.gr"))
                                    drawable = icons.get("PaokMania.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("To10.gr")) {
                                if (icons.containsKey("To10.gr"))
                                    drawable = icons.get("To10.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("PaokVoice.com")) {
                                if (icons.containsKey("PaokVoice.com"))
                                    drawable = icons.get("PaokVoice.com");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Sportime.gr")) {
                                if (icons.containsKey("Sportime.gr"))
                                    drawable = icons.get("Sportime.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Newsit.gr")) {
                                if (icons.containsKey("Newsit.gr"))
                                    drawable = icons.get("Newsit.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("KingSport.gr")) {
                                if (icons.containsKey("KingSport.gr"))
                                    drawable = icons.get("KingSport.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("FosOnline.gr")) {
                                if (icons.containsKey("FosOnline.gr"))
                                    drawable = icons.get("FosOnline.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("Filathlos.gr")) {
                                if (icons.containsKey("Filathlos.gr"))
                                    drawable = icons.get("Filathlos.gr");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("PAOK FC youtube")) {
                                if (icons.containsKey("PAOK FC youtube"))
                                    drawable = icons.get("PAOK FC youtube");
                                else drawable = null;
                                NewsImage = drawable;
                            } else if (value.equalsIgnoreCase("PAOK BC youtube")) {
                                if (icons.containsKey("PAOK BC youtube"))
                                    drawable = icons.get("PAOK BC youtube");
                                else drawable = null;
                                NewsImage = drawable;
                            }
                        }

                    // The raw username is stored whether or not an icon was chosen, and the local
                    // filter later compares against this raw value.
                    NewsUsername = value;
                }
            }

        } catch (IOException e) {
            // Network and XML failures are logged and fall through to the final return, which
            // gives the still-empty list because rows are copied into it only at the end of the
            // token loop.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }


        return filteredItems;
    }

    @Override
    protected void onPostExecute(ArrayList<RowItem> result) {
        // Runs on the UI thread and passes the list, empty rather than null on every path that
        // returns, to the delegate with a false flag.
        delegate.ShowVideos(result, false);
    }

    /**
     * Sends one SOAP 1.1 request and returns the reply body; each Param becomes a request
     * property, in list order.
     */
    public SoapObject soap(String aMethodName, String aSoapAction, String aNamespace, String anUrl, ArrayList<Param> aParamList) throws IOException, XmlPullParserException {
        // create request
        SoapObject request = new SoapObject(aNamespace, aMethodName);
        Param c;
        // add parameters
        for (int i = 0; i < aParamList.size(); i++) {
            c = aParamList.get(i);
            request.addProperty(c.getParamName(), c.getParamValue());
        }

        // create and fill envelope
        SoapSerializationEnvelope envelope = getSoapSerializationEnvelope(request);

        // set output SOAP object
        envelope.setOutputSoapObject(request);

        // create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(anUrl, 40000);

        // The transport above is created with a 40-second timeout; debug keeps the raw request and
        // response text on the transport.
        androidHttpTransport.debug = true;

        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        // Blocks until the reply arrives or the timeout passes; transport and parse errors
        // propagate to doInBackground as IOException or XmlPullParserException.
        androidHttpTransport.call(aSoapAction, envelope);
        SoapObject temp = null;

        // When bodyIn is not a SoapObject, such as a fault object, the cast fails, the exception
        // is swallowed and null is returned.
        try {
            temp = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        }

        return temp;
    }

    /**
     * dotNet makes ksoap2 qualify body elements the way .NET services expect, implicitTypes leaves
     * out xsi:type attributes, and adornments off leaves out id and root attributes.
     */
    private final SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject aSoapObject) {
        // create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);

        // set output SOAP object
        envelope.setOutputSoapObject(aSoapObject);
        return envelope;
    }

    /**
     * Name and value pair that soap turns into one request property.
     */
    private class Param {
        String paramName;
        String paramValue;

        public Param(String Name, String Value) {
            paramName = Name;
            paramValue = Value;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getParamValue() {
            return paramValue;
        }

        public void setParamValue(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * Returns a relative age for a created time, measured from the current time as read on the
     * Nicosia clock.
     */
    private String getDateDiff(Date dateCreated) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd kk:mm:ss");
        // Formatting now in the Asia/Nicosia zone and parsing the text back in the default zone
        // shifts now to Nicosia wall-clock time, matching created times that were parsed from
        // server text in the default zone. If that parse fails, date stays at the device's now.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Nicosia"));
        Date date = new Date();
        try {
            // current Nicosia wall-clock time, read back as a local date
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                    "yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);

            date = dateFormat2.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
        }

        long diff = date.getTime() - dateCreated.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 60;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        String timeAgo = null;
        // The largest nonzero unit wins: a difference of 3,725,000 ms gives 0 days and 1 hour, so
        // "1 hour ago". Under a minute, or a negative difference from a created time in the
        // future, gives " just now" with its leading space.
        if (diffDays > 0)
            timeAgo = diffDays + " days ago";
        else if (diffHours > 0) {
            if (diffHours > 1)
                timeAgo = diffHours + " hours ago";
            else timeAgo = diffHours + " hour ago";
        } else if (diffMinutes > 0) {
            if (diffMinutes > 1)
                timeAgo = diffMinutes + " minutes ago";
            else timeAgo = diffMinutes + " minute ago";
        } else
            timeAgo = " just now";

        return timeAgo;
    }

    /**
     * Decodes base64 image data into a Drawable, returning null for an empty string or for bytes
     * that the platform cannot decode as an image. Invalid base64 makes Base64.decode throw
     * IllegalArgumentException, which the caller in doInBackground catches.
     */
    public static Drawable decodeDrawable(Context context, String base64hash) {
        if (base64hash.equals(""))
            return null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.decode(base64hash.getBytes(), Base64.DEFAULT));
        Drawable drawable = Drawable.createFromResourceStream(context.getResources(), null, inputStream, null, null);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }
}
