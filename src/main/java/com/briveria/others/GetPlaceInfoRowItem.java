/*
 * Holds one person's row for a place: an id, a name, and two flags for whether arrival and leaving
 * are active. Every field can be changed after construction through its setter.
 */
package com.briveria.others;

public class GetPlaceInfoRowItem {
    private String personId;
    private String personName;
    private boolean personArrivsActive;
    private boolean personLeavesActive;

    public GetPlaceInfoRowItem(String personId,String personName,boolean personArrivsActive,boolean personLeavesActive){
        this.personId = personId;
        this.personName = personName;
        this.personArrivsActive = personArrivsActive;
        this.personLeavesActive = personLeavesActive;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Assigns personName, the value getPersonName returns.
     */
    public void setPersonNamew(String personName) {
        this.personName = personName;
    }

    public void setPersonArrivsActive(boolean personArrivsActive) {
        this.personArrivsActive = personArrivsActive;
    }

    public void setPersonLeavesActive(boolean personLeavesActive) {
        this.personLeavesActive = personLeavesActive;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    /**
     * Returns the arrival flag as given to the constructor or to the latest setPersonArrivsActive
     * call.
     */
    public boolean getPersonArrivsActive() {
        return personArrivsActive;
    }

    public boolean getPersonLeavesActive() {
        return personLeavesActive;
    }
}
