/*
 * Holds one direction string for a route listing; the text can be replaced after construction
 * through the setter.
 */
package com.briveria.others;

public class FindRouteItem {
    private String directionText;

    public FindRouteItem(String directionText){
        this.directionText = directionText;
    }

    public String getDirectionText() {
        return directionText;
    }

    public void setDirectionText(String directionText) {
        this.directionText = directionText;
    }
}
