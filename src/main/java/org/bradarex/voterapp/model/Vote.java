/*
 * Holds one CNIC string; QRSubmit sends these in a list.
 */
package org.bradarex.voterapp.model;

public class Vote {
    String CNIC;
    public String getCNIC() {
        return CNIC;
    }

    public void setCNIC(String CNIC) {
        this.CNIC = CNIC;
    }
}
