/*
 * Fetches news items from a SOAP web service on a background thread, turns the response into
 * RowItem objects and hands them to a delegate on the UI thread. doInBackground picks the service
 * method and its parameters from the loading mode and the chosen sources, and soap() sends the
 * call through an envelope built by getSoapSerializationEnvelope. It then parses the response text
 * into items, keeps those whose username matches a requested source, and rewrites their time
 * label, title and username. The caller must call setContext and set delegate before execute,
 * because the preferences are read from that context and onPostExecute calls the delegate without
 * a null check.
 */
package com.news.paoknews;

import android.appwidget.AppWidgetManager;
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
 * The params for execute are, in order, a table of fallback logos keyed by source name, the array
 * of source names, the loading mode, and, for LoadMore and Refresh only, the Date of the boundary
 * news item.
 */
public class GetNewsAsync extends AsyncTask<Object, Void, ArrayList<RowItem>> {
	
			// URL of Web Service			
			private static final String URL = "http://svc.example/Service1.svc?singleWsdl";
			
			// Namespace for Web Service
			private static final String NAMESPACE = "http://tempuri.org/";
			
			// Method Name for Web Service
			private static String METHOD_NAME = "GetNewsInitial";
			
			// SOAP Action for CONNECTION
			private static String SOAP_ACTION = "http://tempuri.org/IService1/GetNewsInitial";
			
			/**
			 * Receives the list in onPostExecute, together with the widget fields below, which
			 * this class only stores and passes on unchanged.
			 */
			public AsyncResponseNews delegate = null;
			
			private boolean fromWidget = false;
			private AppWidgetManager appWidgetManager; 
			private int widgetId;
			private Context widgetContext;	
			
			public void setFromWidget(boolean fromWidget) {
				this.fromWidget = fromWidget;
			}
			
			public boolean getFromWidget() {
				return fromWidget;
			}
			
			public void setContext(Context context) {
				this.widgetContext = context;
			}
			
			public Context getWidgetContext() {
				return widgetContext;
			}
			
			public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
				this.appWidgetManager = appWidgetManager;
			}
			
			public AppWidgetManager getAppWidgetManager() {
				return appWidgetManager;
			}
			
			public void setWidgetId(int widgetId) {
				this.widgetId = widgetId;
			}
			
			public int getWidgetId() {
				return widgetId;
			}
			
		@Override
		protected ArrayList<RowItem> doInBackground(Object... params) {
			
			ArrayList<RowItem> resultArr = new ArrayList<RowItem>();
			ArrayList<RowItem> prop_list = new ArrayList<RowItem>();
			ArrayList<Param> paramArr= new ArrayList<Param>();
			
			// Unchecked casts: a caller passing params in another order or of other types gets a
			// ClassCastException here, on the worker thread.
			Hashtable<String,Drawable> imagesDrawables = (Hashtable<String, Drawable>) params[0];
			String[] sources = (String[]) params[1];
			String loadingList = (String) params[2];
			Date lastNewsDatetime = null;
			
			// Uses widgetContext even when the task does not run for a widget, so setContext is
			// required before every run.
			SharedPreferences settings = getWidgetContext().getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE);
			
			// load initial news
			if (loadingList == "Initial") {	
				// No source, or more than two, asks for the unfiltered feed with only the showPics
				// flag; one or two sources use the by-source method below.
				if (sources.length > 2 || sources.length == 0) {
					METHOD_NAME = "GetNewsInitial";
					SOAP_ACTION = "http://tempuri.org/IService1/GetNewsInitial";
					if(settings.getBoolean("showImagesInNews", false) == true) {
						paramArr.add(new Param("showPics", "true"));
					}
					else {
						paramArr.add(new Param("showPics", "false"));
					}
				}
				// load many sources ( < 3)
				else if (sources.length > 0) {
					METHOD_NAME = "GetNewsInitialBySourceName";
					SOAP_ACTION = "http://tempuri.org/IService1/GetNewsInitialBySourceName";
					String sourcesParam = "";
					for (int i=0; i < sources.length; i++) {
						sourcesParam += sources[i] + ";";
					}
					// Drops the trailing separator, so {"A","B"} is sent as "A;B"; the branch runs
					// only for one or two sources, so the string is never empty here.
					sourcesParam = sourcesParam.substring(0, sourcesParam.length()-1);
					paramArr.add(new Param("sources", sourcesParam));
					if(settings.getBoolean("showImagesInNews", false) == true) {
						paramArr.add(new Param("showPics", "true"));
					}
					else {
						paramArr.add(new Param("showPics", "false"));
					}
				}
			}
			// load more news when reach bottom of list
			else if (loadingList == "LoadMore") {
				METHOD_NAME = "GetNewsByDateOverScroll";
				SOAP_ACTION = "http://tempuri.org/IService1/GetNewsByDateOverScroll";
				lastNewsDatetime = (Date) params[3];
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastNewsDatetime);
				String secToSend = "00";
				// Builds "day;month;year;hour;minute;second" with the month made 1-based; only the
				// minute is zero-padded, so 14:07:03 on day 5 of the third month gives
				// "5;3;Y;14;07;3", where Y is the year.
				if (calendar.get(Calendar.SECOND) != 0) {
					secToSend = String.valueOf(calendar.get(Calendar.SECOND)); 
				}
				String minToSend = "00";
				if (calendar.get(Calendar.MINUTE) < 10 && calendar.get(Calendar.MINUTE) > 0) {
					minToSend = "0" + String.valueOf(calendar.get(Calendar.MINUTE)); 
				}
				else if (calendar.get(Calendar.MINUTE)!=0 ) {
					minToSend = String.valueOf(calendar.get(Calendar.MINUTE)); 
				}
				String hourToSend = "00";
				if (calendar.get(Calendar.HOUR_OF_DAY)!=0 ) {
					hourToSend = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)); 
				}
				
				// params for connection
				paramArr.add(new Param("date", calendar.get(Calendar.DAY_OF_MONTH) + ";"
						+ (calendar.get(Calendar.MONTH)+1) + ";" + calendar.get(Calendar.YEAR) + ";" + 
						hourToSend + ";" + minToSend + ";" + secToSend));
				
				// load many sources (< 3)
				if (sources.length <= 2 && sources.length > 0) {
					METHOD_NAME = "GetNewsByDateSourceNameOverScroll";
					SOAP_ACTION = "http://tempuri.org/IService1/GetNewsByDateSourceNameOverScroll";
					String sourcesParam = "";
					for (int i=0; i < sources.length; i++) {
						sourcesParam += sources[i] + ";";
					}
					sourcesParam = sourcesParam.substring(0, sourcesParam.length()-1);
					paramArr.add(new Param("sources", sourcesParam));
				}
				if(settings.getBoolean("showImagesInNews", false) == true) {
					paramArr.add(new Param("showPics", "true"));
				}
				else {
					paramArr.add(new Param("showPics", "false"));
				}
			}
			else if (loadingList == "Refresh") {
				// Refresh uses the same date encoding as LoadMore but never sends a sources
				// property, so its answer is narrowed only by the source filter after parsing.
				METHOD_NAME = "GetNewsByDate";
				SOAP_ACTION = "http://tempuri.org/IService1/GetNewsByDate";
				lastNewsDatetime = (Date) params[3];
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastNewsDatetime);
				String secToSend = "00";
				if (calendar.get(Calendar.SECOND) != 0) {
					secToSend = String.valueOf(calendar.get(Calendar.SECOND)); 
				}
				String minToSend = "00";
				if (calendar.get(Calendar.MINUTE) < 10 && calendar.get(Calendar.MINUTE) > 0) {
					minToSend = "0" + String.valueOf(calendar.get(Calendar.MINUTE)); 
				}
				else if (calendar.get(Calendar.MINUTE)!=0 ) {
					minToSend = String.valueOf(calendar.get(Calendar.MINUTE)); 
				}
				String hourToSend = "00";
				if (calendar.get(Calendar.HOUR_OF_DAY)!=0 ) {
					hourToSend = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)); 
				}
				
				paramArr.add(new Param("date", calendar.get(Calendar.DAY_OF_MONTH) + ";"
						+ (calendar.get(Calendar.MONTH)+1) + ";" + calendar.get(Calendar.YEAR) + ";" + 
						hourToSend + ";" + minToSend + ";" + secToSend));
				
				if(settings.getBoolean("showImagesInNews", false) == true) {
					paramArr.add(new Param("showPics", "true"));
				}
				else {
					paramArr.add(new Param("showPics", "false"));
				}
			}
			
			try  {				

			// A null response yields an empty list, before any parsing or filtering.
			SoapObject result = soap(METHOD_NAME, SOAP_ACTION, NAMESPACE, URL, paramArr);
				if(result==null)
					return prop_list;

				// The response is parsed from the SoapObject's toString(): the "; " before the next
				// field's name or a closing brace splits it into "name=value" tokens, so a ";" inside
				// a title or description stays in its text, and each "NewsDataType=anyType{" marks
				// the start of a new item.
				String s = result.toString();
				
				Scanner outerst;
				outerst = new Scanner(s).useDelimiter(";(?= (\\w+=|\\}))");
				
				// Declare variables for the RowItem class
				Date NewsCreatedDateTime = new Date();
				String NewsDescription = "";
				String NewsImage = "";
				String NewsTitle = "";
				URL NewsLink = null;
				Long NewsSeq = null;
				Integer NewsSrcSeq = null;
				Drawable NewsImageDrawable = null;
				Long NewsTweetID = null;
				Integer NewsType = null;
				String NewsUsername="";
				
				String data = null;
				
				boolean flagNewItem = false;
				
				while (outerst.hasNext()) {		
					
					data = outerst.next().trim();
					
					if (data!="") {						
						// A lone closing brace ends an object and carries no field.
						if (data.equalsIgnoreCase("}")) {
							continue;
						}
						else if (data.indexOf("anyType{NewsDataType=anyType{") != -1) {									
							data = data.substring(data.indexOf(
									"GetNewsInitialResponse{GetNewsInitialResult=anyType{") + 51
									, data.length());
							
						}
						// Strips the marker but keeps the rest of the token, so the new item's
						// first field is still parsed further down in this same pass.
						if (data.indexOf("NewsDataType=anyType{")!=-1) {							
							data = data.substring(data.indexOf("NewsDataType=anyType{") + 21,
									data.length());
							flagNewItem = true;
						}

					}
					
					// Emits the fields gathered so far before the new item's first field is read,
					// then resets them; at the first marker this emits an empty item.
					if (flagNewItem) {	
						
						RowItem item = new RowItem(NewsImageDrawable,
								NewsTitle,
								NewsDescription,
								NewsUsername,
								NewsLink,
								"",
								NewsCreatedDateTime,
								NewsSeq,
								NewsSrcSeq,
								NewsTweetID,
								NewsType);

						prop_list.add(item);
						
						// new news item details
						NewsDescription = "";
						NewsImage = "";
						NewsTitle = "";
						NewsLink = null;
						NewsImageDrawable = null;
						NewsUsername="";
						NewsCreatedDateTime = new Date();
						NewsSeq = null;
						NewsSrcSeq = null;
						NewsTweetID = null;
						NewsType = null;
						flagNewItem = false;
						
					}
										
					// now data again - separate name_value
					StringTokenizer innerst = new StringTokenizer(data, "=");
					
					// Tokens without "=" carry no field and are skipped.
					if (innerst.countTokens() < 2) {
						continue;
					}
										
					String name = innerst.nextToken();
					String value = innerst.nextToken();
					while(innerst.hasMoreTokens()) {
						value += "=" + innerst.nextToken();
					}
					// The service writes missing values as "null" or "anyType{}"; both become an
					// empty string so the checks below treat them as absent.
					if ((value.equalsIgnoreCase("null")) || value.equalsIgnoreCase("anyType{}")){
						value = "";
					}				
					
						// The service sends the date with a "T" between date and time; without a
						// "T" the empty string is parsed, the exception is printed, and the
						// previous date value stays.
						if (name.equalsIgnoreCase("NewsCreatedDateTime")) {
							String correctFormatDate = "";
							if (value.indexOf("T") > -1) {
								correctFormatDate = value.replace("T",	" ");
							}
							try {
								
								// "kk" reads hours 1 to 24, and the text is read in the device's
								// default time zone.
								NewsCreatedDateTime = new SimpleDateFormat(
										"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH)
										.parse(correctFormatDate);
								
							} catch (Exception e) {
								e.printStackTrace();
							}

							
						} else if (name.equalsIgnoreCase("NewsDescription")) {				
							NewsDescription = value;

						} else if (name.equalsIgnoreCase("NewsImage")) {							
							// Only the image data field is used; the image name is ignored.
							continue;

						} else if (name.equalsIgnoreCase("NewsImageData")) {
							NewsImage = value;

							// With images turned off in the settings, continue skips decoding and
							// leaves the drawable null, so the source logo can be used in its
							// place.
							if (NewsImage != "") {
								if (settings.getBoolean("showImagesInNews", false) == false) {									
									continue;
								}
								// decode image
								try {
									// A decode failure leaves the drawable null, which again lets
									// the source logo step below fill it.
									NewsImageDrawable = decodeDrawable(widgetContext, NewsImage);
								} catch (Exception e1) {									
									NewsImageDrawable = null;
								}
							}

						} else if (name.trim().equalsIgnoreCase("NewsLink")) {									
								// Only values that URLUtil accepts become a URL; any other value
								// leaves NewsLink null.
								if (value.trim() != "" && URLUtil.isValidUrl(value)) {
									NewsLink = new URL(value);
								}

						} else if (name.equalsIgnoreCase("NewsSeq")) {									
								if (value.trim() != "") {
									NewsSeq = Long.parseLong(value);
								}

						} else if (name.equalsIgnoreCase("NewsSrcSeq")) {									
								if (value.trim() != "") {
									NewsSrcSeq = Integer.parseInt(value);
								}

						} else if (name.equalsIgnoreCase("NewsTitle")) {									
								NewsTitle = value;

						} else if (name.equalsIgnoreCase("NewsTweetID")) {									
								if (value.trim() != "") {
									NewsTweetID = Long.parseLong(value);
								}

						} else if (name.equalsIgnoreCase("NewsType")) {									
								if (value.trim() != "") {
									NewsType = Integer.parseInt(value);
								}

						} else if (name.equalsIgnoreCase("NewsUsername")) {									
									NewsUsername = value;

									// fall back to the source logo when the item has no image
									if (NewsImageDrawable == null) {
										if (value.equalsIgnoreCase("@PAOK_FC")) {
											NewsImageDrawable = imagesDrawables.get("@PAOK_FC");
										} else if (value.equalsIgnoreCase("@PAOKbasketball")) {
											NewsImageDrawable = imagesDrawables.get("@PAOKbasketball");
										} else if (value.equalsIgnoreCase("Paok24.com")) {
											NewsImageDrawable = imagesDrawables.get("Paok24.com");
										} else if (value.equalsIgnoreCase("PaokNews.gr")) {
											NewsImageDrawable = imagesDrawables.get("PaokNews.gr");
										} else if (value.equalsIgnoreCase("Zougla.gr")) {
											NewsImageDrawable = imagesDrawables.get("Zougla.gr");
										} else if (value.equalsIgnoreCase("Sport24.gr")) {
											NewsImageDrawable = imagesDrawables.get("Sport24.gr");				
										} else if (value.equalsIgnoreCase("Contra.gr")) {
											NewsImageDrawable = imagesDrawables.get("Contra.gr");
										} else if (value.equalsIgnoreCase("Gazzetta.gr")) {
											NewsImageDrawable = imagesDrawables.get("Gazzetta.gr");
										} else if (value.equalsIgnoreCase("Sport-fm.gr")) {
											NewsImageDrawable = imagesDrawables.get("Sport-fm.gr");
										} else if (value.equalsIgnoreCase("Fws.gr")) {
											NewsImageDrawable = imagesDrawables.get("Fws.gr");
										} else if (value.equalsIgnoreCase("OnSports.gr")) {
											NewsImageDrawable = imagesDrawables.get("OnSports.gr");
										} else if (value.equalsIgnoreCase("PaokMania.gr")) {
											NewsImageDrawable = imagesDrawables.get("PaokMania.gr");
										} else if (value.equalsIgnoreCase("To10.gr")) {
											NewsImageDrawable = imagesDrawables.get("To10.gr");
										} else if (value.equalsIgnoreCase("PaokVoice.com")) {
											NewsImageDrawable = imagesDrawables.get("PaokVoice.com");
										} else if (value.equalsIgnoreCase("Sportime.gr")) {
											NewsImageDrawable = imagesDrawables.get("Sportime.gr");
										} else if (value.equalsIgnoreCase("Newsit.gr")) {
											NewsImageDrawable = imagesDrawables.get("Newsit.gr");
										} else if (value.equalsIgnoreCase("KingSport.gr")) {
											NewsImageDrawable = imagesDrawables.get("KingSport.gr");
										} else if (value.equalsIgnoreCase("FosOnline.gr")) {
											NewsImageDrawable = imagesDrawables.get("FosOnline.gr");
										} else if (value.equalsIgnoreCase("Filathlos.gr")) {
											NewsImageDrawable = imagesDrawables.get("Filathlos.gr");
										} else if (value.equalsIgnoreCase("PAOK FC youtube")) {
											NewsImageDrawable = imagesDrawables.get("PAOK FC youtube");
										} else if (value.equalsIgnoreCase("PAOK BC youtube")) {
													NewsImageDrawable = imagesDrawables.get("PAOK BC youtube");
										} 
									}

							}
					
				}
				
				// add the last news item
				prop_list.add(new RowItem(NewsImageDrawable,
						NewsTitle,
						NewsDescription,
						NewsUsername,
						NewsLink,
						"",
						NewsCreatedDateTime,
						NewsSeq,
						NewsSrcSeq,
						NewsTweetID,
						NewsType));
				
				// the first item is the empty one added before any data was read
				if (prop_list.size() > 0 && prop_list.get(0).getNewsSeq() == null) {
					prop_list.remove(0);
				}
				
				// keep only the news of the requested sources
				for (int i=0;i<prop_list.size();i++) {
					for (int x=0;x<sources.length;x++) {
						if(prop_list.get(i).getUsername().equalsIgnoreCase(sources[x])) { 
							resultArr.add(prop_list.get(i));
						}
					}
			} // end for loop
					
			// correct displaying dates
			for (int i=0;i<resultArr.size();i++) {
				// Replaces the display time with a relative label such as "3 hours ago".
				if (resultArr.get(i).getCreatedDateTime() != null) {
					resultArr.get(i).setTime(getDateDiff(resultArr.get(i).getCreatedDateTime()));
				} 
				
				// For type 2 the title moves into the description and the username into the title;
				// the username is then replaced by a display link built from the same username,
				// which is still unchanged at this point.
				if (resultArr.get(i).getNewsType() != null && resultArr.get(i).getNewsType() == 2)
				{
					resultArr.get(i).setDesc(resultArr.get(i).getTitle());
					resultArr.get(i).setTitle(resultArr.get(i).getUsername());
					resultArr.get(i).setUsername(Helper.GetDisplayLinkFromUsername(resultArr.get(i).getUsername()));
				}
				
				// Type 1 items keep their username but show it wrapped, so "x" becomes "(Twitter:
				// x)".
				if (resultArr.get(i).getNewsType() != null && resultArr.get(i).getNewsType() == 1) {
					resultArr.get(i).setUsername("(Twitter: " + resultArr.get(i).getUsername() + ")");
				}
			}
			
		} catch (IOException eio) {
			
			eio.printStackTrace();
		
		} catch (XmlPullParserException e) {			
			e.printStackTrace();
		
		} 
			
		return resultArr;
		
	}

	/**
	 * Runs on the UI thread; the false argument is passed for every result, whatever the loading
	 * mode was.
	 */
	@Override
	protected void onPostExecute(ArrayList<RowItem> result) {

		// delegate result to the crossclass variable
		delegate.ShowNews(result, false , fromWidget, widgetContext, appWidgetManager, widgetId);
	}

	/**
	 * One SOAP request property as a name and value; soap() adds them to the request in list
	 * order.
	 */
	private class Param {
		String paramName;
		String paramValue;
		public Param(String paramName, String paramValue) {
			this.paramName = paramName;
			this.paramValue = paramValue;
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
	 * Builds the request from the given method, namespace and properties, posts it with a
	 * 40-second timeout and returns the response body, or null when the body cannot be cast to a
	 * SoapObject.
	 */
	public SoapObject soap(String METHOD_NAME, String SOAP_ACTION,
			String NAMESPACE, String URL, ArrayList<Param> paramArr)
			throws IOException, XmlPullParserException {
		// create the Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		Param tempParam = null;
		for (int i=0; i<paramArr.size(); i++) {
			tempParam = paramArr.get(i);
			Request.addProperty(tempParam.getParamName(), tempParam.getParamValue());
		}
		// Make an soap envelope object
		final SoapSerializationEnvelope v_Envelope = getSoapSerializationEnvelope(Request);
		v_Envelope.setOutputSoapObject(Request);

		final HttpTransportSE transportSE = new HttpTransportSE(URL, 40000);
		// With debug set, the transport keeps the raw request and response text.
		transportSE.debug = true;
		transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		transportSE.call(SOAP_ACTION, v_Envelope);
		SoapObject Response = null;
		try{
			// A body of another type, such as a SOAP fault, throws here; the exception is
			// swallowed so the caller gets null.
			Response = (SoapObject) v_Envelope.bodyIn;
		} catch (Exception e){
			//Not to do anything
		}
		// response from the server (Incoming Soap xml response)
		return Response;
	}
	
	/**
	 * A SOAP 1.1 envelope set up for a .NET-style service: dotNet qualifies the properties with
	 * the service namespace, implicitTypes leaves out the type attributes, and no id or root
	 * attributes are added.
	 */
	private final SoapSerializationEnvelope getSoapSerializationEnvelope(
			SoapObject Request) {
		final SoapSerializationEnvelope v_Envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		v_Envelope.dotNet = true;
		v_Envelope.implicitTypes = true;
		v_Envelope.setAddAdornments(false);
		v_Envelope.setOutputSoapObject(Request);

		return v_Envelope;
	}
	
	/**
	 * Turns the time between now and newsDate into an English label; "now" is the current instant
	 * printed in the Asia/Nicosia zone and read back in the device zone, so it is the wall-clock
	 * time there.
	 */
	private String getDateDiff(Date newsDate) {		
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Nicosia"));
	    Date newDate = new Date();
	    
		try {
			
			// If the parse fails, newDate keeps the device's current instant set just above.
			newDate = new SimpleDateFormat(
					"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH)
					.parse(simpleDateFormat.format(new Date()));
			
		} catch (ParseException e) {
			//nothing
		}

		
		
	    // Example: a diff of 3,725,000 ms gives 5 s, 2 min and 1 h, so the result is "1 hour ago".
	    // Days take priority, and a diff under one second or a negative diff gives " just now".
	    long diff = newDate.getTime() - newsDate.getTime();

	    long seconds = diff / 1000 % 60;
	    long minutes = diff / (60 * 1000) % 60;
	    long hours = diff / (60 * 60 * 1000) % 60;
	    // Days are counted whole, so a difference of 47 hours gives "1 days ago".
	    long days = diff / (24 * 60 * 60 * 1000);

	    if (days > 0) {
	    	return days + " days ago";
	    }
	    else if (hours > 0) {
	    	if (hours > 1) {
				return hours + " hours ago";
			}
			else {
				return hours + " hour ago";
			}
		}
	    else if (minutes > 0) {
	    	if (minutes > 1) {
				return minutes + " minutes ago";
			}
			else {
				return minutes + " minute ago";
			}
	    }
	    else if (seconds > 0) {
	    	return " just now";
	    }
	    
	    return " just now";	    
	}
	
	/**
	 * Decodes a Base64 string into a Drawable using the context's resources; an empty string
	 * returns null, and bytes that do not form an image give a null result from
	 * createFromResourceStream.
	 */
	public static Drawable decodeDrawable(Context context, String imageDataBytes) {

		Drawable returnDrawable = null;
		if (imageDataBytes.equals("")) {
			return returnDrawable;
		}

		// decode the Base64 encoded String 
		byte[] decodedString = Base64.decode(imageDataBytes.getBytes(),
				Base64.DEFAULT);

		// encapsulate byte[] in InputStream
		ByteArrayInputStream imageStream = new ByteArrayInputStream(decodedString);

		returnDrawable = Drawable.createFromResourceStream(
				context.getResources(), null, imageStream, null, null);

		// Closing the in-memory stream has no resource to free; a failure is only printed and the
		// drawable is returned anyway.
		try {
			imageStream.close(); // close stream
		} catch (IOException e) {			
			e.printStackTrace();
		}		

		return returnDrawable;
	}

}
