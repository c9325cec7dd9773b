/*
 * One leg of a route: its ordered steps, an empty list by default.
 */
package co.ralbelix.common.data.entities.Directions;

import java.util.ArrayList;
import java.util.List;

public class Leg {

    private List<Step> steps = new ArrayList<>();

    public List<Step> getSteps() {
        return steps;
    }
}
