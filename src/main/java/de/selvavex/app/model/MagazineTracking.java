/*
 * Records how one issue is read: overall begin and end timestamps plus, per page number, a list of
 * finished read sessions. startedReading stamps the overall start. Each startedreadingPage call
 * closes the open session of the previous page and opens one on the new page. stoppedReading
 * closes the current page's session and stamps the overall end, and toJSONString serializes ids,
 * location strings, timestamps and all finished page sessions.
 */
package de.selvavex.app.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MagazineTracking implements Serializable {

    private int idReader;
    private int idHotspot;
    private int idMagazine;
    private int idMagazinePublication;
    private int idPublisher;
    private String mobil;
    private String longitude;
    private String latitude;
    private String readBeginning;
    private String readEnding;

    private HashMap<Integer, Page> pageHashMap = new HashMap<>();
    /**
     * Page being read, or -1 when none is tracked; stoppedReading needs it to name a page present
     * in pageHashMap.
     */
    private int lastPageNumber = -1;

    /**
     * Shared by all instances for both formatting and parsing, e.g. "2021-03-05 14:07:09".
     */
    private static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getCurrentTimeStamp() {
        Date now = new Date();
        return sdfDate.format(now);
    }

    /**
     * Also resets the tracked page to -1 so the next startedreadingPage takes its first-page
     * branch; the overall readBeginning and readEnding are kept.
     */
    public void clearReadSessions(){
        this.pageHashMap.clear();
        setLastPageNumber(-1);
    }



    /**
     * Milliseconds from readBeginning to readEnding, e.g. 10:00:00 to 10:02:30 on one day gives
     * 150000. Returns 0 if either is null or cannot be parsed.
     */
    public long getCompleteReadTime()  {
        long diff = 0;
            try {
                if(readBeginning != null && readEnding != null){
                    Date d1 = sdfDate.parse(readBeginning);
                    Date d2 = sdfDate.parse(readEnding);
                    diff = d2.getTime() - d1.getTime();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        return diff;
    }


    public String toJSONString (){
        String temp_pages = getAllPagesasJsonString();
        // Every value, ints included, is written as a quoted JSON string and inserted as is; a
        // null field appears as "null" in quotes.
        return "{" +
                "\"id_reader\":" + "\"" + idReader + "\"" + "," +
                "\"id_hotspot\":" + "\"" + idHotspot + "\"" + "," +
                "\"id_magazine\":" + "\"" + idMagazine + "\"" + "," +
                "\"id_magazine_publication\":" + "\"" + idMagazinePublication + "\"" + "," +
                "\"id_publisher\":" + "\"" + idPublisher + "\"" + "," +
                "\"mobil\":" + "\"" + mobil + "\"" + "," +
                "\"longitude\":" + "\"" + longitude + "\"" + "," +
                "\"latitude\":" + "\"" + latitude + "\"" + "," +
                "\"read_beginning\":" + "\"" + readBeginning + "\"" + "," +
                "\"read_ending\":" + "\"" + readEnding + "\"" + "," +
                "\"pages\":" + temp_pages +
                "}";

    }

    public String getAllPagesasJsonString(){

        StringBuilder sb_temp = new StringBuilder();
        sb_temp.append("[");
        // Pages appear in HashMap iteration order, not sorted by page number.
        for (Integer key :
                pageHashMap.keySet()) {
            sb_temp.append(getSinglePageasJsonString(key));
        }

        // Each session object ends with a comma, so only the last one is stripped; with no
        // sessions at all the result is "[]".
        if(sb_temp.toString().endsWith(",")){
            sb_temp.deleteCharAt(sb_temp.length()-1);
        }

        sb_temp.append("]");

        return sb_temp.toString();
    }

    /**
     * page_id must be a key of pageHashMap. Only finished sessions are listed, so an open session
     * contributes nothing; two finished sessions give two objects, each followed by a comma.
     */
    public String getSinglePageasJsonString(int page_id) {


        // Pages with no read sessions will be not written in JSON
        StringBuilder sb = new StringBuilder();

        String readBeginning;
        String readEnding;
        for (Page.ReadSession readSession :
                pageHashMap.get(page_id).getReadSessionArrayList()) {

            readBeginning = readSession.getReadBeginning();
            readEnding = readSession.getReadEnding();

            sb.append("{" +
                    "\"read_beginning\":" + "\"" + readBeginning + "\"" + "," +
                    "\"read_ending\":" + "\"" + readEnding + "\"" + "," +
                    "\"page\":" + "\"" + page_id + "\"" +
                    "}" + ",");
        }

        return sb.toString();
    }

    public void setIdReader(int idreader) {
        this.idReader = idreader;
    }

    public void setIdHotspot(int idHotspot) {
        this.idHotspot = idHotspot;
    }

    public void setIdMagazine(int idMagazine) {
        this.idMagazine = idMagazine;
    }

    public void setIdMagazinePublication(int idMagazinePublication) {
        this.idMagazinePublication = idMagazinePublication;
    }

    public void setIdPublisher(int idPublisher) {
        this.idPublisher = idPublisher;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setReadBeginning(String readBeginning) {
        this.readBeginning = readBeginning;
    }

    public void setReadEnding(String readEnding) {
        this.readEnding = readEnding;
    }



    public HashMap<Integer, Page> getPageHashMap() {
        return pageHashMap;
    }

    private void setPageHashMap(HashMap<Integer, Page> pageHashMap) {
        this.pageHashMap = pageHashMap;
    }

    /**
     * The key is parsed as a decimal integer, so "12" finds page 12, non-numeric text throws
     * NumberFormatException, and an absent page gives null.
     */
    public Page getPage(String key){
        return this.pageHashMap.get(Integer.valueOf(key));
    }

    /**
     * Replaces any page already stored under the key, dropping its sessions.
     */
    public void addPage(int key){
        this.pageHashMap.put(key,new Page(key));
    }

    /**
     * Changes only the pointer; no session is opened or closed.
     */
    public void setLastPageNumber(int lastPageNumber) {
        this.lastPageNumber = lastPageNumber;
    }

    /**
     * lastPageNumber -1 means no page is tracked yet. Calling again with the current page keeps
     * its open session and start time, or opens a new session after stoppedReading.
     */
    public void startedreadingPage(int new_pagenumber){

        // First startedreading event (no page tracked yet, page = -1)
        if(lastPageNumber==-1){
            lastPageNumber = new_pagenumber;
            pageHashMap.put(lastPageNumber,new Page(lastPageNumber));
            pageHashMap.get(lastPageNumber).startedReading();


            // new Pagestatus ( close reading page and start reading new incoming page)
        } else if(lastPageNumber!=new_pagenumber){
            // The previous page's session is closed first, so its end is stamped before the new
            // page starts.
            pageHashMap.get(lastPageNumber).stoppedReading();

            lastPageNumber = new_pagenumber;
            // If already in Hashmap (restart reading Pagesession)
            if(pageHashMap.get(lastPageNumber)!=null){
                pageHashMap.get(lastPageNumber).startedReading();
                // If Page is not in Hashmap (add it and start reading)
            } else {
                pageHashMap.put(lastPageNumber,new Page(lastPageNumber));
                pageHashMap.get(lastPageNumber).startedReading();
            }
        } else pageHashMap.get(lastPageNumber).startedReading();
    }

    public void startedReading(){
        setReadBeginning(getCurrentTimeStamp());
    }


    /**
     * Needs a tracked page present in pageHashMap, or the lookup yields null and throws
     * NullPointerException; startedreadingPage must come first.
     */
    public void stoppedReading(){
        pageHashMap.get(lastPageNumber).stoppedReading();
        setReadEnding(getCurrentTimeStamp());
    }




    /**
     * Inner class, so each Page is tied to the MagazineTracking that created it.
     */
    public class Page implements Serializable{

        private ArrayList<ReadSession> readSessionArrayList;
        private int pagenumber;

        /**
         * Session open on this page, or null; it is copied into readSessionArrayList only when
         * closed.
         */
        private ReadSession lastreadSession;

        public Page(int pageNumber) {
            this.pagenumber = pageNumber;
            this.readSessionArrayList = new ArrayList<>();
        }

        public int getPagenumber() {
            return pagenumber;
        }

        public void setPagenumber(int pagenumber) {
            this.pagenumber = pagenumber;
        }

        /**
         * Opens a session only if none is open, so repeated calls keep the earliest start time.
         */
        public void startedReading(){
            if(lastreadSession==null){
                lastreadSession = new ReadSession(getCurrentTimeStamp());
            }
        }

        /**
         * Stamps the end, stores a copy and clears the open session; e.g. start 10:00:00 and stop
         * 10:00:40 add that pair. Does nothing when no session is open.
         */
        public void stoppedReading(){

            if(lastreadSession!=null){

                lastreadSession.setReadEnding(getCurrentTimeStamp());
                readSessionArrayList.add(new ReadSession(lastreadSession.getReadBeginning(),lastreadSession.getReadEnding()));
                lastreadSession = null;
            }

        }

        public ArrayList<ReadSession> getReadSessionArrayList() {
            return readSessionArrayList;
        }


        public class ReadSession implements Serializable {


            private String readBeginning;
            private String readEnding;

            public ReadSession(String readBeginning) {
                this.readBeginning = readBeginning;
            }

            public ReadSession(String readBeginning, String readEnding) {
                this.readBeginning = readBeginning;
                this.readEnding = readEnding;
            }

            public String getReadEnding() {
                return readEnding;
            }

            public void setReadEnding(String readEnding) {
                this.readEnding = readEnding;
            }

            public String getReadBeginning() {
                return readBeginning;
            }

            public void setReadBeginning(String readBeginning) {
                this.readBeginning = readBeginning;
            }

        }
    }
}
