/*
 * Robolectric tests hand DataManager parsed replies for active hotspots and published magazines
 * and check the collections it derives from them. Each test starts from init(null); hotspot
 * replies are parsed by Jackson from built JSON, and issues are filled through setters.
 */
package de.selvavex.app.controller;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.selvavex.app.json.HotspotGetAllActive_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_Response;
import de.selvavex.app.model.MagazineIssue;

import static org.junit.Assert.*;

/** What DataManager keeps of the hotspot and magazine replies. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Before
    public void setUp() {
        // Resets the singleton's state before every test.
        DataManager.INSTANCE.init(null);
    }

    @Test
    public void newHotspotsReplaceTheFilteredOnes() throws Exception {
        DataManager.INSTANCE.Success_Request_hotspotGetAllActive(hotspots("1", "2"));
        // Hotspot 5 is in neither reply, so the counts equal the reply sizes; the second reply
        // must replace the first result, not be added to it.
        assertEquals(2, DataManager.INSTANCE.getHotspotSparseArraywithout(5).size());
        DataManager.INSTANCE.Success_Request_hotspotGetAllActive(hotspots("1", "2", "3"));
        assertEquals(3, DataManager.INSTANCE.getHotspotSparseArraywithout(5).size());
        assertEquals(3, DataManager.INSTANCE.getHotspotsWithout(5).size());
    }

    @Test
    public void everyIssueOfAMagazineInOneReplyStaysWithIt() {
        // Three issues of magazine 1 in one reply, with dates not in order.
        DataManager.INSTANCE.fillMagazineSparseArraybyHotspotId(new ArrayList<>(Arrays.asList(
                issue("101", "2024-05-03"), issue("102", "2024-05-10"), issue("103", "2024-04-01"))));
        List<Integer> ids = new ArrayList<>();
        for (MagazineIssue issue : DataManager.INSTANCE.getMagazineIssueArrayList(1)) {
            ids.add(issue.getIdMagazinePublication());
        }
        // Newest first by date: 102 (05-10), 101 (05-03), 103 (04-01); the magazine's newest
        // publication is therefore 102.
        assertEquals(Arrays.asList(102, 101, 103), ids);
        assertEquals(102, DataManager.INSTANCE.getMagazineSparseArray().get(1).getNewestPublicationId());
    }

    private static HotspotGetAllActive_JSON hotspots(String... ids) throws Exception {
        StringBuilder json = new StringBuilder();
        for (String id : ids) {
            // A comma goes before every entry but the first; radius is a number, the other fields
            // strings.
            json.append(json.length() == 0 ? "" : ",").append("{\"id\":\"").append(id)
                    .append("\",\"type\":\"1\",\"latitude\":\"47.07\",\"longitude\":\"15.43\",\"radius\":100}");
        }
        return new ObjectMapper().readValue("{\"response\":[" + json + "]}", HotspotGetAllActive_JSON.class);
    }

    private static MagazinePublishedGetAllByHotspotId_Response issue(String publicationId, String date) {
        MagazinePublishedGetAllByHotspotId_Response issue = new MagazinePublishedGetAllByHotspotId_Response();
        issue.setIdMagazine("1");
        issue.setName("Grazer Wochenblatt");
        issue.setIdPublisher("1");
        issue.setIdMagazineType("1");
        issue.setIdMagazinePublication(publicationId);
        issue.setDateOfPublication(date);
        // Values are set as strings, the form the server's reply uses.
        issue.setPageMax("8");
        issue.setIsFavourite("0");
        issue.setMagazineLanguage("de");
        return issue;
    }
}
