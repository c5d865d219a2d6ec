/*
 * Wraps a list of Vote objects, serialized under the JSON key "voter".
 */
package org.bradarex.voterapp.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.bradarex.voterapp.model.Vote;

public class QRSubmit {
    @SerializedName("voter")
    List<Vote> votes;
    public QRSubmit(List<Vote> votes) {

        this.votes = votes;
    }
}
