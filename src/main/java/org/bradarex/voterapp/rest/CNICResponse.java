/*
 * Response body that adds a date string and a list of VoterDetails records to what Messages holds.
 */
package org.bradarex.voterapp.rest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.bradarex.voterapp.model.Messages;
import org.bradarex.voterapp.model.VoterDetails;

public class CNICResponse extends Messages {

    String date;
    /**
     * Filled from the JSON key "data"; it may hold several records for one lookup.
     */
    @SerializedName("data")
    ArrayList<VoterDetails> voterDetail;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<VoterDetails> getVoterDetail() {
        return voterDetail;
    }

    public void setVoterDetail(ArrayList<VoterDetails> voterDetail) {
        this.voterDetail = voterDetail;
    }
}
