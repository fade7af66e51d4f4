/*
 * Maps a source name to a bracketed host string for display, by exact comparison in a String
 * switch. The recognised names include the last constructor argument of every type 2 row seeded in
 * DbHelperSources. The handles seeded for type 1 rows, such as "@PAOK_FC", match no case and fall
 * through to the empty default.
 */
package com.news.paoknews.db.helper;

/* this class consist one method only used to determine
* the display link shown for a news source name.
* Unknown names give an empty string. */
public class Helper {

        /**
         * A null username makes the String switch throw NullPointerException, because the switch
         * calls hashCode on it, so callers have to pass a non-null name.
         */
        public static String GetDisplayLinkFromUsername(String username) {

                // Matching is case-sensitive, so a name that differs only in case, for example
                // "sport24.gr", finds no case and returns this empty value.
                String displaylink="";

                switch (username) {
                        // Both video channel names map to the same host string, so the displayed
                        // link alone cannot tell the two channels apart.
                        case "PAOK BC youtube":
                                displaylink="(www.youtube.com)";
                                break;
                        case "PAOK FC youtube":
                                displaylink="(www.youtube.com)";
                                break;
                        case "Filathlos.gr":
                                displaylink="(www.filathlos.gr)";
                                break;
                        case "PaokFC.gr":
                                displaylink="(www.paokfc.gr)";
                                break;
                        case "To10.gr":
                                displaylink="(www.to10.gr)";
                                break;
                        case "Contra.gr":
                                displaylink="(www.contra.gr)";
                                break;
                        case "Novasports.gr":
                                displaylink="(www.novasports.gr)";
                                break;
                        case "PaokNews.gr":
                                displaylink="(www.paoknews.gr)";
                                break;
                        case "Sportime.gr":
                                displaylink="(www.sportime.gr)";
                                break;
                        case "FosOnline.gr":
                                displaylink="(www.fosonline.gr)";
                                break;
                        case "Paok24.com":
                                displaylink="(www.paok24.com)";
                                break;
                        case "OnSports.gr":
                                displaylink="(www.onsports.gr)";
                                break;
                        case "Sport-fm.gr":
                                displaylink="(www.sport-fm.gr)";
                                break;
                        case "Sport24.gr":
                                displaylink="(www.sport24.gr)";
                                break;
                        case "PaokMania.gr":
                                displaylink="(www.paokmania.gr)";
                                break;
                        case "KingSport.gr":
                                displaylink="(www.kingsport.gr)";
                                break;
                        case "Gazzetta.gr":
                                displaylink="(www.gazzetta.gr)";
                                break;
                        case "Fws.gr":
                                displaylink="(www.fws.gr)";
                                break;
                        case "PaokVoice.com":
                                displaylink="(www.paokvoice.com)";
                                break;
                        case "Zougla.gr":
                                displaylink="(www.zougla.gr)";
                                break;
                        case "Newsit.gr":
                                displaylink="(www.newsit.gr)";
                                break;

                }

                return displaylink;
        }
}
